/*
 * Shows each playlist as a row with its name and a plural-aware track count, and turns row taps,
 * long presses and option icon taps into listener calls. Rows look up their playlist in the shared
 * list by adapter position at click time, so a click reaches the playlist shown at that row now;
 * clicks on a row not bound to an item are dropped.
 */
package com.lorbezo.android.emp.module.playlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.models.UserPlaylistModel;

import java.util.List;

/**
 * Lists playlists with their track counts. The list passed in is kept, so its owner refills it
 * and notifies.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    private final Context mContext;
    private final List<UserPlaylistModel> mPlaylistList;
    private final IOnUserPlaylistClickedListener mListener;

    public PlaylistAdapter(Context context, List<UserPlaylistModel> playlistList, IOnUserPlaylistClickedListener listener) {
        mContext = context;
        mPlaylistList = playlistList;
        mListener = listener;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_playlist_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        UserPlaylistModel playlist = mPlaylistList.get(position);
        // The count is passed twice, once to pick the plural form for the locale and once as the
        // format argument, so a playlist of 3 songs gets the form for three with 3 filled in.
        int count = playlist.getSongsList().size();
        holder.mPlaylistNameTV.setText(playlist.getPlaylistName());
        holder.mTracksCountTV.setText(mContext.getResources().getQuantityString(R.plurals.plural_tracks_count, count, count));
    }

    @Override
    public int getItemCount() {
        return mPlaylistList.size();
    }

    /**
     * One holder serves as the listener for both the row and its options icon; onClick tells them
     * apart by the view it receives.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView mPlaylistNameTV;
        final TextView mTracksCountTV;
        final ImageView mOptionsIV;

        PlaylistViewHolder(View view) {
            super(view);
            mPlaylistNameTV = view.findViewById(R.id.tv_playlist_name);
            mTracksCountTV = view.findViewById(R.id.tv_playlist_tracks_count);
            mOptionsIV = view.findViewById(R.id.iv_playlist_options);
            // The icon has its own click listener, so a tap on it is handled as an options click
            // and does not also count as a row click.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            mOptionsIV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is not bound to an item yet or has been removed, so there
            // is no playlist to report.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == mOptionsIV) {
                mListener.onOptionsClicked(mPlaylistList.get(position));
            } else {
                mListener.onUserPlaylistClicked(mPlaylistList.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mListener.showPlaylistOptionsDialog(mPlaylistList.get(position));
            }
            // Returns true even with no position, so the long press is consumed and no click
            // follows it.
            return true;
        }
    }

    public interface IOnUserPlaylistClickedListener {
        void onUserPlaylistClicked(UserPlaylistModel playlist);

        /**
         * The row's options icon.
         */
        void onOptionsClicked(UserPlaylistModel playlist);

        /**
         * A long press on the row.
         */
        void showPlaylistOptionsDialog(UserPlaylistModel playListModel);
    }
}
