/*
 * Builds the statistics for the music stats screen from the shared MusicStatsHelper and
 * TracksHelper singletons. fetchDetails either tells the view to show progress while analysis
 * runs, or copies duration, size, track and folder counts and per-extension file counts into a new
 * model and hands it to showDetails.
 */
package com.lorbezo.android.emp.module.musicstats;

import com.lorbezo.android.emp.helper.MusicStatsHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.MusicStatsDetailsModel;

public class MusicStatsPresenter implements IMusicStatsContract.Presenter {
    private IMusicStatsContract.View mView;


    MusicStatsPresenter(IMusicStatsContract.View view) {
        mView = view;
    }

    /*
    --------------------------------------------------------------------------------
    IMPLEMENTED METHODS
    --------------------------------------------------------------------------------
    */
    @Override
    public void fetchDetails() {
        MusicStatsHelper musicStatsHelper = MusicStatsHelper.getInstance();
        // No model is built during analysis; the view's onAnalyzingComplete calls this method
        // again afterwards.
        if (musicStatsHelper.isAnalyzing()) {
            mView.showProgress();
        } else {
            TracksHelper tracksHelper = TracksHelper.getInstance();
            MusicStatsDetailsModel model = new MusicStatsDetailsModel();
            model.setTotalDuration(musicStatsHelper.getTotalDuration());
            model.setTotalSize(musicStatsHelper.getTotalSize());
            // A count stays unset when its list is null, and the view then skips that row;
            // otherwise, for example, 120 songs becomes "120".
            if (tracksHelper.getSongsList() != null) {
                model.setTotalTracks(String.valueOf(tracksHelper.getSongsList().size()));
            }
            if (tracksHelper.getFoldersList() != null) {
                model.setTotalFolders(String.valueOf(tracksHelper.getFoldersList().size()));
            }
            model.setExtWiseFilesCount(musicStatsHelper.getExtWiseFilesMap());

            mView.showDetails(model);
        }
    }
}
