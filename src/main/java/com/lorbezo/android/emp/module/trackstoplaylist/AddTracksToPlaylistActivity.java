/*
 * Shows every song from TracksHelper in a selectable, searchable list, and sends the chosen tracks
 * to a playlist. The SongsAdapter holds the same list as the activity. It reports selection
 * changes back through canMarkSelectAll, which keeps the select-all checkbox, the counter and the
 * create button in step. The launch extras and intent action set the mode: naming a new playlist,
 * adding tracks to an existing one through the presenter, or posting the selection on EventBus and
 * closing. Search text reaches the adapter filter both live from the SearchView and through
 * ACTION_SEARCH intents in onNewIntent.
 */
package com.lorbezo.android.emp.module.trackstoplaylist;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.events.AddTracksToPlaylistEvent;
import com.lorbezo.android.emp.events.UpdateBackgroundImageEvent;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IOnPlaylistNameListener;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.allsongs.SongsAdapter;
import com.lorbezo.android.emp.module.base.activity.BaseActivity;
import com.lorbezo.android.emp.utility.Utils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTracksToPlaylistActivity extends BaseActivity implements SongsAdapter.IOnSongClickedListener,
        SearchView.OnQueryTextListener, View.OnClickListener, IOnPlaylistNameListener {

    @BindView(R.id.rv_tracks)
    FastScrollRecyclerView mTracksRV;
    @BindView(R.id.tv_no_results_found)
    TextView mNoResultsFoundTV;
    @BindView(R.id.check_box)
    CheckBox mSelectAllCB;
    @BindView(R.id.tv_playlist_songs_selected)
    TextView mTracksSelectedTV;
    @BindView(R.id.ll_toolbar_bottom)
    LinearLayout mBottomToolbarLL;
    @BindView(R.id.btn_create_playlist)
    Button mCreatePlaylistBtn;
    @BindView(R.id.et_playlist_name)
    EditText mPlaylistNameET;
    @BindView(R.id.iv_close_toolbar)
    ImageView mCloseIV;

    /**
     * Shared by reference with the adapter, so it is refilled in place and never replaced.
     */
    private List<SongsModel> mTracksList;
    private SongsAdapter mAdapter;
    /**
     * The checkbox click toggles based on this flag, not on the checkbox state. canMarkSelectAll
     * keeps the flag in sync when single tracks are selected.
     */
    private boolean mIsSelectAllChecked;
    private SearchView mSearchView;
    /**
     * Returns true for both expand and collapse, so the search action view opens and closes
     * normally.
     */
    private MenuItemCompat.OnActionExpandListener mSearchActionExpandListener = new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            return true;
        }
    };
    /**
     * Re-evaluates the create button on every edit of the name field.
     */
    private TextWatcher mPlaylistNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            toggleCreateButtonEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Read from the launch extras. False means tracks are being added to an existing playlist,
     * whose name is shown read-only.
     */
    private boolean mIsCreateNewPlaylist;

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    protected void initBundle(Intent intent) {
        // toggleCreateButtonEnable reads both the bound name field and the adapter, so binding and
        // initVariables must have run before this. Without extras, the button state is left
        // unchanged here.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mIsCreateNewPlaylist = bundle.getBoolean("com.music.player.create.new.playlist", false);
                String playlistName = bundle.getString("com.music.player.playlist.name");
                // For an existing playlist, the name is filled in and the field is made
                // unfocusable so it cannot be edited. The button is relabelled to add tracks.
                if (!mIsCreateNewPlaylist) {
                    mPlaylistNameET.setText(playlistName != null ? playlistName : "");
                    mPlaylistNameET.clearFocus();
                    mPlaylistNameET.setFocusable(false);
                    mPlaylistNameET.setFocusableInTouchMode(false);
                    mCreatePlaylistBtn.setText(R.string.action_add_tracks);
                }
                toggleCreateButtonEnable();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.add_tracks_to_playlist_activity_menu, menu);

        // The search view is the menu item's action view. The searchable info from SearchManager
        // lets a submitted query arrive as an ACTION_SEARCH intent, which onNewIntent handles.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.search_songs));

        EditText searchTextView = mSearchView.findViewById(R.id.search_src_text);
        searchTextView.setHintTextColor(ContextCompat.getColor(this, R.color.colorSearchHintColor));

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            Drawable searchIcon = searchMenuItem.getIcon();
            searchIcon.setTint(ContextCompat.getColor(this, R.color.colorBlackShade));
            searchMenuItem.setIcon(searchIcon);
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, mSearchActionExpandListener);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setMarginFromBottomSheet(int height) {

    }

    /**
     * Replaces the list contents and then filters with an empty query, so the adapter shows the
     * whole new list.
     */
    private void addSongsToList(List<SongsModel> songsModelList) {
        mTracksList.clear();
        mTracksList.addAll(songsModelList);
        mAdapter.notifyDataSetChanged();
        mAdapter.getFilter().filter("");
    }

    @Override
    protected void setToolbarTitle() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
    }

    /**
     * Search intent gets received while launching from search menu item
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setQuery with submit set to false shows the text without firing onQueryTextSubmit again.
        // The filter is applied directly instead.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            mSearchView.setQuery(query, false);
            mAdapter.getFilter().filter(query);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected int provideContentView() {
        // Clears fullscreen before the layout is used, so this screen shows the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_add_tracks_to_playlist;
    }

    @Override
    protected void initViews() {
        // The adapter and list come from initVariables, which must have run first.
        mTracksRV.setLayoutManager(new LinearLayoutManager(this));
        mTracksRV.setAdapter(mAdapter);
        addSongsToList(TracksHelper.getInstance().getSongsList());
        mSelectAllCB.setOnClickListener(this);
        mCreatePlaylistBtn.setOnClickListener(this);
        mCloseIV.setOnClickListener(this);
        mPlaylistNameET.addTextChangedListener(mPlaylistNameTextWatcher);
    }

    @Override
    protected void initVariables() {
        // This activity is passed in as the adapter's callbacks. The adapter is switched into
        // selection mode, so taps select tracks instead of playing them.
        mTracksList = new ArrayList<>();
        mAdapter = new SongsAdapter(mTracksList, this, this);
        mAdapter.setViewType(AppConstants.SELECT_VIEW_TYPE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return item.getItemId() == R.id.action_search ? super.onOptionsItemSelected(item) :
                super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_box:
                if (mAdapter != null) {
                    // Toggles by the stored flag: a first tap checks every track and a second
                    // unchecks them all. The counter then shows the size of the selected map, for
                    // example 12 tracks selected, followed by 0 after the second tap.
                    if (mIsSelectAllChecked) {
                        mAdapter.uncheckAllTracks();
                        mIsSelectAllChecked = false;
                    } else {
                        mAdapter.checkAllTracks();
                        mIsSelectAllChecked = true;
                    }
                    mTracksSelectedTV.setText(String.format(Locale.getDefault(), getString(R.string.format_tracks_selected), mAdapter.getSelectedSongsMap().size()));
                    toggleCreateButtonEnable();
                }
                break;

            case R.id.btn_create_playlist:
                List<SongsModel> selectedTracks = mAdapter.getSelectedSongs();

                // If nothing is selected, a snackbar asks the user to choose tracks and no
                // playlist action runs.
                if (selectedTracks != null && !selectedTracks.isEmpty()) {
                    // The create-playlist action either validates the new name, with the answer
                    // coming back in isPlaylistNameExists, or has the presenter add the tracks to
                    // the existing playlist. Any other action posts the selection on EventBus to
                    // the opener and closes.
                    if ("com.music.create.playlist".equals(getIntent().getAction())) {
                        if (mIsCreateNewPlaylist) {
                            String playlistName = mPlaylistNameET.getText().toString();
                            Utils.isPlaylistNameExists(playlistName, selectedTracks, AddTracksToPlaylistActivity.this);
                        } else {
                            mPresenter.addSongToPlaylist(selectedTracks);
                        }
                    } else {
                        // A new ArrayList is posted, so subscribers hold their own list instead of
                        // the adapter's.
                        EventBus.getDefault().post(new AddTracksToPlaylistEvent(new ArrayList<SongsModel>(selectedTracks)));
                        finish();
                    }
                } else {
                    Utils.showSnackBar(getParentView(), R.string.select_tracks);
                }
                break;
            case R.id.iv_close_toolbar:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSongClicked(List<SongsModel> songsModels, int songsPosition) {

    }

    @Override
    public void onLongPressed() {

    }

    @Override
    public void onSongOptionClick(SongsModel songsModel) {

    }

    /**
     * Called by the adapter after selection changes. It copies the adapter's all-checked state
     * into the flag and checkbox, then refreshes the counter and the button.
     */
    @Override
    public void canMarkSelectAll(boolean isAllChecked, boolean canShowDoneButton) {
        mIsSelectAllChecked = isAllChecked;
        mSelectAllCB.setChecked(isAllChecked);
        mTracksSelectedTV.setText(String.format(Locale.getDefault(), getString(R.string.format_tracks_selected), mAdapter.getSelectedSongsMap().size()));
        toggleCreateButtonEnable();
    }

    @Override
    public void setNoResultsFoundVisibility(int visibility) {
        // Lets the adapter show or hide the empty-state text after filtering.
        mNoResultsFoundTV.setVisibility(visibility);
    }

    @Override
    public void setTracksCount(int size) {

    }

    @Override
    public void onPlaylistUpdated() {
        // Closes the screen once the playlist is reported as updated.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null)
            mAdapter.backToNormalWithoutNotify();
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering is skipped when there are no tracks. Returning false lets the SearchView carry
        // out its default submit, which sends the search intent handled in onNewIntent.
        if (!mTracksList.isEmpty()) {
            mAdapter.getFilter().filter(query);
            mSearchView.clearFocus();
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters live on each keystroke. Returning true marks the change as handled.
        if (!mTracksList.isEmpty()) {
            mAdapter.getFilter().filter(newText);
        }
        return true;
    }

    /**
     * Sticky, so when onStart registers this activity, the latest background event is delivered
     * right away on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateBgEvent(UpdateBackgroundImageEvent event) {
        updateBackground(event.mSongUri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started, and onStop undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // The isRegistered check keeps unregister from running for a subscriber that was never
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * This function will toggle create button state.
     * Button is enabled if Edit text is not empty and atleast one song is selected.
     */
    private void toggleCreateButtonEnable() {
        // Both conditions must hold. A typed name with zero tracks selected, or three tracks with
        // an empty name, leaves the button disabled.
        mCreatePlaylistBtn.setEnabled(!mPlaylistNameET.getText().toString().isEmpty() && !mAdapter.getSelectedSongsMap().isEmpty());
    }

    @Override
    public void isPlaylistNameExists(boolean isPlaylistNameExists, List<SongsModel> selectedSongs, String playlistName) {
        // Receives the answer from Utils.isPlaylistNameExists. A taken name puts an error on the
        // field and nothing is created. A free name goes to the presenter to create the playlist
        // with the selected songs.
        if (isPlaylistNameExists)
            mPlaylistNameET.setError(getString(R.string.err_playlist_name_exists));
        else
            mPresenter.createNewPlaylist(selectedSongs, playlistName);
    }
}
