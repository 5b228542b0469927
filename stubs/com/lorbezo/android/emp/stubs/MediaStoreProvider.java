/*
 * Stand-in for Android's media store (the "media" content provider, MediaStore.Audio.Media), which Robolectric
 * lacks. It answers queries on the audio Media URI (content://media/external/audio/media and .../<id>) from the
 * audio files under a real music folder and under the shared external storage (where the app exports
 * playlists), reading each file's title, artist, album and duration with android.media.MediaMetadataRetriever
 * (under Robolectric, ShadowMediaMetadataRetriever answers what the host registered for a path; an unregistered
 * file gets its file name as title and duration 0). Every query scans the folders again into an in-memory SQLite
 * table and runs the app's selection, arguments and sort order on it. Ids stay the same for a path while the
 * provider lives. The app writes nothing through it, so insert, update and delete are refused. Register it for
 * the authority "media": setRoot(folder), then Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package com.lorbezo.android.emp.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "audio";
    private static final String AUDIO_FILE = "(?i).*\\.(mp3|wav|ogg|oga|m4a|aac|flac|amr|mid|midi|wma|opus|3gp)";
    /** As on Android, files under these folders are not music. */
    private static final String NOT_MUSIC_FOLDER = "(?i).*/(ringtones|notifications|alarms)/.*";

    private static File sRoot;

    private final Map<String, Long> mIds = new HashMap<>();
    private final Map<String, Long> mAlbumIds = new HashMap<>();
    private SQLiteDatabase mDatabase;

    /**
     * The music folder that the provider scans.
     */
    public static void setRoot(File root) {
        sRoot = root;
    }

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY, "
                + MediaStore.Audio.Media.TITLE + " TEXT, " + MediaStore.Audio.Media.ARTIST + " TEXT, "
                + MediaStore.Audio.Media.ALBUM_ID + " INTEGER, " + MediaStore.Audio.Media.DATA + " TEXT UNIQUE, "
                + MediaStore.Audio.Media.DURATION + " INTEGER, " + MediaStore.Audio.Media.IS_MUSIC + " INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath();
        // Here every URI other than audio media gives null. The real media store also serves
        // images, video, albums and more.
        if (!MediaStore.AUTHORITY.equals(uri.getAuthority()) || !uri.getPath().startsWith(table)) {
            return null;
        }
        // The table is rebuilt on every query, so file changes show at once. The real media store
        // lists only what its scanner has indexed.
        mDatabase.delete(TABLE, null, null);
        if (sRoot != null) {
            scan(sRoot);
        }
        scan(Environment.getExternalStorageDirectory());
        if (!uri.getPath().equals(table)) {
            selection = (selection == null ? "" : "(" + selection + ") AND ") + MediaStore.Audio.Media._ID + " = ?";
            selectionArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            selectionArgs[selectionArgs.length - 1] = String.valueOf(ContentUris.parseId(uri));
        }
        Cursor cursor = mDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Reads the rows now, before another query rescans the table.
        cursor.getCount();
        return cursor;
    }

    private void scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
        } else if (file.getName().matches(AUDIO_FILE)) {
            mDatabase.insertWithOnConflict(TABLE, null, readRow(file), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private ContentValues readRow(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String title = null;
        String artist = null;
        String album = null;
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            // A file the retriever cannot read is still listed, under its file name.
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing to free.
            }
        }
        if (album == null) {
            album = file.getParentFile().getName();
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media._ID, idFor(mIds, path));
        row.put(MediaStore.Audio.Media.TITLE, title != null ? title : name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.Audio.Media.ARTIST, artist != null ? artist : MediaStore.UNKNOWN_STRING);
        row.put(MediaStore.Audio.Media.ALBUM_ID, idFor(mAlbumIds, album));
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.DURATION, duration != null ? Long.parseLong(duration) : 0L);
        row.put(MediaStore.Audio.Media.IS_MUSIC, path.matches(NOT_MUSIC_FOLDER) ? 0 : 1);
        return row;
    }

    private static long idFor(Map<String, Long> ids, String key) {
        Long id = ids.get(key);
        if (id == null) {
            // Ids count up from 1, in the order keys are first seen by this provider, as in 1, 2,
            // 3.
            id = (long) ids.size() + 1;
            ids.put(key, id);
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        // Null here, while the real provider gives MIME types such as
        // vnd.android.cursor.dir/audio.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media-store stand-in is read-only: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media-store stand-in is read-only: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media-store stand-in is read-only: " + uri);
    }
}
