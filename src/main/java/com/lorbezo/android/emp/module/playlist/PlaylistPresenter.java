/*
 * Keeps the last full list from the interactor and the last query, and sends the view only the
 * playlists whose lower-cased name contains the query. A new query refilters the kept list at once
 * without reloading, and a new load is filtered with the current query.
 */
package com.lorbezo.android.emp.module.playlist;

import android.content.Context;

import com.lorbezo.android.emp.models.UserPlaylistModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the playlists through the interactor and shows those whose name matches the last query.
 */
public class PlaylistPresenter implements IPlaylist.Presenter, IPlaylist.Interactor.Listener {

    private IPlaylist.View mView;
    private final IPlaylist.Interactor mInteractor;
    private List<UserPlaylistModel> mPlaylistList = new ArrayList<>();
    private String mQuery = "";

    public PlaylistPresenter(IPlaylist.View view, Context context) {
        mView = view;
        mInteractor = new PlaylistInteractor();
    }

    @Override
    public void getUserPlaylist() {
        if (mView != null) {
            mView.showProgress();
            // The progress shown here is hidden again in onGettingPlaylist or onFailure.
            mInteractor.getUserPlaylist(this);
        }
    }

    @Override
    public void filterResult(String query) {
        // Null becomes empty, and the query is trimmed and lower-cased, so " Rock " matches "Road
        // Rock Mix".
        mQuery = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        if (mView != null) {
            mView.onGettingPlaylist(getFilteredList());
        }
    }

    @Override
    public void destroy() {
        // Results arriving after this are still stored but not shown.
        mView = null;
    }

    @Override
    public void onGettingPlaylist(List<UserPlaylistModel> userPlaylistModelList) {
        mPlaylistList = userPlaylistModelList;
        if (mView != null) {
            mView.hideProgress();
            mView.onGettingPlaylist(getFilteredList());
        }
    }

    @Override
    public void onFailure() {
        if (mView != null) {
            mView.hideProgress();
        }
    }

    private List<UserPlaylistModel> getFilteredList() {
        List<UserPlaylistModel> filteredList = new ArrayList<>();
        for (UserPlaylistModel playlist : mPlaylistList) {
            // contains is true for an empty query, so an empty query returns every playlist.
            if (playlist.getPlaylistName().toLowerCase(Locale.getDefault()).contains(mQuery)) {
                filteredList.add(playlist);
            }
        }
        return filteredList;
    }
}
