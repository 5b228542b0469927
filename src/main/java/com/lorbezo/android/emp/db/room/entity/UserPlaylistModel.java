package com.lorbezo.android.emp.db.room.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room row of one playlist. The id is given by the app, not generated: 1 is Favorites, user
 * playlists start at AppConstants.STARTING_PLAYLIST_ID.
 */
@Entity
public class UserPlaylistModel {

    /**
     * Not generated, so the app has to pick a free id. Two playlists can never share one.
     */
    @PrimaryKey
    private long mPlaylistId;
    private String mPlaylistName;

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
}
