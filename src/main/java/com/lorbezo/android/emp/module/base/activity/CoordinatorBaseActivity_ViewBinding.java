/*
 * The constructor binds the toolbar through super before setting mCoordinatorLayout, and unbind
 * clears its own field before handing on to the base unbind. Each level keeps its own target
 * reference, so a single unbind call clears both levels, and a second call throws.
 */
package com.lorbezo.android.emp.module.base.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

/**
 * Binds the coordinator layout that hosts the bottom player, on top of the base bindings.
 */
public class CoordinatorBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CoordinatorBaseActivity target;

  @UiThread
  public CoordinatorBaseActivity_ViewBinding(CoordinatorBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoordinatorBaseActivity_ViewBinding(CoordinatorBaseActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming mCoordinatorLayout, when the tree has no CoordinatorLayout with this id.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    CoordinatorBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;

    super.unbind();
  }
}
