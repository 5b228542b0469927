/*
 * Keeps one shared cache of device songs, the folders built from them, and the user's favourite
 * songs. CursorHelper delivers song lists through the IHomeAndCursorBridge callbacks. Each result
 * is stored, grouped by parent directory into FoldersModel entries, and reported to the registered
 * listener, songs first and then folders. Exported songs are merged into the cache only when
 * mSongsList already holds a full list, so getSongsList has to run first. Favourites live in a
 * CopyOnWriteArrayList that is loaded from and saved to the Room database on new threads, and each
 * change to it posts a RefreshFavPlaylistEvent.
 */
package com.lorbezo.android.emp.helper;

import android.app.Activity;
import android.os.Bundle;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.room.entity.PlaylistWithSongsModel;
import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;
import com.lorbezo.android.emp.events.RefreshFavPlaylistEvent;
import com.lorbezo.android.emp.interfaces.IHomeAndCursorBridge;
import com.lorbezo.android.emp.interfaces.IOnDeletionComplete;
import com.lorbezo.android.emp.models.CursorModel;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class TracksHelper implements IHomeAndCursorBridge {

    /**
     * Loader ids set on the CursorModel, telling apart the full scan from the query for songs
     * under one exported path.
     */
    private final int ALL_SONGS = 1;
    private final int ALL_EXPORTED_SONGS = 2;

    /**
     * Only one listener is held at a time; each getSongsList call replaces it, and so does each
     * getExportedSongsList call that goes on to query.
     */
    private IOnGettingTracksAndFolders mListener;

    /**
     * Stays null until the first load completes, and getSongsList uses that null to decide whether
     * to query or replay the cache.
     */
    private volatile List<SongsModel> mSongsList;
    /**
     * Rebuilt by getAllFolders, extended by getExportedFolders and pruned by
     * removeTracksFromFolders.
     */
    private volatile List<FoldersModel> mFoldersList;
    /**
     * Copy-on-write, so the save thread iterates a snapshot while the UI thread edits the list;
     * entries are copies whose tag is set to 0.
     */
    private volatile List<com.lorbezo.android.emp.models.SongsModel> mFavSongsList = new CopyOnWriteArrayList<>();

    private static TracksHelper sInstance;

    private TracksHelper() {

    }

    /**
     * Created on first use; destroy clears sInstance, so the next call builds a new instance with
     * empty caches.
     */
    public static TracksHelper getInstance() {
        if (sInstance == null) {
            synchronized (TracksHelper.class) {
                if (sInstance == null) {
                    sInstance = new TracksHelper();
                }
            }
        }

        return sInstance;
    }

    public void setListener(IOnGettingTracksAndFolders listener) {
        this.mListener = listener;
    }

    public List<SongsModel> getSongsList() {
        // Before the first load this returns a new empty list, not the cache, so callers never
        // receive null.
        return mSongsList == null ? new ArrayList<SongsModel>() : mSongsList;
    }

    /**
     * The first call queries through CursorHelper with this class as the bridge. Later calls
     * replay the cached list synchronously, which rebuilds the folders and notifies the new
     * listener.
     */
    public void getSongsList(Activity mContext, IOnGettingTracksAndFolders listener) {
        setListener(listener);
        if (mSongsList == null) {
            CursorModel cursorModel = new CursorModel();
            cursorModel.setBundle(null);
            cursorModel.setLoaderId(ALL_SONGS);
            cursorModel.setListener(this);
            cursorModel.setActivityWeakReference(mContext);
            CursorHelper.getInstance().getSongs(cursorModel);
        } else {
            // onGettingAllSongs copies its argument, so after a replay mSongsList is a new
            // ArrayList holding the same songs.
            onGettingAllSongs(mSongsList);
        }
    }

    public void getExportedSongsList(Activity mContext, IOnGettingTracksAndFolders listener, String mExportedSongsPath) {
        // If the path is not EXPORTED_PLAYLIST_PATH and the cache already has songs under it,
        // those songs are deleted instead of queried, and the listener is left unchanged.
        if (!mExportedSongsPath.equals(AppConstants.EXPORTED_PLAYLIST_PATH)) {
            List<SongsModel> tempSongsList = new ArrayList<>();
            for (SongsModel songsModel : mSongsList) {
                // Plain prefix test: a path of "/music/exp" also matches "/music/export/a.mp3".
                if (songsModel.getSongPath().startsWith(mExportedSongsPath)) {
                    tempSongsList.add(songsModel);
                }
            }
            if (!tempSongsList.isEmpty()) {
                removeExportedSongsList(mContext, tempSongsList, mExportedSongsPath);
                return;
            }
        }
        setListener(listener);
        CursorModel cursorModel = new CursorModel();
        Bundle mBundle = new Bundle();
        // The exported folder path travels to the cursor query in the bundle under this key.
        mBundle.putString("com.music.song.path", mExportedSongsPath);
        cursorModel.setBundle(mBundle);
        cursorModel.setLoaderId(ALL_EXPORTED_SONGS);
        cursorModel.setListener(this);
        cursorModel.setActivityWeakReference(mContext);
        CursorHelper.getInstance().getExportedSongs(cursorModel);
    }

    /**
     * Collects the cached songs under EXPORTED_PLAYLIST_PATH and hands them to deletion with a
     * null path.
     */
    public void removeExportedSongsList(Activity mContext) {
        List<SongsModel> tempSongsList = new ArrayList<>();
        for (SongsModel songsModel : mSongsList) {
            if (songsModel.getSongPath().startsWith(AppConstants.EXPORTED_PLAYLIST_PATH)) {
                tempSongsList.add(songsModel);
            }
        }
        removeExportedSongsList(mContext, tempSongsList, null);
    }

    public void removeExportedSongsList(Activity mContext, List<SongsModel> songsList, String mExportedSongsPath) {
        // Each call builds a new DeleteSongsHelper to delete the given songs.
        new DeleteSongsHelper(mContext, false, mExportedSongsPath).deleteTracks(songsList);
    }

    @Override
    public void onGettingAllSongs(List<SongsModel> list) {
        // Copied so that later removals and merges do not change the caller's list.
        mSongsList = new ArrayList<>(list);
        // With no listener, the folders are not rebuilt and mFoldersList keeps its previous value,
        // possibly null.
        if (mListener != null) {
            getAllFolders(list);
        }
    }

    @Override
    public void onGettingExportedSongs(List<SongsModel> list) {
        // Exported results that arrive before the full list has loaded are dropped.
        if (mSongsList != null) {
            // Appended with no duplicate check, so loading the same path twice adds its songs
            // twice.
            mSongsList.addAll(list);
            if (mListener != null) {
                getExportedFolders(list);
            }
        }
    }

    /**
     * Groups songs by parent directory. For example, "/sdcard/Music/Rock/a.mp3" gives path
     * "/sdcard/Music/Rock" and directory "Rock". Matching uses FoldersModel equality through
     * indexOf. Each folder takes its album id from the first song that created it.
     */
    private void getAllFolders(List<SongsModel> list) {

        // Replaced by a new list, then filled in one addAll only after grouping has finished.
        mFoldersList = new ArrayList<>();
        List<FoldersModel> folders = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (SongsModel songsModel : list) {
                String songPath = songsModel.getSongPath();
                // Each song path must contain '/', otherwise substring(0, -1) throws.
                String folderPath = songPath.substring(0, songPath.lastIndexOf("/"));
                FoldersModel folderModel = new FoldersModel();
                folderModel.setAlbumId(songsModel.getAlbumId());
                folderModel.setPath(folderPath);
                folderModel.setDirectory(folderPath.substring(folderPath.lastIndexOf("/") + 1));

                int indexFromList = folders.indexOf(folderModel);
                if (indexFromList == -1) {
                    folderModel.addSong(songsModel);
                    folders.add(folderModel);
                } else {
                    folders.get(indexFromList).addSong(songsModel);
                }

            }
        }
        mFoldersList.addAll(folders);
        // mListener is non-null here because onGettingAllSongs checks it before calling.
        mListener.onGettingAllSongs(list);
        mListener.onGettingAllFolders(folders);
    }

    /**
     * Unlike getAllFolders, this adds to the existing folders and reports the whole cache, not
     * just the new songs.
     */
    private void getExportedFolders(List<SongsModel> list) {

        if (list != null && list.size() > 0) {
            for (SongsModel songsModel : list) {
                String songPath = songsModel.getSongPath();
                String folderPath = songPath.substring(0, songPath.lastIndexOf("/"));
                FoldersModel folderModel = new FoldersModel();
                folderModel.setAlbumId(songsModel.getAlbumId());
                folderModel.setPath(folderPath);
                folderModel.setDirectory(folderPath.substring(folderPath.lastIndexOf("/") + 1));

                // Lookup is against the existing cache, so new songs join folders created by the
                // full scan.
                int indexFromList = mFoldersList.indexOf(folderModel);
                if (indexFromList == -1) {
                    folderModel.addSong(songsModel);
                    mFoldersList.add(folderModel);
                } else {
                    mFoldersList.get(indexFromList).addSong(songsModel);
                }

            }
        }
        // Reports the whole merged cache; mSongsList already includes the new songs.
        mListener.onGettingAllSongs(mSongsList);
        mListener.onGettingAllFolders(mFoldersList);
    }

    /**
     * Returns null when the path is null, the folder cache is unbuilt or empty, or no folder
     * matches the probe, which has only its path set.
     */
    public FoldersModel getFolderModel(String folderPath) {
        FoldersModel mFolderModel = null;
        if (folderPath == null || mFoldersList == null || mFoldersList.isEmpty()) {
            return mFolderModel;
        }
        FoldersModel folderModel = new FoldersModel();
        folderModel.setPath(folderPath);
        int indexOfFolderPath = mFoldersList.indexOf(folderModel);
        if (indexOfFolderPath > -1) {
            mFolderModel = mFoldersList.get(indexOfFolderPath);
        }
        return mFolderModel;
    }

    /**
     * Starts the background save before dropping the listener and the singleton; the save thread
     * reads this instance's favourites list, so clearing sInstance does not affect it.
     */
    public void destroy() {
        saveSongsToFavPlaylist();
        mListener = null;
        sInstance = null;
    }

    /**
     * Removes the songs from the song cache and the favourites, prunes the folders, and calls the
     * listener, then updates MusicStatsHelper. When the song cache is null or empty it returns
     * without calling the listener.
     */
    void removeSongsFromList(IOnDeletionComplete listener, final List<SongsModel> songsList) {
        if (mSongsList == null || mSongsList.isEmpty()) {
            return;
        }
        mSongsList.removeAll(songsList);
        mFavSongsList.removeAll(songsList);
        removeTracksFromFolders(listener, songsList);
        // The stats update runs on a new thread and starts after the deletion listener has already
        // been called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MusicStatsHelper.getInstance().updateData(songsList);
            }
        }).start();

    }

    /**
     * For each song, finds the folder by its parent path, removes the song from it, and drops the
     * folder once it holds no songs.
     */
    private void removeTracksFromFolders(IOnDeletionComplete listener, List<SongsModel> songsList) {
        for (SongsModel songsModel : songsList) {
            String folderPath = songsModel.getSongPath().substring(0, songsModel.getSongPath().lastIndexOf("/"));
            FoldersModel foldersModel = new FoldersModel();
            foldersModel.setPath(folderPath);
            int indexOfFolderModel = mFoldersList.indexOf(foldersModel);
            if (indexOfFolderModel != -1) {
                mFoldersList.get(indexOfFolderModel).getSongs().remove(songsModel);
                if (mFoldersList.get(indexOfFolderModel).getSongs().isEmpty()) {
                    // Removes the folder by the probe, which relies on the same equality that
                    // indexOf matched.
                    mFoldersList.remove(foldersModel);
                }
            }
        }
        if (mSongsList != null)
            mSongsList.removeAll(songsList);
        // Called synchronously on the caller's thread once the caches are updated.
        listener.onDeletionComplete(songsList);

    }


    /**
     * Implementations receive the song list first and then the folder list, from both the full and
     * the exported load.
     */
    public interface IOnGettingTracksAndFolders {
        void onGettingAllFolders(List<FoldersModel> foldersList);

        void onGettingAllSongs(List<SongsModel> songsList);
    }

    public List<FoldersModel> getFoldersList() {
        // Returns the live cache rather than a copy, and null before the first folder build.
        return mFoldersList;
    }

    /**
     * Compares a copy with tag 0 because favourites are stored with tag 0; the caller's model is
     * not changed.
     */
    public boolean isSongAddedToFav(com.lorbezo.android.emp.models.SongsModel model) {
        boolean isAddedInFav = false;
        if (model != null) {
            com.lorbezo.android.emp.models.SongsModel clonedModel = new com.lorbezo.android.emp.models.SongsModel(model);
            clonedModel.setTag(0L);
            isAddedInFav = !mFavSongsList.isEmpty() && mFavSongsList.contains(clonedModel);
        }
        return isAddedInFav;
    }

    /**
     * Toggles membership: the first call for a song adds its tag-0 copy, and a second call removes
     * it.
     */
    public void updateFavList(final com.lorbezo.android.emp.models.SongsModel model) {
        if (model != null) {
            final com.lorbezo.android.emp.models.SongsModel clonedModel = new com.lorbezo.android.emp.models.SongsModel(model);
            clonedModel.setTag(0L);
            boolean isSongAlreadyAddedToFavList = mFavSongsList.indexOf(clonedModel) >= 0;
            if (isSongAlreadyAddedToFavList) {
                mFavSongsList.remove(clonedModel);
            } else {
                mFavSongsList.add(clonedModel);
            }
            EventBus.getDefault().post(new RefreshFavPlaylistEvent());
        }
    }

    /**
     * Reads the favourites playlist on a new thread, falling back to an empty list when no row
     * exists. The result replaces mFavSongsList as a whole, so toggles made before the load
     * finishes are lost.
     */
    public void getFavUserPlaylist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaylistWithSongsModel playlistWithSongs = AppDbHelper.getInstance()
                        .getAppDatabase()
                        .playlistWithSongsDao()
                        .getPlaylistWithSongsById(AppConstants.REALM_FAV_PLAYLIST_ID);
                LoggerHelper.e("Playlist: " + playlistWithSongs);
                if (playlistWithSongs == null) {
                    setFavSongsList(new ArrayList<SongsModel>());
                } else {
                    setFavSongsList(playlistWithSongs.getSongsFromPlaylist());
                }
            }
        }).start();
    }

    /**
     * Inserts the favourites playlist row first, then one song entity per favourite linked to that
     * playlist id.
     */
    private void saveSongsToFavPlaylist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserPlaylistModel dbPlaylistModel = new UserPlaylistModel();
                dbPlaylistModel.setPlaylistId(AppConstants.REALM_FAV_PLAYLIST_ID);
                dbPlaylistModel.setPlaylistName(AppConstants.FAV_PLAYLIST_NAME);
                AppDbHelper
                        .getInstance()
                        .getAppDatabase()
                        .playlistDao()
                        .insertPlaylist(dbPlaylistModel);

                List<com.lorbezo.android.emp.db.room.entity.SongsModel> songs = new ArrayList<>();
                // Iterates a snapshot of the copy-on-write list, so concurrent edits are not seen
                // here.
                for (com.lorbezo.android.emp.models.SongsModel favSongsModel : mFavSongsList) {
                    com.lorbezo.android.emp.db.room.entity.SongsModel songsModel = new com.lorbezo.android.emp.db.room.entity.SongsModel(favSongsModel, dbPlaylistModel.getPlaylistId());
                    songsModel.setTag(0L);
                    songs.add(songsModel);
                }
                AppDbHelper
                        .getInstance()
                        .getAppDatabase()
                        .songsDao()
                        .insertPlaylistSongs(songs);
            }
        }).start();


    }

    /**
     * Returns a copy, so callers can change it without affecting the cache.
     */
    public List<com.lorbezo.android.emp.models.SongsModel> getFavSongsList() {
        List<com.lorbezo.android.emp.models.SongsModel> songs = new ArrayList<>(mFavSongsList.size());
        songs.addAll(mFavSongsList);
        LoggerHelper.e("Get Fav Size " + songs.size());
        return songs;
    }

    private void setFavSongsList(List<com.lorbezo.android.emp.models.SongsModel> songs) {
        // Runs on a background thread: the loaded list replaces the old one in one step.
        mFavSongsList = new CopyOnWriteArrayList<>(songs);
        LoggerHelper.e("Set Fav Size " + songs.size());
        EventBus.getDefault().post(new RefreshFavPlaylistEvent());

    }

    /**
     * Adds tag-0 copies, then removes duplicates through a HashSet, which loses the order. For
     * example, [A] plus [A, B] becomes [A, A, B] and then the set {A, B}.
     */
    public void addSongsToFavList(List<com.lorbezo.android.emp.models.SongsModel> songsList) {
        if (songsList != null && !songsList.isEmpty()) {
            List<com.lorbezo.android.emp.models.SongsModel> clonedList = new ArrayList<>();
            for (com.lorbezo.android.emp.models.SongsModel model : songsList) {
                com.lorbezo.android.emp.models.SongsModel clonedModel = new com.lorbezo.android.emp.models.SongsModel(model);
                clonedModel.setTag(0L);
                clonedList.add(clonedModel);
            }
            mFavSongsList.addAll(clonedList);
            Set<com.lorbezo.android.emp.models.SongsModel> songsModelSet = new HashSet<>(mFavSongsList);
            mFavSongsList.clear();
            mFavSongsList.addAll(songsModelSet);
            EventBus.getDefault().post(new RefreshFavPlaylistEvent());
        }
    }

    /**
     * Does nothing for a null or empty list; otherwise removes the matching entries and posts a
     * refresh.
     */
    public void removeFromFavPlaylist(List<com.lorbezo.android.emp.models.SongsModel> songsList) {
        if (songsList != null && !songsList.isEmpty()) {
            mFavSongsList.removeAll(songsList);
            EventBus.getDefault().post(new RefreshFavPlaylistEvent());
        }
    }
}
