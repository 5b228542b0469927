/*
 * Wraps one FirebaseAnalytics instance in a process-wide singleton for logging named events. init
 * must run before getInstance; until then getInstance throws IllegalStateException. Once the
 * instance is set, later init calls keep it and ignore their context. logEvent sends only the
 * event name, with no parameters. The nested interfaces group string constants for event, screen
 * and menu names, in lower snake case.
 */
package com.lorbezo.android.emp.helper;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

	private FirebaseAnalytics mFirebaseAnalytics;
	private static FirebaseAnalyticsHelper sInstance;
	public static final String EVENT_SEPARATOR = "_";

	/**
	 * Only the first call with no instance set creates one, using the given context for
	 * FirebaseAnalytics.getInstance.
	 */
	public static void init(final Context context) {
		if (sInstance == null) {
			synchronized (FirebaseAnalyticsHelper.class) {
				sInstance = new FirebaseAnalyticsHelper(context);
			}

		}
	}

	/**
	 * Throws instead of returning null, so a missing init call fails at the first use.
	 */
	public static FirebaseAnalyticsHelper getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException(
					"Firebase Analytics not initialized");

		} else {
			return sInstance;
		}
	}

	private FirebaseAnalyticsHelper(Context context) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	//to log event for Analytics
	public void logEvent(String event) {
		// The null bundle means the event carries its name and no parameters.
		mFirebaseAnalytics.logEvent(event, null);
	}


    // Defines event(s) performed

	public interface Event {
        String PLAY_PAUSE = "play_pause";
        String PLAY = "play";
        String PREVIOUS = "previous";
        String NEXT = "next";
        String REMOVE = "remove";
        String RENAME = "rename";
        String MUSIC_STATS = "music_stats";
        String DETAILS = "details";
        String PLAY_NEXT = "play_next";
        String ADD_TO_QUEUE = "add_to_queue";
        String ADD_TO_PLAYLIST = "add_to_playlist";
        String ADD_TO_EXISTING_PLAYLIST = "add_to_existing_playlist";
        String ADD_TO_PLAYLIST_FROM_TOOLBAR_DIRECT = "add_to_playlist_toolbar";
        String DELETE = "delete";
        String MOVE_TRACKS = "move_tracks";
        String SET_AS_RINGTONE = "set_ringtone";
        String EXPORT = "export";
        String SEARCH = "search";
        String SAVE_AS_PLAYLIST = "save_as_playlist";
        String SHUFFLE = "shuffle";
        String MOVE_TO_TOP = "move_to_top";
        String REPEAT = "repeat";
        String SETTINGS = "settings";
        String TRACK_PLAY_FROM_STORAGE = "play_track_storage";
        String TIMER_TOGGLE = "timer_toggle";
        String VIEW_EXPORTED_TOGGLE = "view_exported_toggle";
        String VOICE_SEARCH = "voice_search";
		String FAVORITE = "favorite";
		String CREATE_NEW_FROM_PLAYLIST_FRAGMENT = "playlist_fragment_create_new_playlist";
		String CREATE_NEW_FROM_DIALOG = "dialog_create_new_playlist";
    }


    // Defines screen(s) displayed

	public interface Screen {
        String TRACKS = "tracks";
        String PLAYLIST = "playlist";
        String CURRENT_QUEUE = "current_queue";
        String ACTION_VIEW = "action_view";
        String SETTINGS = "settings";
        String FOLDER = "folder";
        String MUSIC_PREVIEW = "music_preview";

    }


    // Defines menu(s) displayed

	public interface Menu {
        String OPTIONS = "options";
        String TOOLBAR = "toolbar";
    }
}
