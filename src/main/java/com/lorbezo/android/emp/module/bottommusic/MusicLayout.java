/*
 * A bottom-sheet music player view. Collapsed, it shows a preview bar with play/pause, next and
 * previous buttons and a linear seek bar; expanded, it shows full-screen controls, a circular seek
 * arc, favorite and repeat buttons, and a searchable, reorderable list of the current queue.
 * Playback actions go to an IMusic.Presenter, which calls back into updateUi, updateState,
 * showMusicLayout and hideMusicLayout. Queue edits write straight into MusicHelper's shared
 * current queue and current position. Progress and waveform data arrive by broadcast between
 * setMediaController and unregisterMediaCallback. The expected call order is constructor, then
 * initBottomSheetBehaviour once attached to a CoordinatorLayout, then setMediaController; every
 * method that touches mBottomSheetBehavior needs that second step first.
 */
package com.lorbezo.android.emp.module.bottommusic;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.customviews.CustomAppBarLayout;
import com.lorbezo.android.emp.customviews.SeekArc;
import com.lorbezo.android.emp.customviews.waveview.MusicWave;
import com.lorbezo.android.emp.dialogs.CurrentQueueDialog;
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.QueueItemTouchHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.currentqueue.CurrentQueueAdapter;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for the seek controls, the search view, the app bar, the queue adapter
 * and the queue options dialog, so every user event on the player is routed back into this one
 * class.
 */
public class MusicLayout extends FrameLayout implements IMusic.View, CurrentQueueAdapter.ICurrentQueueClickListener,
        SeekBar.OnSeekBarChangeListener, CurrentQueueDialog.ICurrentQueueDialogCallbackListener,
        CustomAppBarLayout.IOnStateChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        View.OnClickListener, SeekArc.OnSeekArcChangeListener, View.OnTouchListener {
    @BindView(R.id.wv_music)
    MusicWave mMusicWV;
    /**
     * The controls strip, whose touches are swallowed by onTouch.
     */
    @BindView(R.id.rl_music_controls)
    RelativeLayout mMusicControlsRL;
    /**
     * Expanded circular seek control; it is always given the same max and progress as the
     * collapsed seek bar below.
     */
    @BindView(R.id.expanded_seekbar)
    SeekArc mSongDurationSB;
    @BindView(R.id.rl_move_to_top)
    RelativeLayout mMoveToTopRL;
    @BindView(R.id.app_bar_layout)
    CustomAppBarLayout mMusicABL;
    @BindView(R.id.tv_current_duration)
    TextView mCurrentTimeTV;
    @BindView(R.id.tv_final_duration)
    TextView mFinalTimeTV;
    @BindView(R.id.iv_song_thumbnail)
    ImageView mThumbnailIV;
    @BindView(R.id.tv_song_name)
    TextView mSongNameTV;
    @BindView(R.id.tv_song_artist)
    TextView mSongArtistTV;
    /**
     * Collapsed linear seek bar, kept in step with the seek arc by the progress receiver and both
     * stop-tracking handlers.
     */
    @BindView(R.id.collapsed_seekBar)
    SeekBar mCollapsedSongDurationSB;
    @BindView(R.id.tv_current_queue_count)
    TextView mCurrentQueueCountTV;
    @BindView(R.id.ll_current_queue_header)
    LinearLayout mCurrentQueueHeaderLL;
    @BindView(R.id.tv_bottom_music_current_duration)
    TextView mCollapsedCurrentTimeTV;
    @BindView(R.id.tv_bottom_music_final_duration)
    TextView mCollapsedFinalTimeTV;
    @BindView(R.id.rv_current_playlist)
    RecyclerView mCurrentSongsRV;
    @BindView(R.id.rl_expanded_music)
    RelativeLayout mExpandedMusicLayoutRL;
    @BindView(R.id.rl_music_layout)
    RelativeLayout mMusicLayoutRL;
    @BindView(R.id.iv_play_pause)
    ImageView mPlayPauseIV;
    @BindView(R.id.iv_previous_song)
    ImageView mPreviousIV;
    @BindView(R.id.iv_next_song)
    ImageView mNextIV;
    @BindView(R.id.iv_song_thumbnail_full_screen_image)
    ImageView mFullScreenThumbnailIV;
    @BindView(R.id.tv_song_name_full_screen)
    TextView mFullScreenSongNameTV;
    @BindView(R.id.tv_song_artist_full_screen)
    TextView mFullScreenSongArtistTV;
    @BindView(R.id.iv_repeat_song)
    ImageView mRepeatIV;
    @BindView(R.id.iv_fav)
    ImageView mFavIV;
    @BindView(R.id.iv_play_pause_full_screen)
    ImageView mFullScreenPlayPauseIV;
    @BindView(R.id.iv_next_song_full_screen)
    ImageView mNextFullScreenIV;
    @BindView(R.id.iv_previous_song_full_screen)
    ImageView mPreviousFullScreenIV;
    @BindView(R.id.rl_bottom_sheet)
    RelativeLayout mBottomSheetRL;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.sv_tracks)
    SearchView mSearchView;
    @BindView(R.id.tv_no_results_found)
    TextView mNoTracksFoundTV;
    /**
     * Null until initBottomSheetBehaviour runs; showMusicLayout, hideMusicLayout, collapse,
     * expand, onCLick, onSongRemove and both state getters dereference it.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Gate against repeated queue taps: onClick(int) clears it before asking the presenter to
     * play, and updateEqualizerState sets it again when the presenter reports the next playback
     * state.
     */
    private boolean canPlayNow = true;
    /**
     * Set just before each receiver is registered and cleared on unregistering, so
     * unregisterMediaCallback never unregisters a receiver that is not registered.
     */
    private boolean mIsProgressReceiverRegistered;
    private boolean mIsWaveFormDataReceiverRegistered;
    /**
     * Natural height of the collapsed bar, used as the sheet's peek height and as part of the
     * bottom margin passed to the host.
     */
    private int mMusicLayoutHeight;
    /**
     * Bar height as a fraction of screen height; for example, a 150 px bar on a 1920 px screen
     * gives about 0.078.
     */
    private float mRatio;
    private IMusic.Presenter mPresenter;
    private CurrentQueueAdapter mAdapter;
    private AppSharedPreference mPreference;
    private IPlayerListener mListener;
    /**
     * Records only the last fully expanded or collapsed state; dragging and settling leave it
     * unchanged.
     */
    private int mLastState = BottomSheetBehavior.STATE_COLLAPSED;
    /**
     * Kept so that a second options tap does not open a second dialog while the first is still
     * showing.
     */
    private CurrentQueueDialog mOptionsDialog;
    private BottomSheetBehavior.BottomSheetCallback mSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // While the sheet moves, the expanded panel must already be visible so it can be seen
            // sliding in. The list is refreshed and re-filtered with the current query, so queue
            // changes made while collapsed appear.
            if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING) {
                if (mExpandedMusicLayoutRL.getVisibility() == GONE) {
                    mExpandedMusicLayoutRL.setVisibility(VISIBLE);
                }

                LoggerHelper.d("Notify adapter");
                mAdapter.notifyDataSetChanged();
                mAdapter.getFilter().filter(mSearchView.getQuery());
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                mExpandedMusicLayoutRL.setClickable(true);
                mSongNameTV.setSelected(false);
                mSongArtistTV.setSelected(false);
                mFullScreenSongNameTV.setSelected(true);
                mFullScreenSongArtistTV.setSelected(true);
                mCurrentQueueCountTV.setSelected(true);
                showFavIcon();
                setTracksCount();
                mLastState = BottomSheetBehavior.STATE_EXPANDED;
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Collapsing always ends any search: the query is cleared, reordering is
                // re-enabled and the list is scrolled to the top.
                mSearchView.onActionViewCollapsed();
                afterClosingSearchView(0);

                // Hidden and made non-clickable so the collapsed panel cannot intercept touches
                // meant for the preview bar.
                mExpandedMusicLayoutRL.setClickable(false);
                mExpandedMusicLayoutRL.setVisibility(GONE);

                mSongNameTV.setSelected(true);
                mSongArtistTV.setSelected(true);
                mFullScreenSongNameTV.setSelected(false);
                mFullScreenSongArtistTV.setSelected(false);
                mCurrentQueueCountTV.setSelected(false);
                mLastState = BottomSheetBehavior.STATE_COLLAPSED;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            if (slideOffset >= 0f) {
                mExpandedMusicLayoutRL.setAlpha(1.0f);
                if (slideOffset <= .9) {
                    mMusicLayoutRL.setVisibility(VISIBLE);
                } else if (slideOffset > .9) {
                    mMusicLayoutRL.setVisibility(GONE);
                }
            } else {
                mExpandedMusicLayoutRL.setAlpha(0f);
                mMusicLayoutRL.setVisibility(VISIBLE);
            }

            // From 0.15 upward the preview bar fades as 1 - offset, so 0.5 gives alpha 0.5. Below
            // 0.15, including negative offsets, it stays opaque, which means the alpha steps from
            // 1.0 to 0.85 at the threshold.
            if (slideOffset >= 0.15) {
                mMusicLayoutRL.setAlpha(1.0f - slideOffset);
            } else {
                mMusicLayoutRL.setAlpha(1.0f);
            }
        }
    };
    private BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates are dropped while either seek control is pressed, so the incoming progress
            // does not pull the thumb away from the user's finger.
            if (intent != null && !mSongDurationSB.isPressed() && !mCollapsedSongDurationSB.isPressed()) {
                // Both extras are in milliseconds and default to 0 when missing.
                long current = intent.getLongExtra("com.music.current.progress", 0L);
                long total = intent.getLongExtra("com.music.total.progress", 0L);

                mSongDurationSB.setMax((int) total);
                mSongDurationSB.setProgress((int) current);

                mCollapsedSongDurationSB.setMax((int) total);
                mCollapsedSongDurationSB.setProgress((int) current);

                // Milliseconds become whole seconds for formatElapsedTime; for example, 125000 ms
                // gives 125 s, shown as "02:05".
                mCurrentTimeTV.setText(DateUtils.formatElapsedTime(current / DateUtils.SECOND_IN_MILLIS));
                mCollapsedCurrentTimeTV.setText(DateUtils.formatElapsedTime(current / DateUtils.SECOND_IN_MILLIS));

                mFinalTimeTV.setText(DateUtils.formatElapsedTime(total / DateUtils.SECOND_IN_MILLIS));
                mCollapsedFinalTimeTV.setText(DateUtils.formatElapsedTime(total / DateUtils.SECOND_IN_MILLIS));
            }
        }
    };

    private BroadcastReceiver mWaveFormDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The raw byte array is handed to the wave view as received, with no length or
                // null check here.
                byte[] bytes = intent.getByteArrayExtra("com.music.wave.form.data.bytes");
                mMusicWV.updateVisualizer(bytes);
            }
        }
    };

    public MusicLayout(Context context, @NonNull IPlayerListener listener) {
        super(context);
        mListener = listener;
        // init must run before initViews, because initViews uses views that are bound during init.
        init();
        initViews(context);
    }

    /**
     * The order of these steps matters. The presenter is created first. The BottomSheetBehavior is
     * placed in the layout params so that BottomSheetBehavior.from can find it later. The layout
     * is inflated before ButterKnife binding, and the bound views exist before listeners are
     * attached to them.
     */
    private void init() {
        mPreference = AppSharedPreference.getInstance();
        mPresenter = new MusicPresenter(this);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams
                (CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

        layoutParams.setBehavior(new BottomSheetBehavior());
        setLayoutParams(layoutParams);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_bottom_music_layout, this, true);

        ButterKnife.bind(this);

        // Prepare the current queue list
        mAdapter = new CurrentQueueAdapter(MusicHelper.getInstance().getCurrentQueue(), this);
        // An empty filter makes the adapter's filtered list hold the entire queue, before the list
        // is shown.
        mAdapter.getFilter().filter("");

        mSongDurationSB.setOnSeekArcChangeListener(this);
        mCollapsedSongDurationSB.setOnSeekBarChangeListener(this);

        mCurrentSongsRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mCurrentSongsRV.setAdapter(mAdapter);

        // Drag-to-reorder and swipe actions on queue rows come from QueueItemTouchHelper. The
        // adapter keeps the helper so that a row can start a drag itself.
        ItemTouchHelper.Callback callback = new QueueItemTouchHelper(mAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mCurrentSongsRV);

        mAdapter.setTouchHelper(itemTouchHelper);
        setRepeatStateIcon();

        // Restores the seek controls and time labels when a song is already loaded, for example
        // when this view is built in the middle of playback; with no current song they keep their
        // defaults.
        if (MusicHelper.getInstance().getCurrentSong() != null) {
            int current = MusicHelper.getInstance().getCurrentProgress();
            int total = MusicHelper.getInstance().getMaxProgress();

            mSongDurationSB.setMax(total);
            mSongDurationSB.setProgress(current);

            mCollapsedSongDurationSB.setMax(total);
            mCollapsedSongDurationSB.setProgress(current);

            mCurrentTimeTV.setText(DateUtils.formatElapsedTime(current / DateUtils.SECOND_IN_MILLIS));
            mCollapsedCurrentTimeTV.setText(DateUtils.formatElapsedTime(current / DateUtils.SECOND_IN_MILLIS));

            mFinalTimeTV.setText(DateUtils.formatElapsedTime(total / DateUtils.SECOND_IN_MILLIS));
            mCollapsedFinalTimeTV.setText(DateUtils.formatElapsedTime(total / DateUtils.SECOND_IN_MILLIS));
        }
    }

    private void setTracksCount() {
        // The queue size is used twice: once to pick the plural form and once as the number shown
        // in the text, so one track gives the singular string.
        mCurrentQueueCountTV.setText(getResources().getQuantityString(R.plurals.plural_tracks_count,
                MusicHelper.getInstance().getCurrentQueue().size(),
                MusicHelper.getInstance().getCurrentQueue().size()));
    }

    private void initViews(Context context) {
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        // The context is cast to Activity to find its searchable configuration, so this view must
        // be created with an Activity context.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(((Activity) context).getComponentName()));
        ((EditText) mSearchView.findViewById(android.support.v7.appcompat.R.id.search_src_text))
                .setHintTextColor(ContextCompat.getColor(context, R.color.colorSearchHintColor));
        mSearchView.setOnQueryTextListener(this);

        // Shown at first; onStateChange hides it again whenever the app bar is fully expanded.
        mMoveToTopRL.setVisibility(VISIBLE);
        mMusicABL.setOnStateChangeListener(this);
        mSearchView.setOnSearchClickListener(this);
        mSearchView.setOnCloseListener(this);
        mMusicControlsRL.setOnTouchListener(this);
    }

    public void initBottomSheetBehaviour() {
        mBottomSheetBehavior = BottomSheetBehavior.from(this);
        mBottomSheetBehavior.setBottomSheetCallback(mSheetCallback);

        // MeasureSpec 0 means unspecified with size 0, so the bar is measured at its natural
        // height before any layout pass has run.
        mMusicLayoutRL.measure(0, 0);
        mMusicLayoutHeight = mMusicLayoutRL.getMeasuredHeight();

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        mRatio = (float) mMusicLayoutHeight / screenHeight;
    }

    private void updateRepeatState() {
        // The stored ordinal is used as an index into values(), so reordering the REPEAT_SHUFFLE
        // constants would change the meaning of saved preferences.
        int repeat = mPreference.getInt("key_repeat", AppConstants.REPEAT_SHUFFLE.OFF.ordinal());
        AppConstants.REPEAT_SHUFFLE repeatType = AppConstants.REPEAT_SHUFFLE.values()[repeat];

        // Cycles OFF → SHUFFLE → REPEAT_ONCE → REPEAT_ALL → OFF. Each case shows the icon of the
        // next state and stores that state's ordinal; for example, OFF shows the shuffle-on icon
        // and saves SHUFFLE.
        switch (repeatType) {
            case REPEAT_ALL:
                mRepeatIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_shuffle_off));
                mPreference.setInt("key_repeat", AppConstants.REPEAT_SHUFFLE.OFF.ordinal());
                break;
            case REPEAT_ONCE:
                mRepeatIV.setImageResource(R.drawable.ic_repeat_all);
                mPreference.setInt("key_repeat", AppConstants.REPEAT_SHUFFLE.REPEAT_ALL.ordinal());
                break;
            case OFF:
                mRepeatIV.setImageResource(R.drawable.ic_shuffle_on);
                mPreference.setInt("key_repeat", AppConstants.REPEAT_SHUFFLE.SHUFFLE.ordinal());
                break;
            case SHUFFLE:
                mRepeatIV.setImageResource(R.drawable.ic_repeat_one);
                mPreference.setInt("key_repeat", AppConstants.REPEAT_SHUFFLE.REPEAT_ONCE.ordinal());
                break;
        }
    }


    /**
     * Shows the icon for the stored mode without changing it, using the same icon per state as
     * updateRepeatState.
     */
    private void setRepeatStateIcon() {
        int repeat = mPreference.getInt("key_repeat", AppConstants.REPEAT_SHUFFLE.OFF.ordinal());
        AppConstants.REPEAT_SHUFFLE repeatType = AppConstants.REPEAT_SHUFFLE.values()[repeat];

        switch (repeatType) {
            case REPEAT_ALL:
                mRepeatIV.setImageResource(R.drawable.ic_repeat_all);
                break;
            case REPEAT_ONCE:
                mRepeatIV.setImageResource(R.drawable.ic_repeat_one);
                break;
            case OFF:
                mRepeatIV.setImageResource(R.drawable.ic_shuffle_off);
                break;
            case SHUFFLE:
                mRepeatIV.setImageResource(R.drawable.ic_shuffle_on);
                break;
        }
    }

    @Override
    public void updateUi(String title, String artist, Bitmap bitmap, Uri songUri) {
        mListener.setBackgroundImage(songUri);
        mSongNameTV.setText(title);
        mSongArtistTV.setText(artist);
        mFullScreenSongNameTV.setText(title);
        mFullScreenSongArtistTV.setText(artist);
        mThumbnailIV.setImageBitmap(bitmap);
        mFullScreenThumbnailIV.setImageBitmap(bitmap);
        // Restarts marquee on the preview labels; this happens even when the sheet is expanded.
        mSongNameTV.setSelected(true);
        mSongArtistTV.setSelected(true);
        showFavIcon();
    }

    private void showFavIcon() {
        // The heart icon reflects whether the current song is a favorite.
        if (TracksHelper.getInstance().isSongAddedToFav(MusicHelper.getInstance().getCurrentSong())) {
            mFavIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_fill));
        } else {
            mFavIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_blank));
        }
    }

    private void addOrRemoveFavSong() {
        // Toggles the current song in the favorites list, then re-reads that state to pick the
        // icon, so the icon always follows what TracksHelper holds.
        TracksHelper.getInstance().updateFavList(MusicHelper.getInstance().getCurrentSong());
        showFavIcon();

        Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        mFavIV.startAnimation(pulse);
    }

    @Override
    public void updateState(int state) {
        // Any state other than playing, such as paused, stopped or buffering, shows the play icon.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            mPlayPauseIV.setImageResource(R.drawable.ic_action_pause);
            mFullScreenPlayPauseIV.setImageResource(R.drawable.ic_action_pause_full_screen);
        } else {
            mPlayPauseIV.setImageResource(R.drawable.ic_action_play);
            mFullScreenPlayPauseIV.setImageResource(R.drawable.ic_action_play_full_screen);
        }
        updateEqualizerState(state);
    }

    private void updateEqualizerState(int state) {
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            // The adapter is told whether playback is running, and the full list is redrawn so the
            // playing indicator on the row updates.
            mAdapter.setIsPlaying(true);
        } else {
            mAdapter.setIsPlaying(false);
        }
        mAdapter.notifyDataSetChanged();
        // Re-opens queue taps: once the presenter reports a state, a new song may be requested.
        this.canPlayNow = true;
    }

    @Override
    public void showMusicLayout() {
        setVisibility(VISIBLE);
        // The peek height equals the bar height, so the collapsed sheet shows exactly the preview
        // bar.
        mBottomSheetBehavior.setPeekHeight(mMusicLayoutHeight);
        // The host's content is pushed up by the bar height plus the preview seek bar's height, so
        // the player does not cover it.
        mListener.setMarginFromBottom((int) (mMusicLayoutHeight + getContext().getResources().getDimension(R.dimen.height_seek_bar_music_preview)));
    }

    @Override
    public void hideMusicLayout() {
        setVisibility(GONE);
        // A peek height of 0 leaves no visible strip when collapsed.
        mBottomSheetBehavior.setPeekHeight(0);
        mListener.setMarginFromBottom(0);
    }

    @OnClick({R.id.rl_move_to_top, R.id.rl_toolabr_layout, R.id.rl_music_layout})
    public void onCLick(RelativeLayout rl) {
        // Only the toolbar and move-to-top ids have cases here; a click from any other bound id
        // does nothing in this method.
        switch (rl.getId()) {
            case R.id.rl_toolabr_layout:
                // Tapping the toolbar collapses the sheet only if it is fully expanded; in other
                // states the tap is ignored.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.rl_move_to_top:
                FirebaseAnalyticsHelper.getInstance().logEvent("current_queue" + "_" + "move_to_top");
                // Expands the app bar so the header is visible again. The scroll is skipped when
                // the queue is empty.
                mMusicABL.setExpanded(true, true);
                if (!MusicHelper.getInstance().getCurrentQueue().isEmpty()) {
                    mCurrentSongsRV.scrollToPosition(0);
                }
                break;

        }
    }

    // Consume touches on the controls area so they don't reach views below
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @OnClick({R.id.iv_play_pause, R.id.iv_previous_song, R.id.iv_next_song, R.id.iv_play_pause_full_screen,
            R.id.iv_next_song_full_screen, R.id.iv_previous_song_full_screen, R.id.iv_fav, R.id.iv_repeat_song,
            R.id.tv_save_as_playlist})
    void onClick(ImageView imageView) {
        // The analytics event name is built as section_action, for example "music_preview_next",
        // and is logged after the switch for every listed id.
        StringBuilder builder = new StringBuilder();
        switch (imageView.getId()) {
            // The preview and full-screen buttons call the same presenter methods; they differ
            // only in the event prefix, music_preview or current_queue.
            case R.id.iv_play_pause:
                builder.append("music_preview").append("_").append("play_pause");
                mPresenter.toggleRequest();
                break;
            case R.id.iv_previous_song:
                builder.append("music_preview").append("_").append("previous");
                mPresenter.previousSong();
                break;
            case R.id.iv_next_song:
                builder.append("music_preview").append("_").append("next");
                mPresenter.nextSong();
                break;
            case R.id.iv_fav:
                builder.append("current_queue").append("_").append("favorite");
                addOrRemoveFavSong();
                break;
            case R.id.iv_play_pause_full_screen:
                builder.append("current_queue").append("_").append("play_pause");
                mPresenter.toggleRequest();
                break;
            case R.id.iv_next_song_full_screen:
                builder.append("current_queue").append("_").append("next");
                mPresenter.nextSong();
                break;
            case R.id.iv_previous_song_full_screen:
                builder.append("current_queue").append("_").append("previous");
                mPresenter.previousSong();
                break;
            case R.id.iv_repeat_song:
                builder.append("current_queue").append("_").append("repeat");
                updateRepeatState();
                break;
            case R.id.tv_save_as_playlist:
                builder.append("current_queue")
                        .append("_")
                        .append("toolbar")
                        .append("_")
                        .append("save_as_playlist");

                // Passes the whole shared queue to the host together with the "add current queue"
                // message.
                mListener.addSongToPlaylist(MusicHelper.getInstance().getCurrentQueue(),
                        getContext().getString(R.string.add_current_queue_to_playlist));
                break;
        }
        FirebaseAnalyticsHelper.getInstance().logEvent(builder.toString());
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        mPresenter.setMediaController(mediaController);
        // The flags are set so that unregisterMediaCallback knows these receivers need removing;
        // each call here should be matched by one call to unregisterMediaCallback.
        mIsProgressReceiverRegistered = true;
        mIsWaveFormDataReceiverRegistered = true;
        getContext().registerReceiver(mProgressReceiver, new IntentFilter("com.music.action.update.progress"));
        getContext().registerReceiver(mWaveFormDataReceiver, new IntentFilter("com.music.action.update.wave.form.data"));
    }

    @OnClick(R.id.rl_music_layout)
    public void onClickMusic() {
        // Made visible before expand, so the panel is drawn while the sheet settles rather than
        // appearing only afterwards.
        mExpandedMusicLayoutRL.setVisibility(VISIBLE);
        expand();
    }

    public void play() {
        mPresenter.playSong();
    }

    public void unregisterMediaCallback() {
        mPresenter.unregisterMediaCallback();

        if (mIsProgressReceiverRegistered) {
            mIsProgressReceiverRegistered = false;
            // The flag is cleared first, so a repeated call skips unregisterReceiver, which
            // Android rejects with an IllegalArgumentException for a receiver that is not
            // registered.
            getContext().unregisterReceiver(mProgressReceiver);
        }

        if (mIsWaveFormDataReceiverRegistered) {
            mIsWaveFormDataReceiverRegistered = false;
            getContext().unregisterReceiver(mWaveFormDataReceiver);
        }
    }

    @Override
    public void onClick(int pos) {
        // Taps are ignored until updateEqualizerState re-opens the gate, so rapid taps do not
        // queue several play requests.
        if (canPlayNow) {
            this.canPlayNow = false;
            // pos is used as the index in the full queue. The search is then closed and the list
            // scrolled to that row.
            MusicHelper.getInstance().setCurrentPosition(pos);
            mPresenter.playSong();

            mSearchView.onActionViewCollapsed();
            afterClosingSearchView(pos);
        }
    }

    @Override
    public void onSongRemove(int pos, int filterPos) {
        // The adapter is updated with both indices (full queue and filtered list) before the song
        // is removed from the shared queue.
        mAdapter.onSongRemoved(pos, filterPos);
        MusicHelper.getInstance().getCurrentQueue().remove(pos);

        int curPos = MusicHelper.getInstance().getCurrentPosition();

        // Keeps the current index on the right song. With current index 3 in a queue of 5,
        // removing index 1 moves it to 2. Removing index 3 leaves it at 3, which now holds the
        // following song, and plays that song. Removing the last item at index 4 makes the index
        // equal the new size 4, so it drops to 3 and the previous song plays.
        if (pos < curPos) {
            MusicHelper.getInstance().setCurrentPosition(curPos - 1);
        } else if (curPos == pos) {
            if (curPos == MusicHelper.getInstance().getCurrentQueue().size()) {
                MusicHelper.getInstance().setCurrentPosition(curPos - 1);
            }
            mPresenter.playSong();
        }

        // An emptied queue collapses the sheet and sets its peek height to 0, so the player bar
        // disappears.
        if (MusicHelper.getInstance().getCurrentQueue().isEmpty()) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mBottomSheetBehavior.setPeekHeight(0);
        }
        setTracksCount();
    }


    @Override
    public void onSongsMoved(int from, int to) {
        int pos = MusicHelper.getInstance().getCurrentPosition();

        // The two entries are swapped rather than shifted. If the playing song is at either end of
        // the swap, the current index follows it; for example, with current index 2, swapping 2
        // and 3 makes it 3. Any other index is unchanged.
        Collections.swap(MusicHelper.getInstance().getCurrentQueue(), from, to);

        if (pos == to) {
            pos = from;
        } else if (pos == from) {
            pos = to;
        }

        MusicHelper.getInstance().setCurrentPosition(pos);
    }

    @Override
    public void onOptionsIconClick(SongsModel model, int songPosition, int filterSongPosition) {
        // A new dialog is built only when none is showing; the song's title and artist are set
        // after it is shown.
        if (mOptionsDialog == null || !mOptionsDialog.isShowing()) {
            mOptionsDialog = new CurrentQueueDialog(getContext(), model, this, songPosition, filterSongPosition);
            mOptionsDialog.show();
            mOptionsDialog.setMessage(model.getSongTitle(), model.getSongArtist());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Reads the bar's own progress and updates only the time labels, live while dragging;
        // playback does not move until onStopTrackingTouch.
        int progress = seekBar.getProgress();
        mCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));
        mCollapsedCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Playback seeks to the released position, given in milliseconds. Both seek controls are
        // then set to it, so the linear bar and the arc agree.
        if (mPresenter != null) {
            mPresenter.seekTo(progress);
            mCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));
            mCollapsedCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));

            mSongDurationSB.setProgress(progress);
            mCollapsedSongDurationSB.setProgress(progress);

            LoggerHelper.e("Stop Tracking Progress : " + progress);
        }
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        mCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));
        mCollapsedCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
        // Do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        int progress = seekArc.getProgress();

        if (mPresenter != null) {
            mPresenter.seekTo(progress);
            mCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));
            mCollapsedCurrentTimeTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));

            mSongDurationSB.setProgress(progress);
            mCollapsedSongDurationSB.setProgress(progress);
            LoggerHelper.e("Stop Tracking Progress : " + progress);
        }
    }

    @Override
    public void onSongRemove(SongsModel song, int pos, int filterPos) {
        onSongRemove(pos, filterPos);
    }

    @Override
    public void onAddToPlaylist(SongsModel song) {
        // The single song is wrapped in a one-element list so the host's list-based playlist
        // callback can be reused.
        List<SongsModel> songsList = new ArrayList<>(1);
        songsList.add(song);
        mListener.addSongToPlaylist(songsList, getContext().getString(R.string.add_to_playlist));
    }

    @Override
    public void deleteSongs(List<SongsModel> songsList) {
        mListener.deleteSongs(songsList);
    }

    @Override
    public void details(SongsModel song) {
        mListener.songDetails(song);
    }

    public int getBottomSheetState() {
        return mBottomSheetBehavior.getState();
    }

    public void collapse() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void expand() {
        // Besides requesting the expanded state, it makes the panel visible and clickable
        // immediately instead of waiting for the state callback.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mExpandedMusicLayoutRL.setClickable(true);
        mExpandedMusicLayoutRL.setVisibility(VISIBLE);
    }

    public void setFullScreenBackground(Drawable resource, int color) {
    }

    @Override
    public void onStateChange(CustomAppBarLayout.State toolbarChange) {
        // The move-to-top button is shown only while the app bar is collapsed, that is, when the
        // list has scrolled the header away. Other app bar states leave it as it is.
        switch (toolbarChange) {
            case EXPANDED:
                mMoveToTopRL.setVisibility(GONE);
                break;
            case COLLAPSED:
                mMoveToTopRL.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering is skipped on an empty queue, but reordering is turned off in every case while
        // a query is active; afterClosingSearchView turns it back on.
        if (!MusicHelper.getInstance().getCurrentQueue().isEmpty()) {
            mAdapter.getFilter().filter(query);
            mSearchView.clearFocus();
        }
        mAdapter.canMoveItemsInAdapter(false);
        // Returning false leaves the SearchView's default submit action in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (!MusicHelper.getInstance().getCurrentQueue().isEmpty()) {
            mAdapter.getFilter().filter(newText);
        }
        mAdapter.canMoveItemsInAdapter(false);
        // Returning true marks the text change as handled here.
        return true;
    }

    @Override
    public boolean onClose() {
        // Clears the filter and scrolls to the top. Returning false lets the SearchView run its
        // own default close behavior.
        afterClosingSearchView(0);
        return false;
    }


    @Override
    public void setNoResultsFoundVisibility(int visibility) {
        mNoTracksFoundTV.setVisibility(visibility);
    }

    private void afterClosingSearchView(int scrollingPos) {
        // Undoes what a search changed: the queue header is shown again, reordering is allowed and
        // the filter is cleared.
        mCurrentQueueHeaderLL.setVisibility(VISIBLE);
        if (mAdapter != null) {
            mAdapter.canMoveItemsInAdapter(true);
            mAdapter.getFilter().filter("");

            if (!MusicHelper.getInstance().getCurrentQueue().isEmpty()) {
                // Scrolls only to a valid row; for example, in a queue of 4, a position of 4 is
                // skipped.
                if (MusicHelper.getInstance().getCurrentQueue().size() > scrollingPos) {
                    mCurrentSongsRV.scrollToPosition(scrollingPos);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search icon was tapped: the event is logged and the queue header is hidden while
            // searching.
            case R.id.sv_tracks:
                StringBuilder builder = new StringBuilder();
                builder.append("current_queue")
                        .append("_")
                        .append("toolbar")
                        .append("_")
                        .append("search");
                FirebaseAnalyticsHelper.getInstance().logEvent(builder.toString());
                mCurrentQueueHeaderLL.setVisibility(GONE);
                break;
        }
    }

    public void performVoiceSearch(String query) {
        StringBuilder builder = new StringBuilder();
        builder.append("current_queue")
                .append("_")
                .append("toolbar")
                .append("_")
                .append("voice_search");
        FirebaseAnalyticsHelper.getInstance().logEvent(builder.toString());

        // Fills the search box without submitting it, then filters directly. Unlike the text
        // listeners, this does not check for an empty queue and does not turn off reordering.
        mSearchView.setQuery(query, false);
        mAdapter.getFilter().filter(query);
    }

    public int getState() {
        return mBottomSheetBehavior.getState();
    }

    public void refreshCurrentQueueTracks() {
        // Only collapses the sheet; when the sheet reaches the collapsed state, its callback
        // resets the search and filter.
        collapse();
    }

    /**
     * Callbacks to the host for work outside this view: background image, bottom margin, deleting
     * songs, adding songs to a playlist and showing song details.
     */
    public interface IPlayerListener {
        void setBackgroundImage(Uri bitmapUri);

        void setMarginFromBottom(int margin);

        void deleteSongs(List<SongsModel> songsList);

        void addSongToPlaylist(List<SongsModel> songList, String message);

        void songDetails(SongsModel song);
    }
}
