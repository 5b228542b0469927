package com.lorbezo.android.emp.models;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One song of the library, the queue or a playlist. Two models are equal when they have the same
 * song id and the same tag, so one song can sit twice in a list under two tags; callers that want
 * to match a song whatever its tag compare a copy with the tag set to 0.
 */
public class SongsModel {

    /**
     * The media-store columns that {@link #SongsModel(Cursor)} reads.
     */
    public static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION
    };

    private String mSongID;
    private String mSongTitle;
    private String mSongArtist;
    private String mSongPath;
    private long mAlbumId;
    /**
     * In milliseconds, as the media store gives it; 0 when unknown (songs read back from Room).
     */
    private long mDuration;
    /**
     * Tells apart entries of the same song in one list. The default and media-store constructors
     * leave it 0.
     */
    private long mTag;

    public SongsModel() {

    }

    /**
     * Every field is copied, the tag too, so the copy equals the original until its tag changes.
     */
    public SongsModel(SongsModel model) {
        this.mSongID = model.mSongID;
        this.mSongTitle = model.mSongTitle;
        this.mSongArtist = model.mSongArtist;
        this.mSongPath = model.mSongPath;
        this.mAlbumId = model.mAlbumId;
        this.mDuration = model.mDuration;
        this.mTag = model.mTag;
    }

    /**
     * A playlist row of Room; the row keeps no duration.
     */
    public SongsModel(com.lorbezo.android.emp.db.room.entity.SongsModel model) {
        this.mSongID = model.getSongID();
        this.mSongTitle = model.getSongTitle();
        this.mSongArtist = model.getSongArtist();
        this.mSongPath = model.getSongPath();
        this.mAlbumId = model.getAlbumId();
        // mDuration stays 0.
        this.mTag = model.getTag();
    }

    /**
     * Reads the current row of a media-store cursor queried with {@link #PROJECTION}.
     */
    public SongsModel(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column of
        // PROJECTION.
        this.mSongID = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        this.mSongTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        this.mSongArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        this.mSongPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        this.mAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        this.mDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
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

    public long getDuration() {
        return mDuration;
    }

    public long getTag() {
        return mTag;
    }

    public void setTag(long tag) {
        this.mTag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SongsModel)) {
            return false;
        }
        SongsModel that = (SongsModel) o;
        // Both the tag and the id must match. A null id equals only a null id.
        return mTag == that.mTag
                && (mSongID == null ? that.mSongID == null : mSongID.equals(that.mSongID));
    }

    @Override
    public int hashCode() {
        int result = mSongID != null ? mSongID.hashCode() : 0;
        // Folds the 64-bit tag into an int the way Long.hashCode does. Equal models have equal id
        // and tag, so they hash equally.
        return 31 * result + (int) (mTag ^ (mTag >>> 32));
    }
}
