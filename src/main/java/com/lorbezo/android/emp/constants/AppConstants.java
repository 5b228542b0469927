/*
 * Shared constants for playlist ids and names, permission request codes, the export folder, list
 * view types, the media session tag and the shuffle and repeat modes.
 */
package com.lorbezo.android.emp.constants;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class AppConstants {
    public static final String REALM_CURRENT_QUEUE_PLAYLIST = "Default";
    /**
     * The current queue and favorites use fixed ids 0 and 1.
     */
    public static final long REALM_CURRENT_QUEUE_PLAYLIST_ID = 0;
    public static final int REALM_FAV_PLAYLIST_ID = 1;
    public static final int STARTING_PLAYLIST_ID = 10;
    public static final int WRITE_PERMISSION_REQUEST_CODE = 42;
    public static final String FAV_PLAYLIST_NAME = "Favorites";
    public static final long MINIMUM_SONG_DURATION = 2000;
    /**
     * Computed once, when this class is first loaded. It ends with a separator, so a file name can
     * be appended directly.
     */
    public static final String EXPORTED_PLAYLIST_PATH = android.os.Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator + "EMP" + File.separator;
    /**
     * The two values separate the normal list layout from the selection layout.
     */
    public static final int NORMAL_VIEW_TYPE = 0;
    public static final int SELECT_VIEW_TYPE = 1;
    public static final Uri ALBUM_URI = Uri.parse("content://media/external/audio/albumart");
    public static final int SYSTEM_OVERLAY_PERMISSION_REQUEST_CODE = 1000;
    public static final int REQUEST_CODE_WRITE_SETTINGS_PERMISSION = 2000;
    public static final String MEDIA_SESSION_TAG = "EMP";
    public enum SHUFFLE {SHUFFLE_ON, SHUFFLE_OFF}
    public static final int MAX_SONG_LIMIT_PLAYLIST = 5000;
    public enum REPEAT_SHUFFLE {REPEAT_ONCE, REPEAT_ALL, OFF, SHUFFLE}
    public static final long DELAY_PLAY_SONG = 400;
}
