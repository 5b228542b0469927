/*
 * Fills DoubleConfirmationDialog's five @BindView fields from a view tree and clears them again.
 * The one-argument constructor searches the dialog window's decor view, so the dialog's layout
 * must already be set. Each lookup throws if the id is missing or the view has a different type.
 * unbind nulls its own target first, so a second call throws IllegalStateException rather than
 * clearing twice.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class DoubleConfirmationDialog_ViewBinding implements Unbinder {
  private DoubleConfirmationDialog target;

  @UiThread
  public DoubleConfirmationDialog_ViewBinding(DoubleConfirmationDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoubleConfirmationDialog_ViewBinding(DoubleConfirmationDialog target, View source) {
    this.target = target;

    // The quoted text only names the field in the exception raised when the view is missing or of
    // the wrong type.
    target.mCancelTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_cancel, "field 'mCancelTV'", TextView.class);
    target.mContinueTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_continue, "field 'mContinueTV'", TextView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_dialog_title, "field 'mTitleTV'", TextView.class);
    target.mMessageTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_dialog_message, "field 'mMessageTV'", TextView.class);
    target.mPromptIV =
        Utils.findRequiredViewAsType(source, R.id.iv_confirmation_dialog_image, "field 'mPromptIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoubleConfirmationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the dialog's setters need a fresh binding before they can touch these views
    // again.
    target.mCancelTV = null;
    target.mContinueTV = null;
    target.mTitleTV = null;
    target.mMessageTV = null;
    target.mPromptIV = null;
  }
}
