package com.lorbezo.android.emp.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the library with its songs. Two models are equal when they have the same path, so a
 * model with only its path set finds the folder in a list.
 */
public class FoldersModel {

    /**
     * The folder's full path, e.g. "/a/b" for "/a/b/x.mp3".
     */
    private String mPath;
    /**
     * The last part of the path, e.g. "b".
     */
    private String mDirectory;
    /**
     * The album id of the folder's first song, for its thumbnail.
     */
    private long mAlbumId;
    /**
     * No setter replaces it, so it is never null.
     */
    private List<SongsModel> mSongs = new ArrayList<>();

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getDirectory() {
        return mDirectory;
    }

    public void setDirectory(String directory) {
        this.mDirectory = directory;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(long albumId) {
        this.mAlbumId = albumId;
    }

    /**
     * The folder's own list; changes to it change the folder.
     */
    public List<SongsModel> getSongs() {
        return mSongs;
    }

    public void addSong(SongsModel song) {
        mSongs.add(song);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FoldersModel)) {
            return false;
        }
        FoldersModel that = (FoldersModel) o;
        // Only the path counts; the directory, album id and songs are ignored, so a model with the
        // same path but other songs is equal.
        return mPath == null ? that.mPath == null : mPath.equals(that.mPath);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null path hashes to 0, like the null case in equals.
        return mPath != null ? mPath.hashCode() : 0;
    }
}
