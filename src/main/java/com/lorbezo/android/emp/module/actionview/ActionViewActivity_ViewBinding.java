/*
 * Connects ActionViewActivity's annotated view fields and its click handler to views in the
 * layout. The first constructor takes the window's decor view as the search root. The second finds
 * each required view, assigns it to the activity's fields, and attaches debounced click listeners
 * on the play/pause and close icons that forward to onClick. unbind reverses this by clearing the
 * fields and the listeners.
 */
package com.lorbezo.android.emp.module.actionview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class ActionViewActivity_ViewBinding implements Unbinder {
  private ActionViewActivity target;

  private View playPauseView;

  private View closeNotiView;

  @UiThread
  public ActionViewActivity_ViewBinding(ActionViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionViewActivity_ViewBinding(final ActionViewActivity target, View source) {
    this.target = target;

    View view;
    // The message names the field and method for the error raised if the view is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'mPlayPauseIV' and method 'onClick'");
    target.mPlayPauseIV = Utils.castView(view, R.id.iv_play_pause, "field 'mPlayPauseIV'", ImageView.class);
    playPauseView = view;
    // The debouncing listener drops rapid repeat taps before forwarding. The clicked view is cast
    // to ImageView to match onClick's parameter type.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    target.mSongTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'mSongTitleTV'", TextView.class);
    target.mSongProgressSB = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSongProgressSB'", SeekBar.class);
    target.mCurrentDurationTV = Utils.findRequiredViewAsType(source, R.id.tv_current_duration, "field 'mCurrentDurationTV'", TextView.class);
    target.mFinalDurationTV = Utils.findRequiredViewAsType(source, R.id.tv_final_duration, "field 'mFinalDurationTV'", TextView.class);
    // The close icon is needed only for its click, so no field is set and only the view is kept
    // for later removal of its listener.
    view = Utils.findRequiredView(source, R.id.iv_close_noti, "method 'onClick'");
    closeNotiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionViewActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayPauseIV = null;
    target.mSongTitleTV = null;
    target.mSongProgressSB = null;
    target.mCurrentDurationTV = null;
    target.mFinalDurationTV = null;

    // Removing the listeners stops taps after unbind from calling into an activity whose fields
    // are now null.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    closeNotiView.setOnClickListener(null);
    closeNotiView = null;
  }
}
