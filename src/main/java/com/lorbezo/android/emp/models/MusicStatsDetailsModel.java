/*
 * Holds summary statistics for a music library: totals for duration, folders, size and tracks kept
 * as strings, plus a count of files per extension. It only stores values that other code sets and
 * reads; nothing here computes them.
 */
package com.lorbezo.android.emp.models;

import java.util.HashMap;
import java.util.Map;

public class MusicStatsDetailsModel {


    private String mTotalDuration;

    private String mTotalFolders;

    private String mTotalSize;

    private String mTotalTracks;

    /**
     * Starts as an empty map, so the getter returns a non-null map until the setter is given null.
     * The getter hands out this same map, so a caller's changes show up in this model.
     */
    private Map<String, Integer> mExtWiseFilesCount = new HashMap<>();

    public String getTotalDuration() {
        return mTotalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.mTotalDuration = totalDuration;
    }

    public String getTotalFolders() {
        return mTotalFolders;
    }

    public void setTotalFolders(String totalFolders) {
        this.mTotalFolders = totalFolders;
    }

    public String getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(String totalSize) {
        this.mTotalSize = totalSize;
    }

    public String getTotalTracks() {
        return mTotalTracks;
    }

    public void setTotalTracks(String totalTracks) {
        this.mTotalTracks = totalTracks;
    }

    public Map<String, Integer> getExtWiseFilesCount() {
        return mExtWiseFilesCount;
    }

    public void setExtWiseFilesCount(Map<String, Integer> extWiseFilesCount) {
        this.mExtWiseFilesCount = extWiseFilesCount;
    }
}
