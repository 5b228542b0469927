/*
 * Fills HomeActivity's view fields from views looked up by id under a root view, and clears them
 * again on unbind. The base class binds its own fields first through the super constructor, then
 * this class assigns six fields. Unbind reverses that, nulling this class's fields before handing
 * off to the base. Each lookup is required, so a missing or wrongly typed view fails during
 * construction.
 */
package com.lorbezo.android.emp.module.home;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.customviews.CustomViewPager;
import com.lorbezo.android.emp.module.base.activity.CoordinatorBaseActivity_ViewBinding;

public class HomeActivity_ViewBinding extends CoordinatorBaseActivity_ViewBinding {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // With no root given, the activity window's decor view is searched, so the activity's layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mCreatePlaylistFAB = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mCreatePlaylistFAB'", FloatingActionButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mToolbarLogoIV = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mToolbarLogoIV'", ImageView.class);
    target.mHomeABL = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mHomeABL'", AppBarLayout.class);
    target.mHomeLL = Utils.findRequiredViewAsType(source, R.id.ll_home, "field 'mHomeLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind call throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreatePlaylistFAB = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.mToolbarLogoIV = null;
    target.mHomeABL = null;
    target.mHomeLL = null;

    // Base-class fields are cleared last, the reverse of the binding order.
    super.unbind();
  }
}
