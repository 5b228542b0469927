/*
 * Hosts the playlists list, hands loading and filtering to a PlaylistPresenter and shows what it
 * sends back. The adapter shares mPlaylistList, which onGettingPlaylist empties and refills before
 * notifying, so the adapter is never replaced. Loading starts in onStart, and EventBus events
 * reload it while the fragment is started; the search query outlives view rebuilds and is applied
 * to each new presenter.
 */
package com.lorbezo.android.emp.module.playlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.dialogs.PlaylistOptionsDialog;
import com.lorbezo.android.emp.events.RefreshFavPlaylistEvent;
import com.lorbezo.android.emp.events.RefreshTracksAndFoldersEvent;
import com.lorbezo.android.emp.models.UserPlaylistModel;
import com.lorbezo.android.emp.module.fav.FavActivity;
import com.lorbezo.android.emp.module.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Playlists tab: Favorites first, then the user's playlists. It reloads whenever it comes
 * back into view, so changes made on other screens show.
 */
public class PlaylistFragment extends Fragment implements IPlaylist.View,
        PlaylistAdapter.IOnUserPlaylistClickedListener, HomeActivity.IFilterable {

    private ProgressBar mProgressBar;
    private TextView mNoResultsFoundTV;
    private List<UserPlaylistModel> mPlaylistList;
    private PlaylistAdapter mAdapter;
    private IPlaylist.Presenter mPresenter;
    /**
     * Kept across onDestroyView, unlike the presenter, so a filter set while the view was gone is
     * applied when the view is created again.
     */
    private String mQuery = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mNoResultsFoundTV = view.findViewById(R.id.tv_no_results_found);
        RecyclerView playlistRV = view.findViewById(R.id.rv_playlist);

        mPlaylistList = new ArrayList<>();
        mAdapter = new PlaylistAdapter(getActivity(), mPlaylistList, this);
        playlistRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        playlistRV.setAdapter(mAdapter);

        mPresenter = new PlaylistPresenter(this, getActivity());
        // The query is set on the new presenter before it has data, so the first load is already
        // filtered; an empty query matches every name.
        if (!mQuery.isEmpty()) {
            mPresenter.filterResult(mQuery);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while stopped are missed;
        // the refresh in onStart picks up those changes instead.
        EventBus.getDefault().register(this);
        refreshPlaylists();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mPresenter.destroy();
        // Cleared so refreshPlaylists and filter do nothing until onCreateView creates a new
        // presenter.
        mPresenter = null;
        super.onDestroyView();
    }

    /**
     * Does nothing while the view is destroyed; results come back through onGettingPlaylist.
     */
    public void refreshPlaylists() {
        if (mPresenter != null) {
            mPresenter.getUserPlaylist();
        }
    }

    @Override
    public void filter(String query) {
        // Stored first, so the query is kept even when there is no presenter to apply it to.
        mQuery = query;
        if (mPresenter != null) {
            mPresenter.filterResult(query);
        }
    }

    /**
     * Favorites change from the player's heart and when they are first loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFavEvent(RefreshFavPlaylistEvent event) {
        refreshPlaylists();
    }

    /**
     * Songs deleted from storage have left the playlists and Favorites.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTracksAndFoldersEvent(RefreshTracksAndFoldersEvent event) {
        refreshPlaylists();
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onGettingPlaylist(List<UserPlaylistModel> userPlaylistModelList) {
        mPlaylistList.clear();
        mPlaylistList.addAll(userPlaylistModelList);
        mAdapter.notifyDataSetChanged();
        // The message shows whenever the filtered list is empty, for example when the query
        // matches no playlist name.
        mNoResultsFoundTV.setVisibility(mPlaylistList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserPlaylistClicked(UserPlaylistModel playlist) {
        Intent intent = new Intent(getActivity(), FavActivity.class);
        // Favorites and user playlists both open FavActivity, told apart only by these id and name
        // extras.
        intent.putExtra("com.music.player.playlist.id", playlist.getPlaylistId());
        intent.putExtra("com.music.player.playlist.name", playlist.getPlaylistName());
        startActivity(intent);
    }

    @Override
    public void onOptionsClicked(UserPlaylistModel playlist) {
        showPlaylistOptionsDialog(playlist);
    }

    @Override
    public void showPlaylistOptionsDialog(UserPlaylistModel playListModel) {
        // The host activity must implement PlaylistOptionsDialog.IPlaylistOptionsListener, or this
        // cast throws ClassCastException.
        new PlaylistOptionsDialog(getActivity(), playListModel,
                (PlaylistOptionsDialog.IPlaylistOptionsListener) getActivity()).show();
    }
}
