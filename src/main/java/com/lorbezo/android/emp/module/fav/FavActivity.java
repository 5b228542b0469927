/*
 * Shows one track list in one of three modes, chosen by the launching intent: a folder when a
 * folder path extra is present, Favorites when there is no path and the playlist id equals the
 * favorites constant, and a user playlist otherwise. initBundle reads the extras, and
 * initVariables wraps a single mSongsList in the SongsAdapter. initViews sets up the list and
 * calls loadTracks, which fills that list through setTracks. Bus events reload or prune the list
 * only for the mode they concern. The adapter's callbacks drive playback, the options sheet, the
 * no-results label and the shown count.
 */
package com.lorbezo.android.emp.module.fav;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.room.entity.PlaylistWithSongsModel;
import com.lorbezo.android.emp.dialogs.SongsAndFolderOptionsDialog;
import com.lorbezo.android.emp.events.AddTracksToPlaylistEvent;
import com.lorbezo.android.emp.events.RefreshFavPlaylistEvent;
import com.lorbezo.android.emp.events.RefreshPlaylistTracksEvent;
import com.lorbezo.android.emp.events.RefreshTracksAndFoldersEvent;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.allsongs.SongsAdapter;
import com.lorbezo.android.emp.module.base.activity.CoordinatorBaseActivity;
import com.lorbezo.android.emp.module.trackstoplaylist.AddTracksToPlaylistActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tracks of one playlist, of Favorites, or of one folder (extra "com.music.player.folder.path"),
 * with the name and the track count. Playlists and Favorites take more tracks through
 * AddTracksToPlaylistActivity.
 */
public class FavActivity extends CoordinatorBaseActivity implements SongsAdapter.IOnSongClickedListener,
        View.OnClickListener {

    @BindView(R.id.rl_container)
    RelativeLayout mContainerRL;
    @BindView(R.id.rv_songs)
    RecyclerView mSongsRV;
    @BindView(R.id.rl_move_to_top)
    RelativeLayout mMoveToTopRL;
    @BindView(R.id.tv_no_results_found)
    TextView mNoResultsFoundTV;
    @BindView(R.id.tv_songs_count)
    TextView mSongsCountTV;
    @BindView(R.id.tv_title)
    TextView mTitleTV;
    @BindView(R.id.tv_tracks)
    TextView mTracksTV;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.ll_title)
    LinearLayout mDetailsLL;
    @BindView(R.id.fab_add_tracks)
    FloatingActionButton mAddTracksFAB;

    /**
     * Stays -1 when the intent has no playlist id extra, as when a folder is opened.
     */
    private long mPlaylistId;
    private String mPlaylistName;
    /**
     * Non-null only in folder mode; every mode check below tests it first.
     */
    private String mFolderPath;
    /**
     * Created once and then refilled in place, because the adapter keeps this same list instance.
     */
    private List<SongsModel> mSongsList;
    private SongsAdapter mAdapter;

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    protected void initBundle(Intent intent) {
        mPlaylistId = intent.getLongExtra("com.music.player.playlist.id", -1);
        mPlaylistName = intent.getStringExtra("com.music.player.playlist.name");
        mFolderPath = intent.getStringExtra("com.music.player.folder.path");
    }

    @Override
    protected int provideContentView() {
        return R.layout.activity_fav;
    }

    @Override
    protected void setToolbarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    protected void initVariables() {
        mSongsList = new ArrayList<>();
        // The adapter is given mSongsList itself, so setTracks must change its contents rather
        // than assign a new list.
        mAdapter = new SongsAdapter(mSongsList, this, this);
    }

    @Override
    protected void initViews() {
        // mPlaylistName must already be set by initBundle; for a folder it holds the directory
        // name that FoldersFragment passes under the playlist name key.
        mTitleTV.setText(mPlaylistName);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSongsRV.setLayoutManager(layoutManager);
        mSongsRV.setAdapter(mAdapter);
        mSongsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The jump-to-top button appears once the first row has scrolled out of view
                // (first visible position 1 or more) and hides again at position 0.
                mMoveToTopRL.setVisibility(layoutManager.findFirstVisibleItemPosition() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mMoveToTopRL.setOnClickListener(this);
        // A folder's tracks are the files in it, so tracks are added to playlists only.
        mAddTracksFAB.setVisibility(mFolderPath == null ? View.VISIBLE : View.GONE);
        mAddTracksFAB.setOnClickListener(this);
        loadTracks();
    }

    @Override
    protected void setMarginFromBottomSheet(int height) {
        // The bottom margin equals the sheet height, so the list ends above the sheet; a height of
        // 0 removes the margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContainerRL.getLayoutParams();
        params.bottomMargin = height;
        mContainerRL.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_tracks:
                Intent intent = new Intent(this, AddTracksToPlaylistActivity.class);
                // Only the name is passed; unlike HomeActivity's create button, no action or
                // create-new flag is set here.
                intent.putExtra("com.music.player.playlist.name", mPlaylistName);
                startActivity(intent);
                break;
            case R.id.rl_move_to_top:
                // Scrolls the list, expands the app bar so the title shows again, and hides the
                // button at once rather than waiting for the next scroll callback.
                mSongsRV.scrollToPosition(0);
                mAppBarLayout.setExpanded(true, true);
                mMoveToTopRL.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private boolean isFavorites() {
        // A folder is never Favorites, even if mPlaylistId matched, because the path is checked
        // first.
        return mFolderPath == null && mPlaylistId == AppConstants.REALM_FAV_PLAYLIST_ID;
    }

    /**
     * Favorites and folders come from TracksHelper; a playlist's tracks from Room.
     */
    private void loadTracks() {
        if (mFolderPath != null) {
            FoldersModel foldersModel = TracksHelper.getInstance().getFolderModel(mFolderPath);
            // A folder missing from the TracksHelper cache yields an empty list and a count of 0
            // rather than a null.
            setTracks(foldersModel == null ? new ArrayList<SongsModel>() : foldersModel.getSongs());
        } else if (isFavorites()) {
            setTracks(TracksHelper.getInstance().getFavSongsList());
        } else {
            // The database query runs on a new thread, off the main thread. The result comes back
            // through runOnUiThread because setTracks changes the adapter and views, which must
            // happen on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PlaylistWithSongsModel playlist = AppDbHelper.getInstance().getAppDatabase()
                            .playlistWithSongsDao().getPlaylistWithSongsById(mPlaylistId);
                    // A playlist id with no row, including the default -1, gives an empty list.
                    final List<SongsModel> songs = playlist == null ? new ArrayList<SongsModel>()
                            : playlist.getSongsFromPlaylist();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTracks(songs);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Replaces the contents of mSongsList, redraws, reruns the adapter's filter with an empty
     * query, and writes the total into mTracksTV. For example, 12 songs give getQuantityString(…,
     * 12, 12): the first 12 picks the plural form and the second fills in the number.
     */
    private void setTracks(List<SongsModel> songsList) {
        mSongsList.clear();
        mSongsList.addAll(songsList);
        mAdapter.notifyDataSetChanged();
        mAdapter.getFilter().filter("");
        mTracksTV.setText(getResources().getQuantityString(R.plurals.plural_tracks_count,
                mSongsList.size(), mSongsList.size()));
    }

    @Override
    public void onPlaylistUpdated() {
        // Reloads from the source of the current mode.
        loadTracks();
    }

    /*
    --------------------------------------------------------------------------------
    EVENTS
    --------------------------------------------------------------------------------
    */

    /**
     * The tracks picked in AddTracksToPlaylistActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddTracksToPlaylistEvent(AddTracksToPlaylistEvent event) {
        // The picked tracks go to the playlist this screen was opened for; in Favorites mode that
        // is the favorites id.
        mPresenter.addSongToPlaylist(event.mSongsList, mPlaylistId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFavPlaylistEvent(RefreshFavPlaylistEvent event) {
        // A refresh of Favorites leaves a playlist or folder shown here untouched.
        if (isFavorites()) {
            loadTracks();
        }
    }

    /**
     * Songs deleted from storage leave every list at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshPlaylistTracksEvent(RefreshPlaylistTracksEvent event) {
        // Works on a copy, because setTracks clears mSongsList before adding the given list, so
        // passing mSongsList itself would leave it empty.
        List<SongsModel> songs = new ArrayList<>(mSongsList);
        Iterator<SongsModel> iterator = songs.iterator();
        while (iterator.hasNext()) {
            String songId = iterator.next().getSongID();
            // Songs are matched by ID, not by object, and the break stops at the first match.
            // Example: tracks A, B, C with B deleted leave A, C and a count of 2.
            for (SongsModel deletedSong : event.mDeletedSongList) {
                if (deletedSong.getSongID().equals(songId)) {
                    iterator.remove();
                    break;
                }
            }
        }
        setTracks(songs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTracksAndFoldersEvent(RefreshTracksAndFoldersEvent event) {
        // Only folder mode follows library rescans; playlists and Favorites reload through their
        // own events.
        if (mFolderPath != null) {
            loadTracks();
        }
    }

    /*
    --------------------------------------------------------------------------------
    SongsAdapter.IOnSongClickedListener
    --------------------------------------------------------------------------------
    */
    @Override
    public void onSongClicked(List<SongsModel> songsModels, int songsPosition) {
        playSongs(songsModels, songsPosition);
    }

    @Override
    public void onLongPressed() {

    }

    /**
     * For a playlist or Favorites the sheet offers removal from it.
     */
    @Override
    public void onSongOptionClick(SongsModel songsModel) {
        // The song is wrapped in a mutable one-element list, since the dialog takes a list of
        // songs.
        List<SongsModel> songs = new ArrayList<>(Collections.singletonList(songsModel));
        // Any mode without a folder path passes mPlaylistId, so Favorites passes the favorites id.
        SongsAndFolderOptionsDialog dialog = mFolderPath == null
                ? new SongsAndFolderOptionsDialog(this, songs, this, mPlaylistId)
                : new SongsAndFolderOptionsDialog(this, songs, this);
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
        // Counts from the adapter go to mSongsCountTV, which is separate from mTracksTV; setTracks
        // always sets mTracksTV to the full list size.
        mSongsCountTV.setText(getResources().getQuantityString(R.plurals.plural_tracks_count, size, size));
    }
}
