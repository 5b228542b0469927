/*
 * Binds the four views of a RenamePlaylistDialog's layout into the dialog's fields and clears them
 * again. Either constructor looks up each view by id in a source view, which defaults to the
 * window's decor view. unbind() drops every reference, and it may run only once.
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

public class RenamePlaylistDialog_ViewBinding implements Unbinder {
  private RenamePlaylistDialog target;

  @UiThread
  public RenamePlaylistDialog_ViewBinding(RenamePlaylistDialog target) {
    // The decor view holds these views only after the dialog's content is set. Otherwise the
    // required lookups below fail and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenamePlaylistDialog_ViewBinding(RenamePlaylistDialog target, View source) {
    this.target = target;

    target.mTracksRV = Utils.findRequiredViewAsType(source, R.id.rv_tracks, "field 'mTracksRV'", FastScrollRecyclerView.class);
    target.mRenamePlaylistBtn = Utils.findRequiredViewAsType(source, R.id.btn_rename_playlist, "field 'mRenamePlaylistBtn'", Button.class);
    target.mPlaylistNameET = Utils.findRequiredViewAsType(source, R.id.et_playlist_name, "field 'mPlaylistNameET'", EditText.class);
    target.mCloseIV = Utils.findRequiredViewAsType(source, R.id.iv_close_toolbar, "field 'mCloseIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RenamePlaylistDialog target = this.target;
    // A null target marks the binding as already released, so a second unbind() throws instead of
    // silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTracksRV = null;
    target.mRenamePlaylistBtn = null;
    target.mPlaylistNameET = null;
    target.mCloseIV = null;
  }
}
