/*
 * Carries a playlist's id, name and songs between Room and the screens as a plain holder, with no
 * checks on any value.
 */
package com.lorbezo.android.emp.models;

import com.lorbezo.android.emp.db.room.entity.PlaylistWithSongsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist as the screens show it: id 1 is Favorites, user playlists start at
 * AppConstants.STARTING_PLAYLIST_ID.
 */
public class UserPlaylistModel {

    private long mPlaylistId;
    private String mPlaylistName;
    /**
     * Starts empty, so a model built with the no-argument constructor returns an empty list, not
     * null, until setSongsList replaces it.
     */
    private List<SongsModel> mSongsList = new ArrayList<>();

    public UserPlaylistModel() {

    }

    /**
     * A playlist read from Room with its songs.
     */
    public UserPlaylistModel(PlaylistWithSongsModel playlistWithSongs) {
        this.mPlaylistId = playlistWithSongs.userPlaylistModel.getPlaylistId();
        this.mPlaylistName = playlistWithSongs.userPlaylistModel.getPlaylistName();
        // Stores the list getSongsFromPlaylist returns as it is; this class makes no copy of it.
        this.mSongsList = playlistWithSongs.getSongsFromPlaylist();
    }

    public long getPlaylistId() {
        return mPlaylistId;
    }

    public void setPlaylistId(long playlistId) {
        this.mPlaylistId = playlistId;
    }

    public String getPlaylistName() {
        return mPlaylistName;
    }

    public void setPlaylistName(String playlistName) {
        this.mPlaylistName = playlistName;
    }

    /**
     * Returns the held list itself, so changes made through it change this playlist.
     */
    public List<SongsModel> getSongsList() {
        return mSongsList;
    }

    /**
     * Keeps the given list, not a copy; passing null makes getSongsList return null.
     */
    public void setSongsList(List<SongsModel> songsList) {
        this.mSongsList = songsList;
    }
}
