/*
 * Wires the close icon and the four option rows of the current-queue dialog to its two onClick
 * overloads, and keeps each view so unbind can detach the listeners. The close icon is cast to
 * ImageView and the rows to LinearLayout, which picks the overload; the LinearLayout overload then
 * switches on the view id. Views are looked up in the window's decor view unless a source view is
 * passed.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class CurrentQueueDialog_ViewBinding implements Unbinder {
  private CurrentQueueDialog target;

  /**
   * Each saved view reference exists only so unbind can remove its listener and then drop the
   * reference.
   */
  private View viewDialogClose;

  private View viewAddToPlaylist;

  private View viewRemove;

  private View viewDelete;

  private View viewDetails;

  @UiThread
  public CurrentQueueDialog_ViewBinding(CurrentQueueDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurrentQueueDialog_ViewBinding(final CurrentQueueDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onClick'");
    viewDialogClose = view;
    // Debouncing listeners drop a rapid repeat click, so one tap does not fire its action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_to_playlist, "method 'onClick'");
    viewAddToPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the type the target method expects and fails with an
        // exception naming that method if the type does not match.
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_remove, "method 'onClick'");
    viewRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'onClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_details, "method 'onClick'");
    viewDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws; the listeners are removed so the views no longer call back into a
    // dialog whose binding has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDialogClose.setOnClickListener(null);
    viewDialogClose = null;
    viewAddToPlaylist.setOnClickListener(null);
    viewAddToPlaylist = null;
    viewRemove.setOnClickListener(null);
    viewRemove = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewDetails.setOnClickListener(null);
    viewDetails = null;
  }
}
