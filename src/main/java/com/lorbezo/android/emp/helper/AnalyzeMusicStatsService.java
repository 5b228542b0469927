/*
 * Scans the song library on the IntentService worker thread and fills the MusicStatsHelper
 * singleton with totals. It marks the helper as analyzing and copies the song list from
 * TracksHelper. For each song it adds the file's byte length, counts its lowercased extension, and
 * reads its duration through MediaMetadataRetriever. The totals are handed to the helper only
 * after the loop ends. onAnalyzingComplete is then posted to the main looper as the last step, so
 * code reacting to it runs on the UI thread and sees the finished values.
 */
package com.lorbezo.android.emp.helper;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.lorbezo.android.emp.models.SongsModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyzeMusicStatsService extends IntentService {


    public AnalyzeMusicStatsService() {
        super(AnalyzeMusicStatsService.class.getName());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        final MusicStatsHelper musicStatsHelper = MusicStatsHelper.getInstance();
        musicStatsHelper.setAnalyzing(true);
        // Iterates over a copy, so changes to the shared list during the scan do not affect this
        // loop.
        List<SongsModel> mSongsList = new ArrayList<>(TracksHelper.getInstance().getSongsList());
        long tempDuration = 0;
        long tempSize = 0;

        String extension;
        Map<String, Integer> tempExtWiseFilesMap = new HashMap<>();
        for (SongsModel mSong : mSongsList) {
            String songPath = mSong.getSongPath();
            File songFile = new File(songPath);
            tempSize += songFile.length();

            // The text after the last dot becomes the key, so "/music/A.b.MP3" counts as "mp3"; a
            // path with no dot has lastIndexOf -1, and the whole path, lowercased, becomes the
            // key.
            extension = songPath.substring(songPath.lastIndexOf(".") + 1).toLowerCase();
            if (tempExtWiseFilesMap.get(extension) == null) {
                tempExtWiseFilesMap.put(extension, 1);
            } else {
                tempExtWiseFilesMap.put(extension, tempExtWiseFilesMap.get(extension) + 1);
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(songPath);
                String songDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (songDuration != null) {
                    // The metadata duration is in milliseconds and each track is truncated to
                    // whole seconds before it is added, so 185999 adds 185.
                    tempDuration += Long.parseLong(songDuration) / 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally, so the native retriever is freed even when
                    // setDataSource or parsing throws.
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Totals are stored only when positive, so an empty or unreadable library leaves the
        // helper's earlier values in place.
        if (tempDuration > 0) {
            musicStatsHelper.setTotalDuration(tempDuration);
        }
        if (tempSize > 0) {
            musicStatsHelper.setTotalSize(tempSize);
        }

        musicStatsHelper.setExtWiseFilesMap(tempExtWiseFilesMap);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                musicStatsHelper.onAnalyzingComplete();
            }
        });
    }
}
