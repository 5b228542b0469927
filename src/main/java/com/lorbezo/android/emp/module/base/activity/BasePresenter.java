/*
 * Every public method hands its database work to runInBackground, which runs it on a new thread
 * and then posts onPlaylistUpdated through a handler on the main looper. The name-based
 * addSongToPlaylist looks the playlist up on a thread, comes back to the main thread, and then
 * hands on to the id-based overload. insertSongs caps how many rows a playlist can hold. Creating
 * or deleting a playlist also recounts the user playlists into shared preferences before the
 * screen is told.
 */
package com.lorbezo.android.emp.module.base.activity;

import android.os.Handler;
import android.os.Looper;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDatabase;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.preference.AppSharedPreference;
import com.lorbezo.android.emp.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the user's playlists to Room on a worker thread and calls the screen's onPlaylistUpdated
 * on the main thread when done. Favorites (id 1) live in TracksHelper, which saves them itself.
 */
public class BasePresenter {

    private final BaseActivity mActivity;
    /**
     * Posts from worker threads through this handler, so screen callbacks and toasts run on the
     * main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    BasePresenter(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Creates a playlist after the highest existing id, never below STARTING_PLAYLIST_ID, and
     * fills it with the songs.
     */
    public void createNewPlaylist(final List<SongsModel> songsList, final String playlistName) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AppDatabase database = AppDbHelper.getInstance().getAppDatabase();
                UserPlaylistModel playlistModel = new UserPlaylistModel();
                // Takes one past the highest id the DAO reports, raised to STARTING_PLAYLIST_ID
                // when lower. For example, with a starting id of 5, a last id of 3 gives 5 and a
                // last id of 9 gives 10.
                playlistModel.setPlaylistId(Math.max(database.playlistDao().getLastPlaylistId() + 1,
                        AppConstants.STARTING_PLAYLIST_ID));
                // The name is trimmed before it is stored, while renamePlaylist stores its name as
                // given.
                playlistModel.setPlaylistName(playlistName.trim());
                database.playlistDao().insertPlaylist(playlistModel);
                // Songs are inserted after the playlist row, so they refer to an id that already
                // exists.
                insertSongs(database, playlistModel.getPlaylistId(), songsList);
                // Recounted after the insert, so the stored count includes the new playlist.
                updatePlaylistCount(database);
            }
        });
    }

    /**
     * Adds the songs to the playlist named by the screen's "com.music.player.playlist.name"
     * extra.
     */
    public void addSongToPlaylist(final List<SongsModel> songsList) {
        // The extra is read on the calling thread before the worker starts; a missing extra gives
        // null, which is passed on as is.
        final String playlistName = mActivity.getIntent().getStringExtra("com.music.player.playlist.name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs off the main thread because Room rejects queries on the main
                // thread unless that is allowed explicitly.
                final UserPlaylistModel playlistModel = AppDbHelper.getInstance().getAppDatabase()
                        .playlistDao().getPlaylistByName(playlistName);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A found playlist goes through the id overload, which reports back
                        // itself; when no playlist has the name, the screen is still told so it
                        // can refresh.
                        if (playlistModel != null) {
                            addSongToPlaylist(songsList, playlistModel.getPlaylistId());
                        } else {
                            mActivity.onPlaylistUpdated();
                        }
                    }
                });
            }
        }).start();
    }

    public void addSongToPlaylist(final List<SongsModel> songsList, final long playlistId) {
        // Favorites bypass Room: TracksHelper adds them, and the screen is told at once on the
        // calling thread without a worker thread.
        if (playlistId == AppConstants.REALM_FAV_PLAYLIST_ID) {
            TracksHelper.getInstance().addSongsToFavList(songsList);
            mActivity.onPlaylistUpdated();
        } else {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    insertSongs(AppDbHelper.getInstance().getAppDatabase(), playlistId, songsList);
                }
            });
        }
    }

    /**
     * Removes every copy of each song from the playlist.
     */
    public void removeSongsFromPlaylist(final long playlistId, final List<SongsModel> songsList) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AppDatabase database = AppDbHelper.getInstance().getAppDatabase();
                // One DAO call per song, all on the same worker thread.
                for (SongsModel songsModel : songsList) {
                    database.songsDao().removeSongsFromPlaylist(songsModel.getSongID(), playlistId);
                }
            }
        });
    }

    public void renamePlaylist(final long playlistId, final String playlistName) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                UserPlaylistModel playlistModel = new UserPlaylistModel();
                playlistModel.setPlaylistId(playlistId);
                playlistModel.setPlaylistName(playlistName);
                AppDbHelper.getInstance().getAppDatabase().playlistDao().renamePlaylist(playlistModel);
            }
        });
    }

    /**
     * The playlist's songs go with it through the foreign key's cascade.
     */
    public void deletePlaylist(final long playlistId) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                AppDatabase database = AppDbHelper.getInstance().getAppDatabase();
                // Only the id is set on the model handed to the DAO's delete.
                UserPlaylistModel playlistModel = new UserPlaylistModel();
                playlistModel.setPlaylistId(playlistId);
                database.playlistDao().deletePlaylist(playlistModel);
                updatePlaylistCount(database);
            }
        });
    }

    /**
     * The post happens only after dbWork returns, so onPlaylistUpdated always sees the finished
     * write.
     */
    private void runInBackground(final Runnable dbWork) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dbWork.run();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.onPlaylistUpdated();
                    }
                });
            }
        }).start();
    }

    /**
     * Adds songs up to MAX_SONG_LIMIT_PLAYLIST; each row gets its own tag so a song can be in a
     * playlist twice.
     */
    private void insertSongs(AppDatabase database, long playlistId, List<SongsModel> songsList) {
        // Free slots are the limit minus the rows already present. For example, with a limit of
        // 100 and 98 rows, room is 2, so five songs insert two and show the limit toast once. A
        // full playlist gives room 0 or less, which stops the loop at the first song.
        int room = AppConstants.MAX_SONG_LIMIT_PLAYLIST - database.songsDao().getPlaylistSongs(playlistId).size();
        List<com.lorbezo.android.emp.db.room.entity.SongsModel> songs = new ArrayList<>();
        for (SongsModel model : songsList) {
            if (songs.size() >= room) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(mActivity, mActivity.getString(R.string.msg_playlist_limit,
                                AppConstants.MAX_SONG_LIMIT_PLAYLIST));
                    }
                });
                break;
            }
            com.lorbezo.android.emp.db.room.entity.SongsModel songsModel =
                    new com.lorbezo.android.emp.db.room.entity.SongsModel(model, playlistId);
            songsModel.setTag(System.nanoTime());
            songs.add(songsModel);
        }
        // One batch insert after the loop, so songs accepted before the limit was hit are still
        // saved, and an empty list is passed when none fit.
        database.songsDao().insertPlaylistSongs(songs);
    }

    /**
     * Keeps "key_playlist_count" equal to the number of user playlists, which SelectPlaylistDialog
     * reads.
     */
    private void updatePlaylistCount(AppDatabase database) {
        int count = 0;
        for (UserPlaylistModel playlistModel : database.playlistDao().getAll()) {
            // Rows with ids below STARTING_PLAYLIST_ID are left out of the count.
            if (playlistModel.getPlaylistId() >= AppConstants.STARTING_PLAYLIST_ID) {
                count++;
            }
        }
        // Written on the worker thread before runInBackground posts, so the value is current when
        // onPlaylistUpdated runs.
        AppSharedPreference.getInstance().setInt("key_playlist_count", count);
    }
}
