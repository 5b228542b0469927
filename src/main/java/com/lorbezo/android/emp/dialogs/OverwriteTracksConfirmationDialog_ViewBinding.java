/*
 * Fills OverwriteTracksConfirmationDialog's four @BindView fields, which are the confirmation
 * layout's views without the image, and clears them on unbind. The one-argument constructor starts
 * its lookups from the dialog window's decor view. Each lookup throws if an id is missing or the
 * view has the wrong type. unbind works only once: the target is nulled first, so a second call
 * throws IllegalStateException.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class OverwriteTracksConfirmationDialog_ViewBinding implements Unbinder {
  private OverwriteTracksConfirmationDialog target;

  @UiThread
  public OverwriteTracksConfirmationDialog_ViewBinding(OverwriteTracksConfirmationDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OverwriteTracksConfirmationDialog_ViewBinding(OverwriteTracksConfirmationDialog target,
      View source) {
    this.target = target;

    target.mCancelTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_cancel, "field 'mCancelTV'", TextView.class);
    target.mContinueTV =
        Utils.findRequiredViewAsType(source, R.id.tv_confirmation_continue, "field 'mContinueTV'", TextView.class);
    target.mTitleTV =
        Utils.findRequiredViewAsType(source, R.id.tv_confirmation_dialog_title, "field 'mTitleTV'", TextView.class);
    target.mMessageTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_dialog_message, "field 'mMessageTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverwriteTracksConfirmationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This drops the dialog's references to its views, and its setters need a fresh binding
    // afterwards.
    target.mCancelTV = null;
    target.mContinueTV = null;
    target.mTitleTV = null;
    target.mMessageTV = null;
  }
}
