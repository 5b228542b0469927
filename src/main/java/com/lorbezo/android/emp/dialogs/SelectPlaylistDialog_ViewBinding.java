/*
 * Wires a SelectPlaylistDialog to its layout. Three views are stored in the dialog's fields, and
 * the floating action button and close image get click listeners that forward to the dialog's
 * matching onClick overloads. The two clickable views are kept in fields so unbind() can detach
 * their listeners and release everything, once only.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class SelectPlaylistDialog_ViewBinding implements Unbinder {
  private SelectPlaylistDialog target;

  /**
   * Holds the fab view so unbind() can remove its listener later.
   */
  private View view2131230807;

  private View view2131230838;

  @UiThread
  public SelectPlaylistDialog_ViewBinding(SelectPlaylistDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPlaylistDialog_ViewBinding(final SelectPlaylistDialog target, View source) {
    this.target = target;

    View view;
    target.mPlaylistRV = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'mPlaylistRV'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mDialogMainLayoutLL = Utils.findRequiredViewAsType(source, R.id.ll_main_layout_dialog, "field 'mDialogMainLayoutLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
    view2131230807 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not start
    // two naming flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to FloatingActionButton, which selects the matching
        // onClick overload.
        target.onClick(Utils.<FloatingActionButton>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onClick'");
    view2131230838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(Utils.<ImageView>castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPlaylistDialog target = this.target;
    // A null target means the bindings were already released, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlaylistRV = null;
    target.mProgressBar = null;
    target.mDialogMainLayoutLL = null;

    // Removing the listeners stops later clicks from reaching a dialog whose bindings are gone.
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131230838.setOnClickListener(null);
    view2131230838 = null;
  }
}
