/*
 * Finds the five child views of a song row and assigns them to the NormalViewHolder fields, then
 * sets those fields back to null in unbind. Each lookup checks both that the id exists and that
 * the view has the expected type. A row layout that lacks one of these ids, or uses another view
 * class for it, therefore fails as soon as the holder is created. unbind can run only once; a
 * second call throws IllegalStateException.
 */
package com.lorbezo.android.emp.dialogs.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;

public class PlaylistDialogSongsAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private PlaylistDialogSongsAdapter.NormalViewHolder target;

  @UiThread
  public PlaylistDialogSongsAdapter$NormalViewHolder_ViewBinding(
      PlaylistDialogSongsAdapter.NormalViewHolder target, View source) {
    this.target = target;

    target.mSongNameTV = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'mSongNameTV'", TextView.class);
    target.mSongSingerTV = Utils.findRequiredViewAsType(source, R.id.tv_song_singer, "field 'mSongSingerTV'", TextView.class);
    target.mSongThumbnailIV = Utils.findRequiredViewAsType(source, R.id.iv_song_thumbnail, "field 'mSongThumbnailIV'", ImageView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'mCheckBox'", CheckBox.class);
    target.mOptionsMenuIV = Utils.findRequiredViewAsType(source, R.id.iv_song_options, "field 'mOptionsMenuIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable so the fields can still be cleared after this.target has been set
    // to null.
    PlaylistDialogSongsAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSongNameTV = null;
    target.mSongSingerTV = null;
    target.mSongThumbnailIV = null;
    target.mCheckBox = null;
    target.mOptionsMenuIV = null;
  }
}
