/*
 * Shows music library statistics as a list of inflated title/value rows built from a
 * MusicStatsDetailsModel. initVariables registers this activity as the MusicStatsHelper callback,
 * creates the presenter and asks it for details. The presenter either shows progress while
 * analysis runs or passes a model to showDetails. When analysis completes, onAnalyzingComplete
 * hides progress and fetches again. Between onStart and onStop the activity also listens on the
 * default EventBus for background image updates.
 */
package com.lorbezo.android.emp.module.musicstats;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.events.UpdateBackgroundImageEvent;
import com.lorbezo.android.emp.helper.MusicStatsHelper;
import com.lorbezo.android.emp.models.MusicStatsDetailsModel;
import com.lorbezo.android.emp.module.base.activity.BaseActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicStatsActivity extends BaseActivity implements IMusicStatsContract.View, MusicStatsHelper.IMusicStatsCallback {

    /**
     * Set by ButterKnife.bind in onCreatingBase, like the container below.
     */
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Container that each heading row from setDetail is appended to, in call order.
     */
    @BindView(R.id.ll_details)
    LinearLayout mDetailsLL;

    /**
     * Created in initVariables. onAnalyzingComplete uses it to fetch again.
     */
    private IMusicStatsContract.Presenter mPresenter;

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    protected void initBundle(Intent intent) {

    }

    @Override
    protected void setToolbarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.music_stats);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHomeClicked;
        // The toolbar up arrow closes the screen and reports the item as handled; any other item
        // goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            isHomeClicked = true;
            finish();
        } else {
            isHomeClicked = super.onOptionsItemSelected(item);
        }
        return isHomeClicked;
    }

    @Override
    protected int provideContentView() {
        return R.layout.activity_music_stats;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initVariables() {
        //noinspection ConstantConditions
        MusicStatsHelper.getInstance().setMusicStatsCallback(this);
        // The helper callback set just above has to be in place before this first fetch. If
        // analysis is running, fetchDetails only shows progress, and the details come later
        // through onAnalyzingComplete.
        mPresenter = new MusicStatsPresenter(this);
        mPresenter.fetchDetails();
    }

    @Override
    protected void setMarginFromBottomSheet(int height) {

    }

    /**
     * Because the subscription is sticky, registering in onStart delivers the latest posted
     * background event at once, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateBgEvent(UpdateBackgroundImageEvent event) {
        updateBackground(event.mSongUri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Checked first so that unregister is only called for a subscriber that is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initVariables; passing null stops this destroyed activity
        // from being the helper's callback.
        MusicStatsHelper.getInstance().setMusicStatsCallback(null);
        super.onDestroy();
    }

    /*
    --------------------------------------------------------------------------------
    IMPLEMENTED METHODS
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
    public void showDetails(MusicStatsDetailsModel musicStatsDetailsModel) {
        hideProgress();
        String totalTracks = musicStatsDetailsModel.getTotalTracks();
        String totalFolders = musicStatsDetailsModel.getTotalFolders();
        String totalDuration = musicStatsDetailsModel.getTotalDuration();
        String totalSize = musicStatsDetailsModel.getTotalSize();
        Map<String, Integer> typeMap = musicStatsDetailsModel.getExtWiseFilesCount();

        // TextUtils.isEmpty is true for null as well. Values the presenter left unset, such as
        // counts from a null song or folder list, therefore get no row.
        if (!TextUtils.isEmpty(totalTracks)) {
            setDetail("Total Tracks", totalTracks, false);
        }

        if (!TextUtils.isEmpty(totalFolders)) {
            setDetail("Total Folders", totalFolders, false);
        }

        if (!TextUtils.isEmpty(totalDuration)) {
            setDetail("Total Duration", totalDuration, false);
        }

        if (!TextUtils.isEmpty(totalSize)) {
            setDetail("Total Size", totalSize, false);
        }

        // A non-empty map gives a heading whose value is the number of distinct types, followed by
        // one sub-row per entry. For example, {mp3=10, flac=3} gives "Total File Types" 2, then
        // "mp3 Files" 10 and "flac Files" 3, in the map's iteration order.
        if (typeMap.size() > 0) {
            // Passing true makes setDetail return the heading view, so the sub-rows can be nested
            // inside it.
            LinearLayout subDataLL = setDetail("Total File Types", String.valueOf(typeMap.size()), true);

            for (Map.Entry<String, Integer> entry : typeMap.entrySet()) {
                setSubDetail(subDataLL, entry.getKey() + " Files", String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    public void onAnalyzingComplete() {
        // Fetches again once analysis is done, so the screen gets the details that the earlier
        // fetch could only show progress for.
        hideProgress();
        mPresenter.fetchDetails();
    }

    /*
    --------------------------------------------------------------------------------
    PRIVATE METHODS
    --------------------------------------------------------------------------------
    */
    private LinearLayout setDetail(String title, String detail, boolean isExpandable) {
        // Inflating against mDetailsLL without attaching gives the row LinearLayout layout params
        // and leaves the adding to the explicit addView call.
        View row = LayoutInflater.from(this).inflate(R.layout.custom_music_stats_heading_row, mDetailsLL, false);
        LinearLayout detailParentLL = row.findViewById(R.id.ll_parent_detail);
        TextView titleTV = row.findViewById(R.id.tv_detail_title);
        TextView detailTV = row.findViewById(R.id.tv_detail);


        titleTV.setText(title);
        detailTV.setText(detail);
        mDetailsLL.addView(detailParentLL);

        if (isExpandable) {
            return detailParentLL;
        }

        return null;
    }

    /**
     * Same pattern as setDetail, using the subheading layout, but the row goes into the given
     * heading view instead of mDetailsLL. parentDetailLL must be non-null, so callers pass the
     * result of setDetail with isExpandable true.
     */
    private void setSubDetail(LinearLayout parentDetailLL, String title, String detail) {
        View row = LayoutInflater.from(this).inflate(R.layout.custom_music_stats_subheading_row, mDetailsLL, false);
        LinearLayout detailParentLL = row.findViewById(R.id.ll_parent_detail);
        TextView titleTV = row.findViewById(R.id.tv_detail_title);
        TextView detailTV = row.findViewById(R.id.tv_detail);

        titleTV.setText(title);
        detailTV.setText(detail);

        // Inserts before the parent's current last child, so that child always stays last and
        // sub-rows keep their call order. With children [A, B], the first sub-row X goes to index
        // 1, giving [A, X, B]; the next sub-row Y goes to index 2, giving [A, X, Y, B].
        parentDetailLL.addView(detailParentLL, parentDetailLL.getChildCount() - 1);
    }
}
