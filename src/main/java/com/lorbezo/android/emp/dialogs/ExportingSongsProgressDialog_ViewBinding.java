/*
 * Fills ExportingSongsProgressDialog's four @BindView fields and later clears them. The
 * one-argument constructor looks the views up in the dialog window's decor view. Each lookup
 * throws if the id is absent or the view has a different type, naming the field in the message.
 * unbind nulls its own target before the fields, so a second call throws IllegalStateException.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class ExportingSongsProgressDialog_ViewBinding implements Unbinder {
  private ExportingSongsProgressDialog target;

  @UiThread
  public ExportingSongsProgressDialog_ViewBinding(ExportingSongsProgressDialog target) {
    // getDecorView creates the decor if it does not exist yet, but the ids are only found if the
    // dialog's content layout is already in it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportingSongsProgressDialog_ViewBinding(ExportingSongsProgressDialog target,
      View source) {
    this.target = target;

    target.mProgressBar =
        Utils.findRequiredViewAsType(source, R.id.pb_songs_exported, "field 'mProgressBar'", ProgressBar.class);
    target.mExportSongNameTV =
        Utils.findRequiredViewAsType(source, R.id.tv_export_song, "field 'mExportSongNameTV'", TextView.class);
    target.mExportedSongsCountTV =
        Utils.findRequiredViewAsType(source, R.id.tv_export_song_count, "field 'mExportedSongsCountTV'", TextView.class);
    target.mPercentageTV =
        Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'mPercentageTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportingSongsProgressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, setProgress, setExportSongName and setTotalProgressCount need a fresh
    // binding.
    target.mProgressBar = null;
    target.mExportSongNameTV = null;
    target.mExportedSongsCountTV = null;
    target.mPercentageTV = null;
  }
}
