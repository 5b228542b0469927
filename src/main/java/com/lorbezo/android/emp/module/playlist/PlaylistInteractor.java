/*
 * Builds the list the Playlists tab shows: a Favorites entry holding the favourite songs, followed
 * by one entry per row the playlist DAO returns. Each call does its work on a new thread, and the
 * result or the failure is posted through mMainHandler, so the listener is only called on the main
 * thread.
 */
package com.lorbezo.android.emp.module.playlist;

import android.os.Handler;
import android.os.Looper;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.room.entity.PlaylistWithSongsModel;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.UserPlaylistModel;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads Favorites, from TracksHelper which holds them while the app runs, then the user's
 * playlists from Room, on a worker thread; the listener is called on the main thread.
 */
class PlaylistInteractor implements IPlaylist.Interactor {

    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread whichever thread
     * posts them.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void getUserPlaylist(final Listener listener) {
        // A fresh thread per request, so two quick requests run at the same time and their results
        // may arrive in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<UserPlaylistModel> playlists = new ArrayList<>();
                    UserPlaylistModel favorites = new UserPlaylistModel();
                    favorites.setPlaylistId(AppConstants.REALM_FAV_PLAYLIST_ID);
                    favorites.setPlaylistName(AppConstants.FAV_PLAYLIST_NAME);
                    favorites.setSongsList(TracksHelper.getInstance().getFavSongsList());
                    // Favorites always comes first, at index 0, before any database playlist.
                    playlists.add(favorites);

                    List<PlaylistWithSongsModel> userPlaylists = AppDbHelper.getInstance().getAppDatabase()
                            .playlistWithSongsDao().getPlaylistWithSongs(AppConstants.STARTING_PLAYLIST_ID);
                    for (PlaylistWithSongsModel playlistWithSongs : userPlaylists) {
                        playlists.add(new UserPlaylistModel(playlistWithSongs));
                    }
                    // Also set here so playlists that came from the migration are counted.
                    AppSharedPreference.getInstance().setInt("key_playlist_count", userPlaylists.size());

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGettingPlaylist(playlists);
                        }
                    });
                } catch (RuntimeException e) {
                    LoggerHelper.e("Playlists not loaded : " + e.getMessage());
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        }).start();
    }
}
