package com.lorbezo.android.emp.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.AlarmManagerCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.provider.DocumentFile;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.interfaces.IOnPlaylistNameListener;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * Static helpers for messages, the keyboard, thumbnails, the media store, the sleep timer and
 * writing to storage.
 */
public class Utils {

    private static final String ACTION_STOP_SLEEP_TIMER = "com.music.action.stop.sleep.timer";
    /**
     * When the sleep timer's alarm goes off, in milliseconds of the wall clock.
     */
    private static final String KEY_SLEEP_TIMER_TIME = "key.sleep.timer.time";
    /**
     * Both parts are always present, even when one of them is zero.
     */
    private static final String FORMAT_TIME_REMAINING = "%s and %s";

    private Utils() {

    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackBar(View view, int messageResId) {
        Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads the album's art into the view, or the default thumbnail when it has none.
     */
    public static void setThumbnail(Context context, long albumId, ImageView imageView) {
        Uri uri = ContentUris.withAppendedId(AppConstants.ALBUM_URI, albumId);
        Glide.with(context)
                .load(uri)
                .centerCrop()
                .error(R.drawable.default_song_thumbnail)
                .into(imageView);
    }

    /**
     * Looks the name up in Room (any case, surrounding spaces ignored) off the main thread and
     * answers on the main thread with the songs and the name as given.
     */
    public static void isPlaylistNameExists(final String playlistName, final List<SongsModel> songsList,
                                            final IOnPlaylistNameListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean isExists = AppDbHelper.getInstance().getAppDatabase().playlistDao()
                        .getPlaylistByName(playlistName.trim()) != null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener gets the name untrimmed, as the caller passed it.
                        listener.isPlaylistNameExists(isExists, songsList, playlistName);
                    }
                });
            }
        }).start();
    }

    /**
     * The song that the media store holds for this file path, or null.
     */
    public static SongsModel queryCursorData(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongsModel.PROJECTION, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null);
        return readFirstSong(cursor);
    }

    /**
     * The song behind a media-store content URI, or null.
     */
    public static SongsModel queryCursorData(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, SongsModel.PROJECTION, null, null, null);
        return readFirstSong(cursor);
    }

    private static SongsModel readFirstSong(Cursor cursor) {
        SongsModel song = null;
        if (cursor != null) {
            try {
                // Only the first row is read; further rows for the same query are ignored.
                if (cursor.moveToFirst()) {
                    song = new SongsModel(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return song;
    }

    /**
     * The song as media-session metadata: the media id is the song id and the media URI is the
     * song's file path, which the player opens.
     */
    public static MediaMetadataCompat getSongMetaData(Context context, SongsModel song) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.getSongID())
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, song.getSongPath())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getSongTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getSongArtist())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.getDuration())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                        ContentUris.withAppendedId(AppConstants.ALBUM_URI, song.getAlbumId()).toString())
                .build();
    }

    /**
     * Folder access through the storage access framework, which can grant writing where a file
     * cannot be written directly, needs Lollipop.
     */
    public static boolean isWritePermissionAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The file as a DocumentFile under a folder the user granted write access to, or null when no
     * granted folder holds it.
     */
    public static DocumentFile getDocumentFileIfAllowedToWrite(File file, Context context) {
        if (!isWritePermissionAvailable()) {
            return null;
        }
        String filePath = file.getAbsolutePath();
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri treeUri = permission.getUri();
            // Only writable grants of whole folder trees can hold the file.
            if (!permission.isWritePermission() || !DocumentsContract.isTreeUri(treeUri)) {
                continue;
            }
            String rootPath = getTreeRootPath(treeUri);
            // The separator keeps "/storage/emulated/0/Music2/a.mp3" from counting as under the
            // root "/storage/emulated/0/Music".
            if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                continue;
            }
            DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
            // With the root ".../Music" and the file ".../Music/Rock/a.mp3", the rest
            // "/Rock/a.mp3" splits into "", "Rock" and "a.mp3". The empty part is skipped and
            // findFile walks the other two. A file equal to the root leaves the tree's own
            // document.
            for (String name : filePath.substring(rootPath.length()).split(File.separator)) {
                if (document != null && !name.isEmpty()) {
                    document = document.findFile(name);
                }
            }
            // A name not found leaves document null, and the next grant is tried.
            if (document != null && document.canWrite()) {
                return document;
            }
        }
        return null;
    }

    /**
     * The path of a tree granted by the external-storage documents provider, whose document ids
     * are "volume:relative/path" ("primary" being the shared storage).
     */
    private static String getTreeRootPath(Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        int colon = documentId.indexOf(':');
        // Without a colon, the whole id is the volume and the root is that volume itself.
        String volume = colon >= 0 ? documentId.substring(0, colon) : documentId;
        String relativePath = colon >= 0 ? documentId.substring(colon + 1) : "";
        File volumeRoot = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory() : new File("/storage", volume);
        return relativePath.isEmpty() ? volumeRoot.getAbsolutePath()
                : new File(volumeRoot, relativePath).getAbsolutePath();
    }

    /**
     * Sets the sleep timer: at that wall-clock time the alarm sends MusicService the action
     * "com.music.action.stop.sleep.timer". A later call replaces the earlier timer.
     */
    public static void setAlarm(Context context, long timeInMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getSleepTimerIntent(context);
        // RTC_WAKEUP fires at the wall-clock time even while the device sleeps; setExact keeps the
        // stop from being deferred.
        AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        // This does not turn key.sleep.timer.on.off on. getSleepTimeRemaining shows nothing until
        // that switch is true.
        AppSharedPreference.getInstance().setLong(KEY_SLEEP_TIMER_TIME, timeInMillis);
    }

    /**
     * The time left on the sleep timer, e.g. "1 hour and 30 minutes" (minutes rounded up), or an
     * empty string when no timer runs: none set, cancelled, already gone off, or the switch
     * key.sleep.timer.on.off turned off by the service when it went off.
     */
    public static String getSleepTimeRemaining(Context context) {
        AppSharedPreference preference = AppSharedPreference.getInstance();
        // The same clock as the Calendar the caller set the time from.
        long remainingMillis = preference.getLong(KEY_SLEEP_TIMER_TIME, 0L)
                - Calendar.getInstance().getTimeInMillis();
        if (!preference.getBoolean("key.sleep.timer.on.off", false) || remainingMillis <= 0) {
            return "";
        }
        // Rounds up to whole minutes. 90 minutes and 1 second left is 5,401,000 ms; (5,401,000 +
        // 59,999) / 60,000 = 91, shown as 1 hour and 31 minutes.
        long totalMinutes = (remainingMillis + 59999L) / 60000L;
        int hours = (int) (totalMinutes / 60);
        int minutes = (int) (totalMinutes % 60);
        Resources resources = context.getResources();
        return String.format(FORMAT_TIME_REMAINING,
                resources.getQuantityString(R.plurals.plural_hour, hours, hours),
                resources.getQuantityString(R.plurals.plural_minute, minutes, minutes));
    }

    /**
     * Cancels the alarm and turns key.sleep.timer.on.off off.
     */
    public static void cancelSleepTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getSleepTimerIntent(context);
        alarmManager.cancel(pendingIntent);
        // The PendingIntent itself is cancelled as well as the alarm, so the next getService call
        // creates a new one.
        pendingIntent.cancel();
        AppSharedPreference preference = AppSharedPreference.getInstance();
        // Zero makes the remaining time negative, so nothing is shown.
        preference.setLong(KEY_SLEEP_TIMER_TIME, 0L);
        preference.setBoolean("key.sleep.timer.on.off", false);
    }

    private static PendingIntent getSleepTimerIntent(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_STOP_SLEEP_TIMER);
        // The same component, action and request code 0 each time yield the same PendingIntent.
        // That is why a new setAlarm replaces the earlier timer and cancelSleepTimer finds it.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
