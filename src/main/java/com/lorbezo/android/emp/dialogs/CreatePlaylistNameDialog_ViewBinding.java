/*
 * Binds the four views of the create-playlist dialog into its package-visible fields and clears
 * them again on unbind. It must be built after the dialog's content is set, because every lookup
 * is required and runs against the dialog's views.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class CreatePlaylistNameDialog_ViewBinding implements Unbinder {
  private CreatePlaylistNameDialog target;

  @UiThread
  public CreatePlaylistNameDialog_ViewBinding(CreatePlaylistNameDialog target) {
    // Uses the window's decor view as the lookup root, so views anywhere in the dialog's window
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePlaylistNameDialog_ViewBinding(CreatePlaylistNameDialog target, View source) {
    this.target = target;

    target.mTracksRV = Utils.findRequiredViewAsType(source, R.id.rv_tracks, "field 'mTracksRV'", FastScrollRecyclerView.class);
    target.mCreatePlaylistBtn = Utils.findRequiredViewAsType(source, R.id.btn_create_playlist, "field 'mCreatePlaylistBtn'", Button.class);
    target.mPlaylistNameET = Utils.findRequiredViewAsType(source, R.id.et_playlist_name, "field 'mPlaylistNameET'", EditText.class);
    target.mCloseIV = Utils.findRequiredViewAsType(source, R.id.iv_close_toolbar, "field 'mCloseIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePlaylistNameDialog target = this.target;
    // A second unbind throws instead of doing nothing; the target is first copied to a local so
    // the dialog's fields can still be nulled after the reference is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTracksRV = null;
    target.mCreatePlaylistBtn = null;
    target.mPlaylistNameET = null;
    target.mCloseIV = null;
  }
}
