/*
 * Binds the cancel, continue, title and message text views of a SingleConfirmationDialog and
 * clears them on unbind(). Lookups run against a source view, which defaults to the window's decor
 * view. A lookup fails if a required view is missing or is not a TextView.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class SingleConfirmationDialog_ViewBinding implements Unbinder {
  private SingleConfirmationDialog target;

  @UiThread
  public SingleConfirmationDialog_ViewBinding(SingleConfirmationDialog target) {
    // The decor view contains these views only after the dialog's content is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleConfirmationDialog_ViewBinding(SingleConfirmationDialog target, View source) {
    this.target = target;

    target.mCancelTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_cancel, "field 'mCancelTV'", TextView.class);
    target.mContinueTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_continue, "field 'mContinueTV'", TextView.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_dialog_title, "field 'mTitleTV'", TextView.class);
    target.mMessageTV = Utils.findRequiredViewAsType(source, R.id.tv_confirmation_dialog_message, "field 'mMessageTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleConfirmationDialog target = this.target;
    // A cleared target marks the binding as spent, so a second unbind() throws instead of
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelTV = null;
    target.mContinueTV = null;
    target.mTitleTV = null;
    target.mMessageTV = null;
  }
}
