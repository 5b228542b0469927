/*
 * A Realm object that keeps one song's id, title, artist, file path and album id as plain fields
 * with getters and setters. In this form the songs of a playlist are stored inside a
 * UserPlaylistModel's list.
 */
package com.lorbezo.android.emp.db.realm;

import io.realm.RealmObject;

/**
 * A song of an old Realm playlist, read once by DbMigrationHelper to copy it into Room.
 */
public class SongsModel extends RealmObject {

    /**
     * The song id is kept as text, not as a number.
     */
    private String mSongID;
    private String mSongTitle;
    private String mSongArtist;
    private String mSongPath;
    private long mAlbumId;

    public String getSongID() {
        return mSongID;
    }

    public void setSongID(String songID) {
        this.mSongID = songID;
    }

    public String getSongTitle() {
        return mSongTitle;
    }

    public void setSongTitle(String songTitle) {
        this.mSongTitle = songTitle;
    }

    public String getSongArtist() {
        return mSongArtist;
    }

    public void setSongArtist(String songArtist) {
        this.mSongArtist = songArtist;
    }

    public String getSongPath() {
        return mSongPath;
    }

    public void setSongPath(String songPath) {
        this.mSongPath = songPath;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(long albumId) {
        this.mAlbumId = albumId;
    }
}
