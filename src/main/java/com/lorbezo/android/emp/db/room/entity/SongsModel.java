/*
 * A Room entity that holds a copy of one song's fields for one playlist. It has a generated row id
 * as its key, and mSongPlaylistId points at the playlist row. The same song can appear in several
 * playlists as separate rows. Room uses the no-argument constructor. The @Ignore constructor
 * builds a row from the app's song model for a given playlist. The getters and setters are the
 * accessors Room reads and writes the columns through.
 */
package com.lorbezo.android.emp.db.room.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room row linking one song to one playlist through mSongPlaylistId; deleting the playlist deletes
 * its rows. The fields are the columns, in this order, as AppDatabase_Impl creates them.
 */
@Entity(foreignKeys = @ForeignKey(entity = UserPlaylistModel.class,
        parentColumns = "mPlaylistId",
        childColumns = "mSongPlaylistId",
        onDelete = ForeignKey.CASCADE))
public class SongsModel {

    /**
     * Only mId identifies a row, so two rows for the same song in one playlist are not rejected by
     * the key.
     */
    @PrimaryKey(autoGenerate = true)
    private long mId;
    private String mSongID;
    private String mSongTitle;
    private String mSongArtist;
    private String mSongPath;
    private long mAlbumId;
    /**
     * Checked against UserPlaylistModel's mPlaylistId through the foreign key.
     */
    private long mSongPlaylistId;
    private long mTag;
    private boolean mIsSelected;

    public SongsModel() {

    }

    /**
     * A new row (id 0, so SQLite assigns one) for the song in the given playlist.
     */
    @Ignore
    public SongsModel(com.lorbezo.android.emp.models.SongsModel model, long playlistId) {
        // Copies the song's own fields. mIsSelected is not taken from the model and starts as
        // false.
        this.mSongID = model.getSongID();
        this.mSongTitle = model.getSongTitle();
        this.mSongArtist = model.getSongArtist();
        this.mSongPath = model.getSongPath();
        this.mAlbumId = model.getAlbumId();
        this.mTag = model.getTag();
        this.mSongPlaylistId = playlistId;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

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

    public long getSongPlaylistId() {
        return mSongPlaylistId;
    }

    public void setSongPlaylistId(long songPlaylistId) {
        this.mSongPlaylistId = songPlaylistId;
    }

    public long getTag() {
        return mTag;
    }

    public void setTag(long tag) {
        this.mTag = tag;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }
}
