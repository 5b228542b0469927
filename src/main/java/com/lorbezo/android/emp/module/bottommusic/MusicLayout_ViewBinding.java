/*
 * Binds the views of a MusicLayout by id and routes their clicks to its handlers, then releases
 * everything on unbind. The constructor looks up each view under the given source, casts it to the
 * declared type and stores it in a field of the target. Thirteen of these views also get a
 * debouncing click listener that forwards to onClick, onCLick or onClickMusic. Each clicked view
 * is kept in one of the view-numbered fields of this binder, so unbind can later detach exactly
 * those listeners. Constructor and unbind are marked for the UI thread, and unbind may run only
 * once per binding.
 */
package com.lorbezo.android.emp.module.bottommusic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.customviews.CustomAppBarLayout;
import com.lorbezo.android.emp.customviews.SeekArc;
import com.lorbezo.android.emp.customviews.waveview.MusicWave;

public class MusicLayout_ViewBinding implements Unbinder {
  /**
   * The layout whose fields are filled; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private MusicLayout target;

  /**
   * This field and the twelve similar fields below each keep one view that received a click
   * listener, so unbind can remove that listener later.
   */
  private View view2131230840;

  private View view2131230850;

  private View view2131230844;

  private View view2131230847;

  private View view2131230944;

  private View view2131230848;

  private View view2131230851;

  private View view2131230942;

  private View view2131230843;

  private View view2131230849;

  private View view2131230947;

  private View view2131231051;

  private View view2131230937;

  @UiThread
  public MusicLayout_ViewBinding(MusicLayout target) {
    this(target, target);
  }

  @UiThread
  public MusicLayout_ViewBinding(final MusicLayout target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a click listener, so each view is copied
    // into its own field before the next lookup overwrites this local.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_fav, "field 'mFavIV' and method 'onClick'");
    target.mFavIV = Utils.castView(view, R.id.iv_fav, "field 'mFavIV'", ImageView.class);
    view2131230840 = view;
    // The debouncing listener drops rapid repeated clicks and only then calls doClick. The
    // anonymous class captures the final target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to ImageView and passed to the shared onClick handler, the same
        // one the other image controls use, so that handler receives the exact view that was
        // pressed.
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    // Fields bound with findRequiredViewAsType get no listener and so need no entry in the
    // view-numbered fields.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBottomSheetRL = Utils.findRequiredViewAsType(source, R.id.rl_bottom_sheet, "field 'mBottomSheetRL'", RelativeLayout.class);
    target.mSongNameTV = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'mSongNameTV'", TextView.class);
    target.mSongArtistTV = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'mSongArtistTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_previous_song_full_screen, "field 'mPreviousFullScreenIV' and method 'onClick'");
    target.mPreviousFullScreenIV = Utils.castView(view, R.id.iv_previous_song_full_screen, "field 'mPreviousFullScreenIV'", ImageView.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_song_full_screen, "field 'mNextFullScreenIV' and method 'onClick'");
    target.mNextFullScreenIV = Utils.castView(view, R.id.iv_next_song_full_screen, "field 'mNextFullScreenIV'", ImageView.class);
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    target.mThumbnailIV = Utils.findRequiredViewAsType(source, R.id.iv_song_thumbnail, "field 'mThumbnailIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'mPlayPauseIV' and method 'onClick'");
    target.mPlayPauseIV = Utils.castView(view, R.id.iv_play_pause, "field 'mPlayPauseIV'", ImageView.class);
    view2131230847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    // The whole music layout row forwards to onClickMusic, which takes no argument, so the clicked
    // view is not passed on.
    view = Utils.findRequiredView(source, R.id.rl_music_layout, "field 'mMusicLayoutRL' and method 'onClickMusic'");
    target.mMusicLayoutRL = Utils.castView(view, R.id.rl_music_layout, "field 'mMusicLayoutRL'", RelativeLayout.class);
    view2131230944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMusic();
      }
    });
    target.mExpandedMusicLayoutRL = Utils.findRequiredViewAsType(source, R.id.rl_expanded_music, "field 'mExpandedMusicLayoutRL'", RelativeLayout.class);
    target.mCurrentSongsRV = Utils.findRequiredViewAsType(source, R.id.rv_current_playlist, "field 'mCurrentSongsRV'", RecyclerView.class);
    target.mSongDurationSB = Utils.findRequiredViewAsType(source, R.id.expanded_seekbar, "field 'mSongDurationSB'", SeekArc.class);
    target.mCollapsedSongDurationSB = Utils.findRequiredViewAsType(source, R.id.collapsed_seekBar, "field 'mCollapsedSongDurationSB'", SeekBar.class);
    target.mCurrentTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_current_duration, "field 'mCurrentTimeTV'", TextView.class);
    target.mFinalTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_final_duration, "field 'mFinalTimeTV'", TextView.class);
    target.mCollapsedCurrentTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_bottom_music_current_duration, "field 'mCollapsedCurrentTimeTV'", TextView.class);
    target.mCollapsedFinalTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_bottom_music_final_duration, "field 'mCollapsedFinalTimeTV'", TextView.class);
    target.mFullScreenSongNameTV = Utils.findRequiredViewAsType(source, R.id.tv_song_name_full_screen, "field 'mFullScreenSongNameTV'", TextView.class);
    target.mFullScreenSongArtistTV = Utils.findRequiredViewAsType(source, R.id.tv_song_artist_full_screen, "field 'mFullScreenSongArtistTV'", TextView.class);
    // The full-screen play/pause button goes to the same onClick handler as the collapsed
    // play/pause button bound above.
    view = Utils.findRequiredView(source, R.id.iv_play_pause_full_screen, "field 'mFullScreenPlayPauseIV' and method 'onClick'");
    target.mFullScreenPlayPauseIV = Utils.castView(view, R.id.iv_play_pause_full_screen, "field 'mFullScreenPlayPauseIV'", ImageView.class);
    view2131230848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    target.mFullScreenThumbnailIV = Utils.findRequiredViewAsType(source, R.id.iv_song_thumbnail_full_screen_image, "field 'mFullScreenThumbnailIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_repeat_song, "field 'mRepeatIV' and method 'onClick'");
    target.mRepeatIV = Utils.castView(view, R.id.iv_repeat_song, "field 'mRepeatIV'", ImageView.class);
    view2131230851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mMusicABL = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mMusicABL'", CustomAppBarLayout.class);
    // Goes to onCLick, a handler distinct from onClick, which takes the clicked view cast to
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_move_to_top, "field 'mMoveToTopRL' and method 'onCLick'");
    target.mMoveToTopRL = Utils.castView(view, R.id.rl_move_to_top, "field 'mMoveToTopRL'", RelativeLayout.class);
    view2131230942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick((RelativeLayout)Utils.castParam(p0, "doClick", 0, "onCLick", 0));
      }
    });
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_tracks, "field 'mSearchView'", SearchView.class);
    target.mCurrentQueueHeaderLL = Utils.findRequiredViewAsType(source, R.id.ll_current_queue_header, "field 'mCurrentQueueHeaderLL'", LinearLayout.class);
    target.mCurrentQueueCountTV = Utils.findRequiredViewAsType(source, R.id.tv_current_queue_count, "field 'mCurrentQueueCountTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_next_song, "field 'mNextIV' and method 'onClick'");
    target.mNextIV = Utils.castView(view, R.id.iv_next_song, "field 'mNextIV'", ImageView.class);
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_previous_song, "field 'mPreviousIV' and method 'onClick'");
    target.mPreviousIV = Utils.castView(view, R.id.iv_previous_song, "field 'mPreviousIV'", ImageView.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    target.mMusicWV = Utils.findRequiredViewAsType(source, R.id.wv_music, "field 'mMusicWV'", MusicWave.class);
    target.mNoTracksFoundTV = Utils.findRequiredViewAsType(source, R.id.tv_no_results_found, "field 'mNoTracksFoundTV'", TextView.class);
    target.mMusicControlsRL = Utils.findRequiredViewAsType(source, R.id.rl_music_controls, "field 'mMusicControlsRL'", RelativeLayout.class);
    // This view and the next two are bound only for their click and never stored on the target, so
    // the view-numbered field is the sole reference that lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.rl_toolabr_layout, "method 'onCLick'");
    view2131230947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick((RelativeLayout)Utils.castParam(p0, "doClick", 0, "onCLick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_controls, "method 'onCLick'");
    view2131230937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick((RelativeLayout)Utils.castParam(p0, "doClick", 0, "onCLick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_as_playlist, "method 'onClick'");
    view2131231051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView)Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
  }

  /**
   * Must be called at most once per binding, and overrides must call this method because of
   * CallSuper. The target is cleared first so a repeat call fails fast; then the layout's view
   * fields are cleared, then the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    MusicLayout target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of calling
    // setOnClickListener on view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the layout's references to these views; code in MusicLayout
    // that runs after unbind will see null here.
    target.mFavIV = null;
    target.mToolbar = null;
    target.mBottomSheetRL = null;
    target.mSongNameTV = null;
    target.mSongArtistTV = null;
    target.mPreviousFullScreenIV = null;
    target.mNextFullScreenIV = null;
    target.mThumbnailIV = null;
    target.mPlayPauseIV = null;
    target.mMusicLayoutRL = null;
    target.mExpandedMusicLayoutRL = null;
    target.mCurrentSongsRV = null;
    target.mSongDurationSB = null;
    target.mCollapsedSongDurationSB = null;
    target.mCurrentTimeTV = null;
    target.mFinalTimeTV = null;
    target.mCollapsedCurrentTimeTV = null;
    target.mCollapsedFinalTimeTV = null;
    target.mFullScreenSongNameTV = null;
    target.mFullScreenSongArtistTV = null;
    target.mFullScreenPlayPauseIV = null;
    target.mFullScreenThumbnailIV = null;
    target.mRepeatIV = null;
    target.mCollapsingToolbar = null;
    target.mMusicABL = null;
    target.mMoveToTopRL = null;
    target.mSearchView = null;
    target.mCurrentQueueHeaderLL = null;
    target.mCurrentQueueCountTV = null;
    target.mNextIV = null;
    target.mPreviousIV = null;
    target.mMusicWV = null;
    target.mNoTracksFoundTV = null;
    target.mMusicControlsRL = null;

    // Each listener is an anonymous class holding the target, so removing it stops clicks from
    // reaching the layout after unbind and stops the views from keeping it reachable. The
    // view-numbered field is nulled right after, so the binder itself holds no view.
    view2131230840.setOnClickListener(null);
    view2131230840 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
    view2131230944.setOnClickListener(null);
    view2131230944 = null;
    view2131230848.setOnClickListener(null);
    view2131230848 = null;
    view2131230851.setOnClickListener(null);
    view2131230851 = null;
    view2131230942.setOnClickListener(null);
    view2131230942 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
    view2131230937.setOnClickListener(null);
    view2131230937 = null;
    view2131231051.setOnClickListener(null);
    view2131231051 = null;
  }
}
