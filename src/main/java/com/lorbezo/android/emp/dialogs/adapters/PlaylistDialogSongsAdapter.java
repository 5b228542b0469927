/*
 * Feeds a RecyclerView with read-only song rows: upper-cased title, artist, and an album thumbnail
 * loaded through Glide. The row's options icon and checkbox are hidden. The list given to the
 * constructor is displayed directly, and setList replaces its contents in place. The fast-scroll
 * section label is a single space for every position.
 */
package com.lorbezo.android.emp.dialogs.adapters;

import android.content.ContentUris;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.models.SongsModel;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class PlaylistDialogSongsAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * Held by reference rather than copied, so setList also changes the list the caller passed in.
     */
    private List<SongsModel> mSongsList;

    public PlaylistDialogSongsAdapter(List<SongsModel> songsList) {

        mSongsList = songsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_songs_row, parent, false);

        return new NormalViewHolder(view);
    }

    /**
     * Clears and refills the same list instance; no change notification is sent from here, so
     * callers refresh the RecyclerView themselves.
     */
    public void setList(List<SongsModel> list){

        mSongsList.clear();
        mSongsList.addAll(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        SongsModel songsModel = mSongsList.get(position);

        // getSongTitle must return non-null, or toUpperCase throws.
        normalViewHolder.mSongNameTV.setText(songsModel.getSongTitle().toUpperCase());
        normalViewHolder.mSongSingerTV.setText(songsModel.getSongArtist());
        setThumbnail(songsModel.getAlbumId(), normalViewHolder.mSongThumbnailIV);
        // Both are hidden on every bind, so rows in this list offer no per-song menu or selection.
        normalViewHolder.mOptionsMenuIV.setVisibility(View.GONE);
        normalViewHolder.mCheckBox.setVisibility(View.GONE);
    }

    private void setThumbnail(long albumID, ImageView imageView) {

        // The image URI is the album id appended to ALBUM_URI, for example id 42 gives
        // ALBUM_URI/42; if loading fails, Glide shows default_song_thumbnail.
        Uri uri = ContentUris.withAppendedId(AppConstants.ALBUM_URI, albumID);

        Glide.with(imageView.getContext())
                .load(uri)
                .centerCrop()
                .error(R.drawable.default_song_thumbnail)
                .into(imageView);
    }

    @Override
    public int getItemCount() {

        return mSongsList.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {

        return " ";
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_song_name)
        TextView mSongNameTV;
        @BindView(R.id.tv_song_singer)
        TextView mSongSingerTV;
        @BindView(R.id.iv_song_thumbnail)
        ImageView mSongThumbnailIV;
        @BindView(R.id.check_box)
        CheckBox mCheckBox;
        @BindView(R.id.iv_song_options)
        ImageView mOptionsMenuIV;

        NormalViewHolder(View view) {

            super(view);
            // Binding fills the five annotated fields from the inflated row view.
            ButterKnife.bind(this, view);
        }
    }
}
