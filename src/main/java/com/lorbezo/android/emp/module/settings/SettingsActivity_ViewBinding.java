/*
 * Finds the settings views, stores the sleep timer switch, the exported-folders switch and the
 * time-left text on the activity, and routes clicks on both switches and on the sleep timer,
 * export folder and music stats rows to the activity's single onClick. Each view given a listener
 * is also held here so unbind can remove that listener and drop the reference.
 */
package com.lorbezo.android.emp.module.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.module.base.activity.BaseActivity_ViewBinding;

/**
 * Binds the settings views and routes the rows and switches to the target's onClick, on top of
 * the base bindings.
 */
public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsActivity target;

  /**
   * Held only so unbind can detach the listener; the other four View fields below serve the same
   * purpose.
   */
  private View timerOnOffView;

  private View viewExportedOnOffView;

  private View sleepTimerLLView;

  private View viewExportFolderLLView;

  private View musicStatsLLView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sleep_timer_on_off, "field 'mTimerOnOff' and method 'onClick'");
    // The description string names the field and method in the error raised if the view is missing
    // or is not a SwitchCompat.
    target.mTimerOnOff = Utils.castView(view, R.id.sleep_timer_on_off, "field 'mTimerOnOff'", SwitchCompat.class);
    timerOnOffView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has settled, so
    // a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view calls the same onClick with itself as the argument, so the activity
        // must tell them apart by the view it is given.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_export_folder_on_off, "field 'mViewExportedOnOff' and method 'onClick'");
    target.mViewExportedOnOff = Utils.castView(view, R.id.view_export_folder_on_off, "field 'mViewExportedOnOff'", SwitchCompat.class);
    viewExportedOnOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSleepTimerTimeLeftTV = Utils.findRequiredViewAsType(source, R.id.tv_sleep_timer_time_left, "field 'mSleepTimerTimeLeftTV'", TextView.class);
    // This row is bound only for its click; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.ll_sleep_timer, "method 'onClick'");
    sleepTimerLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_view_export_folder, "method 'onClick'");
    viewExportFolderLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_music_stats, "method 'onClick'");
    musicStatsLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerOnOff = null;
    target.mViewExportedOnOff = null;
    target.mSleepTimerTimeLeftTV = null;

    timerOnOffView.setOnClickListener(null);
    timerOnOffView = null;
    viewExportedOnOffView.setOnClickListener(null);
    viewExportedOnOffView = null;
    sleepTimerLLView.setOnClickListener(null);
    sleepTimerLLView = null;
    viewExportFolderLLView.setOnClickListener(null);
    viewExportFolderLLView = null;
    musicStatsLLView.setOnClickListener(null);
    musicStatsLLView = null;

    super.unbind();
  }
}
