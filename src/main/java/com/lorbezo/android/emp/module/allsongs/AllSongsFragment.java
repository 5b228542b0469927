/*
 * Shows the whole library in a fast-scroll list and narrows it by the search that HomeActivity
 * passes in through filter. onCreateView binds the views, builds the adapter over the fragment's
 * own list, and fills that list from the songs TracksHelper already holds. Each load refills the
 * list in place and filters again with the last query. The adapter's filter result comes back
 * through setTracksCount and setNoResultsFoundVisibility. A tap hands the shown list and the
 * tapped position to the hosting activity to play.
 */
package com.lorbezo.android.emp.module.allsongs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.dialogs.SongsAndFolderOptionsDialog;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IOptionsDialogListener;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.base.activity.CoordinatorBaseActivity;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Tracks tab: every song of the library, searchable by title and artist. A tap plays the
 * shown list from that song.
 */
public class AllSongsFragment extends Fragment implements ISongs.View, SongsAdapter.IOnSongClickedListener,
        HomeActivity.IFilterable, View.OnClickListener {

    @BindView(R.id.rv_songs)
    FastScrollRecyclerView mSongsRV;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.rl_move_to_top)
    RelativeLayout mMoveToTopRL;
    @BindView(R.id.tv_no_results_found)
    TextView mNoResultsFoundTV;
    @BindView(R.id.tv_songs_count)
    TextView mSongsCountTV;

    /**
     * The adapter keeps this same list, so onGettingSongs refills it in place rather than
     * replacing it, and the adapter needs no rebuilding.
     */
    private List<SongsModel> mSongsList;
    private SongsAdapter mAdapter;
    /**
     * Starts empty, so the first filter keeps every song; onGettingSongs filters with it again
     * after each load.
     */
    private String mQuery = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_songs, container, false);
        ButterKnife.bind(this, view);

        mSongsList = new ArrayList<>();
        mAdapter = new SongsAdapter(mSongsList, getActivity(), this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSongsRV.setLayoutManager(layoutManager);
        mSongsRV.setAdapter(mAdapter);
        mSongsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Shows the move-to-top button once the top row is past the first one, e.g. with
                // row 3 at the top it appears, and back at row 0 it hides.
                mMoveToTopRL.setVisibility(layoutManager.findFirstVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mMoveToTopRL.setOnClickListener(this);

        // Loads at once from TracksHelper, which also applies any query that filter stored before
        // the view existed.
        onGettingSongs(TracksHelper.getInstance().getSongsList());
        return view;
    }

    /**
     * Clearing the adapter makes filter only store the query until the next onCreateView builds a
     * new adapter and applies it.
     */
    @Override
    public void onDestroyView() {
        // The views stay bound, so a filter result that arrives late still has them to update.
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the move-to-top button uses this listener, so any click returns the list to its
        // first row and hides the button.
        mSongsRV.scrollToPosition(0);
        mMoveToTopRL.setVisibility(View.GONE);
    }

    /**
     * Kept for when the view exists, so a search made before it is applied once it does.
     */
    @Override
    public void filter(String query) {
        mQuery = query;
        if (mAdapter != null) {
            // The filter works off the main thread, and the adapter reports the count and the
            // empty state back once its result is published.
            mAdapter.getFilter().filter(query);
        }
    }

    /*
    --------------------------------------------------------------------------------
    ISongs.View
    --------------------------------------------------------------------------------
    */
    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onGettingSongs(List<SongsModel> songsModelsList) {
        // This dereferences mAdapter, so it must run while the view exists, between onCreateView
        // and onDestroyView.
        mSongsList.clear();
        mSongsList.addAll(songsModelsList);
        // The rows show the adapter's filtered list, which still holds the old songs, so filtering
        // again with mQuery is what puts the new songs on screen.
        mAdapter.notifyDataSetChanged();
        mAdapter.getFilter().filter(mQuery);
        // This goes by the full list, not the filtered one, so a search with no matches leaves the
        // fast scroller on.
        toggleFastScrollerVisibility(songsModelsList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void toggleFastScrollerVisibility(int visibility) {
        // Any value but View.VISIBLE, such as View.GONE or View.INVISIBLE, turns fast scrolling
        // off.
        mSongsRV.setFastScrollEnabled(visibility == View.VISIBLE);
    }

    /*
    --------------------------------------------------------------------------------
    SongsAdapter.IOnSongClickedListener
    --------------------------------------------------------------------------------
    */
    @Override
    public void onSongClicked(List<SongsModel> songsModels, int songsPosition) {
        ((CoordinatorBaseActivity) getActivity()).playSongs(songsModels, songsPosition);
    }

    /**
     * Long presses do nothing on this tab, and canMarkSelectAll below is empty too, since this
     * fragment never switches the adapter to its select view type.
     */
    @Override
    public void onLongPressed() {

    }

    @Override
    public void onSongOptionClick(SongsModel songsModel) {
        // The song goes in as a one-item mutable list, and the hosting activity must implement
        // IOptionsDialogListener or the cast throws ClassCastException.
        SongsAndFolderOptionsDialog dialog = new SongsAndFolderOptionsDialog(getActivity(),
                new ArrayList<>(Collections.singletonList(songsModel)), (IOptionsDialogListener) getActivity());
        dialog.show();
        dialog.setMessage(songsModel.getSongTitle(), songsModel.getSongArtist());
    }

    @Override
    public void canMarkSelectAll(boolean isAllChecked, boolean canShowDoneButton) {

    }

    @Override
    public void setNoResultsFoundVisibility(int visibility) {
        mNoResultsFoundTV.setVisibility(visibility);
    }

    @Override
    public void setTracksCount(int size) {
        // The count picks the plural form and also fills the format argument, e.g. 1 gives the
        // singular string and 5 the plural one.
        mSongsCountTV.setText(mSongsCountTV.getResources().getQuantityString(R.plurals.plural_tracks_count, size, size));
    }
}
