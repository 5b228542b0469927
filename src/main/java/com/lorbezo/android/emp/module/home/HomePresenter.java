package com.lorbezo.android.emp.module.home;

import android.app.Activity;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.helper.MusicStatsHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import java.util.List;

/**
 * Loads the library through TracksHelper for the home screen. Songs under EXPORTED_PLAYLIST_PATH
 * are added only while the setting "key.view.exported.folders.on.off" is on; TracksHelper keeps
 * what was loaded, so they are added once until removed again.
 */
class HomePresenter implements IHomeMVP.Presenter, TracksHelper.IOnGettingTracksAndFolders {

    private IHomeMVP.View mView;
    private Activity mActivity;
    private boolean mIsExportedLoaded;
    private boolean mLoadExportedNext;

    HomePresenter(IHomeMVP.View view) {
        mView = view;
    }

    @Override
    public void getAllSongsAndFolders(Activity activity) {
        mActivity = activity;
        // Set only while the exported songs are not loaded and the setting is on.
        // onGettingAllFolders reads it, so the exported songs load after the library and under the
        // same progress dialog.
        mLoadExportedNext = !mIsExportedLoaded && AppSharedPreference.getInstance()
                .getBoolean("key.view.exported.folders.on.off", false);
        mView.showProgressDialog();
        TracksHelper.getInstance().getSongsList(activity, this);
    }

    @Override
    public void getExportedSongsAndFolders(Activity activity, String filePath) {
        mActivity = activity;
        if (AppConstants.EXPORTED_PLAYLIST_PATH.equals(filePath)) {
            // Only the exported playlist path marks the exported songs as loaded. Loading any
            // other path leaves the flag as it is.
            mIsExportedLoaded = true;
        }
        mView.showProgressDialog();
        TracksHelper.getInstance().getExportedSongsList(activity, this, filePath);
    }

    /**
     * TracksHelper removes them with a sync, which posts RefreshTracksAndFoldersEvent when done.
     */
    @Override
    public void removeExportedSongsAndFolders(Activity activity) {
        // Cleared before the removal, so the next getAllSongsAndFolders with the setting on adds
        // the exported songs again.
        mIsExportedLoaded = false;
        TracksHelper.getInstance().removeExportedSongsList(activity);
    }

    /**
     * Saves the favourites and drops the library cache, since the home screen is ending.
     */
    @Override
    public void destroy() {
        mView.dismissProgressDialog();
        mView = null;
        mActivity = null;
        TracksHelper.getInstance().destroy();
    }

    @Override
    public void onGettingAllSongs(List<SongsModel> songsList) {
        // Results that arrive after destroy, when mView is null, are dropped.
        if (mView != null) {
            mView.onGettingAllSongs(songsList);
        }
    }

    /**
     * TracksHelper reports the folders after the songs, so a load ends here.
     */
    @Override
    public void onGettingAllFolders(List<FoldersModel> foldersList) {
        if (mView == null) {
            return;
        }
        mView.onGettingAllFolders(foldersList);
        if (mLoadExportedNext) {
            // Cleared before the exported load starts, so that load's own onGettingAllFolders ends
            // the round instead of starting another.
            mLoadExportedNext = false;
            getExportedSongsAndFolders(mActivity, AppConstants.EXPORTED_PLAYLIST_PATH);
        } else {
            mView.dismissProgressDialog();
            // Stats analysis starts only once the whole round is done, including any exported
            // songs.
            MusicStatsHelper.getInstance().startAnalyzing(mActivity);
        }
    }
}
