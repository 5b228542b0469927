/*
 * Wires the options dialog's close icon and its eight action rows to the dialog's two onClick
 * overloads, and removes that wiring again in unbind. The one-argument constructor searches the
 * dialog window's decor view. The two-argument constructor looks up each id in the given view,
 * keeps the view so that unbind can clear it, and installs a debouncing listener that casts the
 * clicked view before calling the dialog. Every lookup uses findRequiredView, so a layout missing
 * any of these ids fails when binding, not on click. unbind works once, and a second call throws.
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

public class SongsAndFolderOptionsDialog_ViewBinding implements Unbinder {
  /**
   * Receives the clicks; it is set to null by unbind, which is how a repeated unbind is detected.
   */
  private SongsAndFolderOptionsDialog target;

  /**
   * Each bound view is kept only so that unbind can detach its listener.
   */
  private View viewIvDialogClose;

  private View viewLlSetRingtone;

  private View viewLlPlayNext;

  private View viewLlDetails;

  private View viewLlAddToPlaylist;

  private View viewLlAddToQueue;

  private View viewLlPlayAndClear;

  private View viewLlDelete;

  private View viewLlRemoveFromPlaylist;

  @UiThread
  public SongsAndFolderOptionsDialog_ViewBinding(SongsAndFolderOptionsDialog target) {
    // The dialog's window must already exist, since its decor view is the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongsAndFolderOptionsDialog_ViewBinding(final SongsAndFolderOptionsDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onClick'");
    viewIvDialogClose = view;
    // The debouncing listener ignores further clicks until a posted reset runs on the main thread,
    // so a quick double tap does not start an action twice before dismiss.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casting to ImageView selects the onClick overload that handles only the close icon.
        target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_ringtone, "method 'onClick'");
    viewLlSetRingtone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Casting to LinearLayout selects the row overload, which switches on the view id to pick
        // the action.
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_play_next, "method 'onClick'");
    viewLlPlayNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_details, "method 'onClick'");
    viewLlDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_to_playlist, "method 'onClick'");
    viewLlAddToPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_to_queue, "method 'onClick'");
    viewLlAddToQueue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_play_and_clear, "method 'onClick'");
    viewLlPlayAndClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "method 'onClick'");
    viewLlDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_remove_from_playlist, "method 'onClick'");
    viewLlRemoveFromPlaylist = view;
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
    // target is cleared right after this check, so a second unbind always trips it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener releases the anonymous listener, which holds a reference to the
    // dialog.
    viewIvDialogClose.setOnClickListener(null);
    viewIvDialogClose = null;
    viewLlSetRingtone.setOnClickListener(null);
    viewLlSetRingtone = null;
    viewLlPlayNext.setOnClickListener(null);
    viewLlPlayNext = null;
    viewLlDetails.setOnClickListener(null);
    viewLlDetails = null;
    viewLlAddToPlaylist.setOnClickListener(null);
    viewLlAddToPlaylist = null;
    viewLlAddToQueue.setOnClickListener(null);
    viewLlAddToQueue = null;
    viewLlPlayAndClear.setOnClickListener(null);
    viewLlPlayAndClear = null;
    viewLlDelete.setOnClickListener(null);
    viewLlDelete = null;
    viewLlRemoveFromPlaylist.setOnClickListener(null);
    viewLlRemoveFromPlaylist = null;
  }
}
