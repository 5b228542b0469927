/*
 * A lazily created singleton whose two public queries differ only in their path filter and in the
 * callback they end with. Each builds a selection with its arguments and passes them to query.
 * query takes the content resolver from the activity on the caller's thread and starts a new
 * thread for each request. That thread reads each row into a SongsModel, closes the cursor, and
 * hands the list to deliver, which checks the activity and listener again before posting to the
 * main thread.
 */
package com.lorbezo.android.emp.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.interfaces.IHomeAndCursorBridge;
import com.lorbezo.android.emp.models.CursorModel;
import com.lorbezo.android.emp.models.SongsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads songs from the media store: music only, no shorter than AppConstants.MINIMUM_SONG_DURATION,
 * sorted by title. The query runs on a background thread through the request's activity, and the
 * songs reach the request's listener on the main thread; nothing is delivered once the activity has
 * been collected.
 */
public class CursorHelper {

    /**
     * IS_MUSIC != 0 keeps only files the media store flags as music. The duration bound is a ?
     * parameter, filled in as a string.
     */
    private static final String SELECTION_MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND "
            + MediaStore.Audio.Media.DURATION + " >= ?";
    /**
     * NOCASE sorts titles without regard to letter case, so "apple" comes before "Banana".
     */
    private static final String SORT_ORDER = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC";

    private static CursorHelper sInstance;

    private CursorHelper() {

    }

    public static CursorHelper getInstance() {
        // Double-checked locking: the check inside the lock stops two threads that both saw null
        // from creating two instances.
        if (sInstance == null) {
            synchronized (CursorHelper.class) {
                if (sInstance == null) {
                    sInstance = new CursorHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Every song except those under AppConstants.EXPORTED_PLAYLIST_PATH, which join the library
     * only through getExportedSongs; answered through onGettingAllSongs.
     */
    public void getSongs(final CursorModel cursorModel) {
        // NOT LIKE with a trailing % excludes every path that starts with the exported folder,
        // including files in its subfolders.
        final String selection = SELECTION_MUSIC + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?";
        final String[] selectionArgs = {String.valueOf(AppConstants.MINIMUM_SONG_DURATION),
                AppConstants.EXPORTED_PLAYLIST_PATH + "%"};
        query(cursorModel, selection, selectionArgs, false);
    }

    /**
     * The songs whose path starts with the bundle's "com.music.song.path"; answered through
     * onGettingExportedSongs.
     */
    public void getExportedSongs(final CursorModel cursorModel) {
        Bundle bundle = cursorModel.getBundle();
        String path = bundle.getString("com.music.song.path");
        final String selection = SELECTION_MUSIC + " AND " + MediaStore.Audio.Media.DATA + " LIKE ?";
        // The appended % turns the bundle path into a prefix match.
        final String[] selectionArgs = {String.valueOf(AppConstants.MINIMUM_SONG_DURATION), path + "%"};
        query(cursorModel, selection, selectionArgs, true);
    }

    private void query(final CursorModel cursorModel, final String selection,
                       final String[] selectionArgs, final boolean isExported) {
        // If the activity is already gone, no thread starts and no callback is ever made.
        Activity activity = cursorModel.getActivityWeakReference().get();
        if (activity == null) {
            return;
        }
        final ContentResolver contentResolver = activity.getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SongsModel> songs = new ArrayList<>();
                // Runs on the new thread so the media store query does not block the caller.
                Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        SongsModel.PROJECTION, selection, selectionArgs, SORT_ORDER);
                // A null cursor gives an empty list, which is still delivered.
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            songs.add(new SongsModel(cursor));
                        }
                    } finally {
                        // Closed in finally, so a failure while reading rows still releases the
                        // cursor.
                        cursor.close();
                    }
                }
                deliver(cursorModel, songs, isExported);
            }
        }).start();
    }

    private void deliver(CursorModel cursorModel, final List<SongsModel> songs, final boolean isExported) {
        // Checked again because the activity may have been collected while the query ran.
        Activity activity = cursorModel.getActivityWeakReference().get();
        final IHomeAndCursorBridge listener = cursorModel.getListener();
        if (activity == null || listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag passed in by the public method selects the callback.
                if (isExported) {
                    listener.onGettingExportedSongs(songs);
                } else {
                    listener.onGettingAllSongs(songs);
                }
            }
        });
    }
}
