/*
 * Hosts three tab fragments in a pager and sends events on to them: search text to every tab
 * created so far, library loads from the presenter to the Tracks and Folders tabs, and playlist
 * changes to the Playlists tab. mTabs fills in as the pager instantiates each tab. Every push
 * checks for a missing tab, and the data pushes also check for a missing view, before calling in.
 * The presenter is created in initVariables, starts the first load in initViews and is destroyed
 * in onDestroy; bus events and the Settings result trigger further loads.
 */
package com.lorbezo.android.emp.module.home;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.customviews.CustomViewPager;
import com.lorbezo.android.emp.dialogs.CustomProgressDialog;
import com.lorbezo.android.emp.dialogs.PlaylistOptionsDialog;
import com.lorbezo.android.emp.events.FolderExportCompletionEvent;
import com.lorbezo.android.emp.events.RefreshTracksAndFoldersEvent;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IOnSettingsClickListener;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.models.UserPlaylistModel;
import com.lorbezo.android.emp.module.allsongs.AllSongsFragment;
import com.lorbezo.android.emp.module.base.activity.CoordinatorBaseActivity;
import com.lorbezo.android.emp.module.folders.FoldersFragment;
import com.lorbezo.android.emp.module.playlist.PlaylistFragment;
import com.lorbezo.android.emp.module.settings.SettingsActivity;
import com.lorbezo.android.emp.module.trackstoplaylist.AddTracksToPlaylistActivity;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: Tracks, Folders and Playlists tabs, searched from the toolbar, and the button
 * that creates a playlist. It owns the library cache of TracksHelper for as long as it lives.
 */
public class HomeActivity extends CoordinatorBaseActivity implements IHomeMVP.View, IOnSettingsClickListener,
        PlaylistOptionsDialog.IPlaylistOptionsListener, SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Identifies the Settings result in onActivityResult.
     */
    private static final int REQUEST_CODE_SETTINGS = 100;
    private static final int[] TAB_TITLES = {R.string.tab_tracks, R.string.tab_folders, R.string.tab_playlists};
    /**
     * Tab indexes match the order of TAB_TITLES and the cases in HomePagerAdapter.getItem.
     */
    private static final int TAB_TRACKS = 0;
    private static final int TAB_FOLDERS = 1;
    private static final int TAB_PLAYLISTS = 2;

    @BindView(R.id.fab)
    FloatingActionButton mCreatePlaylistFAB;
    @BindView(R.id.view_pager)
    CustomViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.avatar)
    ImageView mToolbarLogoIV;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mHomeABL;
    @BindView(R.id.ll_home)
    LinearLayout mHomeLL;

    private SearchView mSearchView;
    private IHomeMVP.Presenter mHomePresenter;
    private CustomProgressDialog mProgressDialog;
    /**
     * The tab fragments as the pager holds them.
     */
    private final Fragment[] mTabs = new Fragment[TAB_TITLES.length];

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    protected void initBundle(Intent intent) {

    }

    @Override
    protected int provideContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void setToolbarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void initVariables() {
        mHomePresenter = new HomePresenter(this);
        mProgressDialog = new CustomProgressDialog(this);
    }

    @Override
    protected void initViews() {
        // All three tabs stay alive, so each follows the library and the search.
        mViewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        // The adapter records each tab in mTabs as the pager creates it, and filterTabs and the
        // load callbacks rely on that.
        mViewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        mCreatePlaylistFAB.setOnClickListener(this);
        // The settings icon shares this activity's click handler with the create button.
        findViewById(R.id.iv_settings).setOnClickListener(this);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = findViewById(R.id.sv_home);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setQueryHint(getString(R.string.search_songs));
        mSearchView.setOnQueryTextListener(this);
        // Opening the search hides the toolbar logo; closing it shows the logo and clears the
        // filter in every tab.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleToolbarLogoIconVisibility(false);
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                toggleToolbarLogoIconVisibility(true);
                filterTabs("");
                // Returning false keeps the SearchView's own close handling, which collapses the
                // field.
                return false;
            }
        });

        TracksHelper.getInstance().getFavUserPlaylist();
        // Results arrive later through onGettingAllSongs and onGettingAllFolders.
        mHomePresenter.getAllSongsAndFolders(this);
    }

    @Override
    protected void setMarginFromBottomSheet(int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHomeLL.getLayoutParams();
        params.bottomMargin = height;
        mHomeLL.setLayoutParams(params);
        // The button moves up by the sheet height, so a 200 px sheet gives a translation of -200
        // and the button sits above the sheet, as the list does.
        mCreatePlaylistFAB.setTranslationY(-height);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mHomePresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                Intent intent = new Intent(this, AddTracksToPlaylistActivity.class);
                // The action and the create-new flag mark this start as creating a new playlist,
                // unlike FavActivity, which passes only the playlist name.
                intent.setAction("com.music.create.playlist");
                intent.putExtra("com.music.player.create.new.playlist", true);
                startActivity(intent);
                break;
            case R.id.iv_settings:
                onSettingsClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Settings answers only when the exported-folders setting changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled Settings screen, or one that returns no data, leaves the library as it is.
        if (requestCode == REQUEST_CODE_SETTINGS && resultCode == RESULT_OK && data != null) {
            // A true extra loads exported folders from the fixed export path; false, or a missing
            // extra, removes them.
            if (data.getBooleanExtra("com.music.extra.sync.music", false)) {
                mHomePresenter.getExportedSongsAndFolders(this, AppConstants.EXPORTED_PLAYLIST_PATH);
            } else {
                mHomePresenter.removeExportedSongsAndFolders(this);
            }
        }
    }

    /*
    --------------------------------------------------------------------------------
    SEARCH
    --------------------------------------------------------------------------------
    */
    @Override
    protected void onSearchQuery(String query) {
        // Expands the search field and shows the text without submitting it, then filters
        // directly.
        mSearchView.setIconified(false);
        mSearchView.setQuery(query, false);
        filterTabs(query);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterTabs(query);
        // Clearing focus hides the keyboard once the query is submitted; returning true marks the
        // submit as handled.
        mSearchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterTabs(newText);
        return true;
    }

    /**
     * Tabs the pager has not created yet are null and are skipped. Every created tab must
     * implement IFilterable, or the cast fails.
     */
    private void filterTabs(String query) {
        for (Fragment fragment : mTabs) {
            if (fragment != null) {
                ((IFilterable) fragment).filter(query);
            }
        }
    }

    /*
    --------------------------------------------------------------------------------
    EVENTS
    --------------------------------------------------------------------------------
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTracksAndFoldersEvent(RefreshTracksAndFoldersEvent event) {
        // A library rescan reloads both songs and folders.
        mHomePresenter.getAllSongsAndFolders(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderExportCompletionEvent(FolderExportCompletionEvent event) {
        // Exported folders load only while the view-exported-folders setting is on. They load from
        // the path the event carries, not the fixed path used after Settings.
        if (AppSharedPreference.getInstance().getBoolean("key.view.exported.folders.on.off", false)) {
            mHomePresenter.getExportedSongsAndFolders(this, event.mPath);
        }
    }

    /*
    --------------------------------------------------------------------------------
    IHomeMVP.View
    --------------------------------------------------------------------------------
    */
    @Override
    public void onGettingAllFolders(List<FoldersModel> allFolders) {
        FoldersFragment fragment = (FoldersFragment) mTabs[TAB_FOLDERS];
        // FoldersFragment.onGettingFolders uses the adapter made in onCreateView, so the call
        // waits for a view; a later onCreateView reads the cache itself.
        if (fragment != null && fragment.getView() != null) {
            fragment.onGettingFolders(allFolders);
        }
    }

    @Override
    public void onGettingAllSongs(List<SongsModel> allSongs) {
        AllSongsFragment fragment = (AllSongsFragment) mTabs[TAB_TRACKS];
        // AllSongsFragment gets the same guard as the Folders tab: it must exist and have a view.
        if (fragment != null && fragment.getView() != null) {
            fragment.onGettingSongs(allSongs);
        }
    }

    @Override
    public void showProgressDialog() {
        mProgressDialog.show();
        mProgressDialog.setMessage(getString(R.string.please_wait));
        // The Tracks tab shows its own progress alongside the dialog when its view exists.
        AllSongsFragment fragment = (AllSongsFragment) mTabs[TAB_TRACKS];
        if (fragment != null && fragment.getView() != null) {
            fragment.showProgress();
        }
    }

    @Override
    public void dismissProgressDialog() {
        mProgressDialog.dismiss();
        AllSongsFragment fragment = (AllSongsFragment) mTabs[TAB_TRACKS];
        if (fragment != null && fragment.getView() != null) {
            fragment.hideProgress();
        }
    }

    /*
    --------------------------------------------------------------------------------
    SETTINGS AND PLAYLISTS
    --------------------------------------------------------------------------------
    */
    @Override
    public void onSettingsClicked() {
        // Started for a result so that onActivityResult can react to the exported-folders setting.
        startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_CODE_SETTINGS);
    }

    @Override
    public void toggleToolbarLogoIconVisibility(boolean show) {
        mToolbarLogoIV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRenamePlaylist(UserPlaylistModel playlist, String playlistName) {
        // The playlist is passed to the presenter by its id only.
        mPresenter.renamePlaylist(playlist.getPlaylistId(), playlistName);
    }

    @Override
    public void onConfirmPlaylistDelete(UserPlaylistModel playlistModel) {
        mPresenter.deletePlaylist(playlistModel.getPlaylistId());
    }

    @Override
    public void onPlaylistUpdated() {
        PlaylistFragment fragment = (PlaylistFragment) mTabs[TAB_PLAYLISTS];
        // The Playlists tab refreshes only once the pager has created it.
        if (fragment != null) {
            fragment.refreshPlaylists();
        }
    }

    /**
     * A tab that the toolbar search filters.
     */
    public interface IFilterable {
        void filter(String query);
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager holds no tab for the position; any position
            // other than 0 and 1 gives a PlaylistFragment.
            switch (position) {
                case TAB_TRACKS:
                    return new AllSongsFragment();
                case TAB_FOLDERS:
                    return new FoldersFragment();
                default:
                    return new PlaylistFragment();
            }
        }

        /**
         * Keeps the instance the pager uses, which after a recreation is the restored one.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter reuses a fragment it finds in the FragmentManager before
            // calling getItem, so storing this returned object keeps mTabs pointing at the live
            // tabs.
            mTabs[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count follows TAB_TITLES, which also sized mTabs.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab's title comes from TAB_TITLES at the same index.
            return getString(TAB_TITLES[position]);
        }
    }
}
