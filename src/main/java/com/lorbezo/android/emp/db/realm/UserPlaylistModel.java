/*
 * A Realm object for one playlist: a numeric id, a name, and an ordered RealmList of its songs.
 */
package com.lorbezo.android.emp.db.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * An old Realm playlist with its songs, read once by DbMigrationHelper to copy it into Room.
 */
public class UserPlaylistModel extends RealmObject {

    private long mPlaylistId;
    private String mPlaylistName;
    /**
     * Starts as an empty list, so getPlaylist does not return null on a fresh object; setPlaylist
     * can still replace it with any list, including null.
     */
    private RealmList<SongsModel> mPlaylist = new RealmList<>();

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

    public RealmList<SongsModel> getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(RealmList<SongsModel> playlist) {
        this.mPlaylist = playlist;
    }
}
