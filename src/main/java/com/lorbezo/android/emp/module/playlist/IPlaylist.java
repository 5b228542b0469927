/*
 * Declares the playlist screen's contract. The presenter loads and filters user playlists,
 * delegating the load to an interactor whose Listener reports either the list or a failure, and
 * the view shows progress and the result.
 */
package com.lorbezo.android.emp.module.playlist;

import com.lorbezo.android.emp.models.UserPlaylistModel;

import java.util.List;

public interface IPlaylist {
    interface View {
        void showProgress();

        void hideProgress();

        void onGettingPlaylist(List<UserPlaylistModel> userPlaylistModelList);
    }

    interface Presenter {
        void getUserPlaylist();

        void filterResult(String query);

        void destroy();
    }

    interface Interactor {
        void getUserPlaylist(Listener listener);

        interface Listener {
            void onGettingPlaylist(List<UserPlaylistModel> userPlaylistModelList);

            void onFailure();
        }
    }
}
