/*
 * Binds the four text views of the delete-playlist dialog into its fields, finding them in the
 * window's decor view unless another root is given, and nulls them on unbind.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class DeletePlaylistDialog_ViewBinding implements Unbinder {
  private DeletePlaylistDialog target;

  @UiThread
  public DeletePlaylistDialog_ViewBinding(DeletePlaylistDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeletePlaylistDialog_ViewBinding(DeletePlaylistDialog target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails at bind time rather than
    // later in onCreatingBase.
    target.mCancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTV'", TextView.class);
    target.mDeleteTrackFolderTV = Utils.findRequiredViewAsType(source, R.id.tv_delete_track_folder, "field 'mDeleteTrackFolderTV'", TextView.class);
    target.mDeleteTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_playlist_title_dialog, "field 'mDeleteTitleTV'", TextView.class);
    target.mDeleteConfirmationTV = Utils.findRequiredViewAsType(source, R.id.tv_delete_track_folder_title_dialog, "field 'mDeleteConfirmationTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeletePlaylistDialog target = this.target;
    // A second unbind throws; the fields are cleared so the views are not held after release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelTV = null;
    target.mDeleteTrackFolderTV = null;
    target.mDeleteTitleTV = null;
    target.mDeleteConfirmationTV = null;
  }
}
