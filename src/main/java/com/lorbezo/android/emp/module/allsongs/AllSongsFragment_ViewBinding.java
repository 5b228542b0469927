/*
 * Binds five views from a source view onto an AllSongsFragment's fields when constructed, and
 * clears them in unbind. The fragment's view fields are usable only between construction and
 * unbind. unbind may run once per binding.
 */
package com.lorbezo.android.emp.module.allsongs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class AllSongsFragment_ViewBinding implements Unbinder {
  private AllSongsFragment target;

  @UiThread
  public AllSongsFragment_ViewBinding(AllSongsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted field name appears in that error.
    target.mSongsRV = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'mSongsRV'", FastScrollRecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mMoveToTopRL = Utils.findRequiredViewAsType(source, R.id.rl_move_to_top, "field 'mMoveToTopRL'", RelativeLayout.class);
    target.mNoResultsFoundTV = Utils.findRequiredViewAsType(source, R.id.tv_no_results_found, "field 'mNoResultsFoundTV'", TextView.class);
    target.mSongsCountTV = Utils.findRequiredViewAsType(source, R.id.tv_songs_count, "field 'mSongsCountTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllSongsFragment target = this.target;
    // A second call hits this check, because the first call nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are no longer valid.
    target.mSongsRV = null;
    target.mProgressBar = null;
    target.mMoveToTopRL = null;
    target.mNoResultsFoundTV = null;
    target.mSongsCountTV = null;
  }
}
