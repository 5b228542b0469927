/*
 * Keeps app-wide music library statistics in one shared instance: a file count per extension, a
 * total duration in seconds and a total size in bytes. startAnalyzing launches
 * AnalyzeMusicStatsService only while all three stats are still empty. The setters store the
 * totals, and onAnalyzingComplete clears the analyzing flag and notifies the registered callback.
 * After that, updateData subtracts the share of the given songs, so the stats stay current without
 * a rescan. destroy drops the callback and the instance, so the next getInstance starts from empty
 * stats.
 */
package com.lorbezo.android.emp.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.format.DateUtils;

import com.lorbezo.android.emp.models.SongsModel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper to provide music stats
 */

public class MusicStatsHelper {

    /**
     * Created lazily by getInstance with double-checked locking, and cleared by destroy.
     */
    private static MusicStatsHelper sInstance;

    /**
     * Maps a lowercased extension, without the dot, to the number of files that have it;
     * updateData removes entries that fall to zero.
     */
    private volatile Map<String, Integer> mExtWiseFilesMap = new HashMap<>();
    /**
     * Whole seconds, as DateUtils.formatElapsedTime expects.
     */
    private volatile long mTotalDuration;
    private volatile long mTotalSize;
    /**
     * Starts true so that updateData ignores song changes until onAnalyzingComplete has run.
     */
    private volatile boolean mIsAnalyzing = true;

    private IMusicStatsCallback mMusicStatsCallback;

    private MusicStatsHelper() {
    }

    public static MusicStatsHelper getInstance() {
        if (sInstance == null) {
            synchronized (MusicStatsHelper.class) {
                if (sInstance == null) {
                    sInstance = new MusicStatsHelper();
                }
            }
        }

        return sInstance;
    }

    public void setMusicStatsCallback(IMusicStatsCallback musicStatsCallback) {
        mMusicStatsCallback = musicStatsCallback;
    }

    public Map<String, Integer> getExtWiseFilesMap() {
        // Returns a copy so callers cannot change the live counts.
        return new HashMap<>(mExtWiseFilesMap);
    }

    public void setExtWiseFilesMap(Map<String, Integer> mExtWiseFilesMap) {
        this.mExtWiseFilesMap = mExtWiseFilesMap;
    }

    public String getTotalDuration() {
        // For example, 3725 seconds formats as "1:02:05".
        return DateUtils.formatElapsedTime(mTotalDuration);
    }

    public void setTotalDuration(long mTotalDuration) {
        this.mTotalDuration = mTotalDuration;
    }

    public String getTotalSize() {
        // Picks the unit by comparing the byte total against 1024-based limits and divides the
        // long as a float; for example, 1,572,864 bytes is at least 1,048,576, so it shows "1.50
        // MB", and 512 bytes shows "0.50 KB".
        float kb = 1024;
        float mb = kb * kb;
        float gb = mb * kb;

        String musicSize;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (mTotalSize < mb) {
            musicSize = decimalFormat.format(mTotalSize / kb) + " KB";
        } else if (mTotalSize < gb) {
            musicSize = decimalFormat.format(mTotalSize / mb) + " MB";
        } else {
            musicSize = decimalFormat.format(mTotalSize / gb) + " GB";
        }

        return musicSize;
    }

    public void setTotalSize(long mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public void setAnalyzing(boolean mIsAnalyzing) {
        this.mIsAnalyzing = mIsAnalyzing;
    }

    public boolean isAnalyzing() {
        return mIsAnalyzing;
    }

    public void startAnalyzing(Context context) {
        // Runs the service only when nothing has been collected yet, so calls after a finished
        // analysis do not rescan.
        if (mTotalSize == 0 && mTotalDuration == 0 && mExtWiseFilesMap.size() == 0) {
            Intent intent = new Intent(context, AnalyzeMusicStatsService.class);
            context.startService(intent);
        }
    }

    public void stopAnalyzing(Context context) {
        Intent intent = new Intent(context, AnalyzeMusicStatsService.class);
        context.stopService(intent);
    }

    public void onAnalyzingComplete() {
        setAnalyzing(false);
        if (mMusicStatsCallback != null) {
            mMusicStatsCallback.onAnalyzingComplete();
        }
    }

    public void destroy() {
        mMusicStatsCallback = null;
        sInstance = null;
    }

    public void updateData(List<SongsModel> songsList) {
        // Skips updates while analysis is running or before the totals exist, so deductions never
        // act on partial totals.
        if (!isAnalyzing() && mTotalDuration > 0 && mTotalSize > 0) {
            for (SongsModel songsModel : songsList) {

                String songPath = songsModel.getSongPath();
                File songFile = new File(songPath);

                // File.length returns 0 for a file that no longer exists, so the size drops only
                // if the file is still present when this runs.
                mTotalSize -= songFile.length();

                // Takes the text after the last dot, so "Song.MP3" gives "mp3"; a path with no dot
                // yields the whole path, which matches no key.
                String ext = songPath.substring(songPath.lastIndexOf(".") + 1).toLowerCase();
                if (mExtWiseFilesMap.get(ext) != null) {
                    mExtWiseFilesMap.put(ext, mExtWiseFilesMap.get(ext) - 1);
                    if (mExtWiseFilesMap.get(ext) == 0) {
                        mExtWiseFilesMap.remove(ext);
                    }
                }

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(songPath);
                    String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        // Milliseconds are cut to whole seconds, so "215500" subtracts 215.
                        mTotalDuration -= (Long.parseLong(duration) / DateUtils.SECOND_IN_MILLIS);
                    }
                } catch (Exception e) {
                    // A failure skips only this song's duration, because its size and extension
                    // count are already deducted.
                    e.printStackTrace();
                    LoggerHelper.e("Error in fetching details : " + e.getMessage());
                } finally {
                    try {
                        // Called in finally so the retriever is freed even after an error.
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Notified through onAnalyzingComplete, on whatever thread calls that method.
     */
    public interface IMusicStatsCallback {

        void onAnalyzingComplete();

    }

}
