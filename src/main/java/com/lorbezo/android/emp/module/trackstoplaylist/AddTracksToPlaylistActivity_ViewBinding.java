/*
 * Links AddTracksToPlaylistActivity's view fields to the views in its layout by id, and clears
 * them again. The constructor runs the base class binding first and then looks up each view under
 * the given root. A missing view or a view of the wrong type fails the lookup. unbind reverses
 * this and can succeed only once per binding.
 */
package com.lorbezo.android.emp.module.trackstoplaylist;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.module.base.activity.BaseActivity_ViewBinding;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class AddTracksToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddTracksToPlaylistActivity target;

  @UiThread
  public AddTracksToPlaylistActivity_ViewBinding(AddTracksToPlaylistActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTracksToPlaylistActivity_ViewBinding(AddTracksToPlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup passes the field's name for its error message, so a missing id or wrong class
    // names the field that could not be bound.
    target.mTracksRV = Utils.findRequiredViewAsType(source, R.id.rv_tracks, "field 'mTracksRV'", FastScrollRecyclerView.class);
    target.mNoResultsFoundTV = Utils.findRequiredViewAsType(source, R.id.tv_no_results_found, "field 'mNoResultsFoundTV'", TextView.class);
    target.mSelectAllCB = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mSelectAllCB'", CheckBox.class);
    target.mTracksSelectedTV = Utils.findRequiredViewAsType(source, R.id.tv_playlist_songs_selected, "field 'mTracksSelectedTV'", TextView.class);
    target.mBottomToolbarLL = Utils.findRequiredViewAsType(source, R.id.ll_toolbar_bottom, "field 'mBottomToolbarLL'", LinearLayout.class);
    target.mCreatePlaylistBtn = Utils.findRequiredViewAsType(source, R.id.btn_create_playlist, "field 'mCreatePlaylistBtn'", Button.class);
    target.mPlaylistNameET = Utils.findRequiredViewAsType(source, R.id.et_playlist_name, "field 'mPlaylistNameET'", EditText.class);
    target.mCloseIV = Utils.findRequiredViewAsType(source, R.id.iv_close_toolbar, "field 'mCloseIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddTracksToPlaylistActivity target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTracksRV = null;
    target.mNoResultsFoundTV = null;
    target.mSelectAllCB = null;
    target.mTracksSelectedTV = null;
    target.mBottomToolbarLL = null;
    target.mCreatePlaylistBtn = null;
    target.mPlaylistNameET = null;
    target.mCloseIV = null;

    // The base class fields are cleared after this class's own fields.
    super.unbind();
  }
}
