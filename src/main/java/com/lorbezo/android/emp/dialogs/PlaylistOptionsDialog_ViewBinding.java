/*
 * Binds PlaylistOptionsDialog's views and sends taps on seven option rows and the close icon to
 * its onClick. The rename and delete rows are both fields and click sources. The two dividers and
 * the thumbnail are fields only. The other six clickable views have no field and are held only
 * here. Each clickable view gets its own DebouncingOnClickListener, which drops taps arriving
 * before an earlier one has been processed. unbind clears the five fields, then detaches every
 * listener and forgets each stored view. A second call throws IllegalStateException.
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

public class PlaylistOptionsDialog_ViewBinding implements Unbinder {
  private PlaylistOptionsDialog target;

  /**
   * These eight views are stored so unbind can remove their listeners. renameLLView and
   * deleteLLView are the same views as two of the dialog's fields.
   */
  private View renameLLView;
  private View deleteLLView;

  private View playNextLLView;
  private View exportLLView;
  private View addToPlaylistLLView;
  private View addToQueueLLView;
  private View playAndClearLLView;
  private View closeIVView;

  @UiThread
  public PlaylistOptionsDialog_ViewBinding(PlaylistOptionsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaylistOptionsDialog_ViewBinding(PlaylistOptionsDialog target, View source) {
    this.target = target;

    // Each block reuses this local to look up a view, optionally cast it into a field, store it
    // for unbind and attach a listener.
    View view;
    // The lookup stays untyped so the same view can be kept for listener removal and cast
    // separately for the LinearLayout field. The description names both the field and onClick so a
    // missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.ll_rename_playlist, "field 'mRenamePlaylistLL' and method 'onClick'");
    target.mRenamePlaylistLL = Utils.castView(view, R.id.ll_rename_playlist, "field 'mRenamePlaylistLL'", LinearLayout.class);
    renameLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the tapped view is a LinearLayout before onClick runs, naming
        // doClick and onClick if the cast fails. The listener captures the constructor's target,
        // so it keeps calling that dialog until unbind removes it.
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete_playlist, "field 'mDeletePlaylistLL' and method 'onClick'");
    target.mDeletePlaylistLL = Utils.castView(view, R.id.ll_delete_playlist, "field 'mDeletePlaylistLL'", LinearLayout.class);
    deleteLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    // The dividers get no listeners. They are assigned the untyped view directly, while the
    // thumbnail is checked as an ImageView.
    target.mDeleteDivView = Utils.findRequiredView(source, R.id.view_delete_divider, "field 'mDeleteDivView'");
    target.mRenameDivView = Utils.findRequiredView(source, R.id.view_rename_divider, "field 'mRenameDivView'");
    target.mDialogThumbnailIV =
        Utils.findRequiredViewAsType(source, R.id.iv_dialog_thumbnail, "field 'mDialogThumbnailIV'", ImageView.class);
    // From here on only onClick is named in the description because these views have no field.
    view = Utils.findRequiredView(source, R.id.ll_play_next, "method 'onClick'");
    playNextLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_export_playlist, "method 'onClick'");
    exportLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_to_playlist, "method 'onClick'");
    addToPlaylistLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_to_queue, "method 'onClick'");
    addToQueueLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_play_and_clear, "method 'onClick'");
    playAndClearLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick((LinearLayout) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onClick'");
    closeIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The close icon is the one source cast to ImageView, so the dialog's onClick must accept
        // that type as well as LinearLayout.
        target.onClick((ImageView) Utils.castParam(p0, "doClick", 0, "onClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistOptionsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before listeners. The listeners reference the dialog directly, so the
    // dialog's fields being null does not stop a tap until the listener itself is removed below.
    target.mRenamePlaylistLL = null;
    target.mDeletePlaylistLL = null;
    target.mDeleteDivView = null;
    target.mRenameDivView = null;
    target.mDialogThumbnailIV = null;

    // Each anonymous listener captures the dialog, so setting it to null breaks the link from
    // these views back to the dialog before the stored view is dropped.
    renameLLView.setOnClickListener(null);
    renameLLView = null;
    deleteLLView.setOnClickListener(null);
    deleteLLView = null;
    playNextLLView.setOnClickListener(null);
    playNextLLView = null;
    exportLLView.setOnClickListener(null);
    exportLLView = null;
    addToPlaylistLLView.setOnClickListener(null);
    addToPlaylistLLView = null;
    addToQueueLLView.setOnClickListener(null);
    addToQueueLLView = null;
    playAndClearLLView.setOnClickListener(null);
    playAndClearLLView = null;
    closeIVView.setOnClickListener(null);
    closeIVView = null;
  }
}
