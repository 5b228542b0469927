/*
 * Looks up the views of the FavActivity layout by id, stores each one in a field of the activity,
 * and clears those fields on unbind. Construction first runs the parent binding on the same root
 * view and then fills this activity's own fields. Unbind works in reverse: it nulls these fields
 * and then hands off to the parent.
 */
package com.lorbezo.android.emp.module.fav;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.module.base.activity.CoordinatorBaseActivity_ViewBinding;

public class FavActivity_ViewBinding extends CoordinatorBaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind runs. A null value marks the binding as already cleared.
   */
  private FavActivity target;

  @UiThread
  public FavActivity_ViewBinding(FavActivity target) {
    // With no explicit root, the window's decor view is searched, so each id must exist somewhere
    // in the activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavActivity_ViewBinding(FavActivity target, View source) {
    super(target, source);

    this.target = target;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name is used in that error message.
    target.mContainerRL = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mContainerRL'",
        RelativeLayout.class);
    target.mSongsRV = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'mSongsRV'",
        RecyclerView.class);
    target.mMoveToTopRL = Utils.findRequiredViewAsType(source, R.id.rl_move_to_top, "field 'mMoveToTopRL'",
        RelativeLayout.class);
    target.mNoResultsFoundTV = Utils.findRequiredViewAsType(source, R.id.tv_no_results_found, "field 'mNoResultsFoundTV'",
        TextView.class);
    target.mSongsCountTV = Utils.findRequiredViewAsType(source, R.id.tv_songs_count, "field 'mSongsCountTV'",
        TextView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTV'",
        TextView.class);
    target.mTracksTV = Utils.findRequiredViewAsType(source, R.id.tv_tracks, "field 'mTracksTV'",
        TextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'",
        AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'",
        CollapsingToolbarLayout.class);
    target.mDetailsLL = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mDetailsLL'",
        LinearLayout.class);
    target.mAddTracksFAB = Utils.findRequiredViewAsType(source, R.id.fab_add_tracks, "field 'mAddTracksFAB'",
        FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    FavActivity target = this.target;
    // A second unbind call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means any later call fails the check above.
    this.target = null;

    target.mContainerRL = null;
    target.mSongsRV = null;
    target.mMoveToTopRL = null;
    target.mNoResultsFoundTV = null;
    target.mSongsCountTV = null;
    target.mTitleTV = null;
    target.mTracksTV = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mDetailsLL = null;
    target.mAddTracksFAB = null;

    // The parent's unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
