/*
 * Declares the home screen contract: the presenter loads all songs and folders for an activity, or
 * exported ones from a file path, and the view receives the resulting lists and shows or dismisses
 * progress.
 */
package com.lorbezo.android.emp.module.home;

import android.app.Activity;

import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;

import java.util.List;

interface IHomeMVP {
    interface View{
        void onGettingAllFolders(List<FoldersModel> allFolders);

        void onGettingAllSongs(List<SongsModel> allSongs);

        void showProgressDialog();

        void dismissProgressDialog();
    }

    interface Presenter{
        void destroy();

        void getExportedSongsAndFolders(Activity activity, String filePath);

        void removeExportedSongsAndFolders(Activity activity);

        void getAllSongsAndFolders(Activity activity);
    }
}
