/*
 * Looks up the stats screen's progress bar and details layout in the activity's view tree after
 * the base binding has run, stores them on the activity's fields, and clears those fields again on
 * unbind.
 */
package com.lorbezo.android.emp.module.musicstats;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.module.base.activity.BaseActivity_ViewBinding;

/**
 * Binds the stats screen's progress bar and details list on top of the base bindings.
 */
public class MusicStatsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MusicStatsActivity target;

  @UiThread
  public MusicStatsActivity_ViewBinding(MusicStatsActivity target) {
    // With no view given, the activity's decor view is the root searched, so the content view must
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicStatsActivity_ViewBinding(MusicStatsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mDetailsLL = Utils.findRequiredViewAsType(source, R.id.ll_details, "field 'mDetailsLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MusicStatsActivity target = this.target;
    // A second unbind throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mDetailsLL = null;

    super.unbind();
  }
}
