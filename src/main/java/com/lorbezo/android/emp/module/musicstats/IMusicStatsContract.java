/*
 * Defines the music statistics screen's contract: the view toggles a progress indicator and
 * renders one details model, and the presenter only has to fetch that model.
 */
package com.lorbezo.android.emp.module.musicstats;

import com.lorbezo.android.emp.models.MusicStatsDetailsModel;

public interface IMusicStatsContract {
    interface View {


        void showProgress();

        void hideProgress();

        void showDetails(MusicStatsDetailsModel musicStatsDetailsModel);
    }

    interface Presenter {
        void fetchDetails();
    }
}
