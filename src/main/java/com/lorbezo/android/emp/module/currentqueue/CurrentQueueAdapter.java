package com.lorbezo.android.emp.module.currentqueue;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.interfaces.IItemTouchHelperBridge;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the current queue, filtered by a search on title and artist. Positions handed to the
 * listener are queue positions, with the position in the filtered list where it matters. Rows
 * are dragged by their handle while the list is not filtered, and swiped away to remove them.
 */
public class CurrentQueueAdapter extends RecyclerView.Adapter<CurrentQueueAdapter.ViewHolder>
        implements Filterable, IItemTouchHelperBridge {

    /**
     * The queue itself, as MusicHelper holds it.
     */
    private List<SongsModel> mSongsList;
    /**
     * The rows shown: the songs of the queue that match the search.
     */
    private List<SongsModel> mFilteredList = new ArrayList<>();
    private ICurrentQueueClickListener mListener;
    private ItemTouchHelper mTouchHelper;
    private boolean mCanMoveItems = true;
    private boolean mIsPlaying;
    private Filter mFilter;

    public CurrentQueueAdapter(List<SongsModel> songsList, ICurrentQueueClickListener listener) {
        mSongsList = songsList;
        mListener = listener;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        mTouchHelper = touchHelper;
    }

    /**
     * Moving is turned off while the list is filtered, because filtered positions are not queue
     * positions.
     */
    public void canMoveItemsInAdapter(boolean canMoveItems) {
        mCanMoveItems = canMoveItems;
    }

    /**
     * Whether the current song is playing; its row shows the playing icon only then.
     */
    public void setIsPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    /**
     * Takes the row away; the caller removes the song from the queue itself.
     */
    public void onSongRemoved(int pos, int filterPos) {
        // A position outside the shown rows is ignored, so a call that arrives after the list was
        // filtered again cannot remove the wrong row. Only the shown rows change here; the queue
        // list is left as it is.
        if (filterPos >= 0 && filterPos < mFilteredList.size()) {
            mFilteredList.remove(filterPos);
            notifyItemRemoved(filterPos);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_current_queue_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The current song is found with equals() against MusicHelper's current song, so every row
        // holding an equal song is coloured as current.
        SongsModel song = mFilteredList.get(position);
        boolean isCurrentSong = song.equals(MusicHelper.getInstance().getCurrentSong());

        holder.mSongNameTV.setText(song.getSongTitle());
        holder.mSongArtistTV.setText(song.getSongArtist());
        holder.mSongNameTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                isCurrentSong ? R.color.playback_current_song : R.color.colorWhite));
        holder.mNowPlayingIV.setVisibility(isCurrentSong && mIsPlaying ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the handle's space, so the rows keep the same layout
        // whether or not moving is allowed.
        holder.mDragIV.setVisibility(mCanMoveItems ? View.VISIBLE : View.INVISIBLE);
        Utils.setThumbnail(holder.itemView.getContext(), song.getAlbumId(), holder.mThumbnailIV);
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // RecyclerView.NO_POSITION is -1, so a move reported for a row that is already gone is
        // dropped.
        if (fromPosition < 0 || toPosition < 0) {
            return;
        }
        // Swapping is right for a step between neighbouring rows. A jump over several rows would
        // swap the two ends and leave the rows between them in place. The list is changed before
        // notifyItemMoved, so the adapter's data already matches when the move is animated.
        Collections.swap(mFilteredList, fromPosition, toPosition);
        // These are filtered positions. They equal queue positions only while no search is active,
        // which is why moving is turned off while filtering.
        mListener.onSongsMoved(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        if (position < 0) {
            return;
        }
        // indexOf uses equals(), so a song that is in the queue twice maps to its first queue
        // position.
        int pos = mSongsList.indexOf(mFilteredList.get(position));
        if (pos == -1) {
            // No longer in the queue: the row comes back until the list is filtered again.
            notifyItemChanged(position);
            return;
        }
        // The row stays until onSongRemoved takes it away with this filtered position.
        mListener.onSongRemove(pos, position);
    }

    @Override
    public void onItemMoveCompleted() {
        // Rows keep their songs while they move, so nothing needs binding again.
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and then reused, so every query goes through the same Filter.
        if (mFilter == null) {
            mFilter = new QueueFilter();
        }
        return mFilter;
    }

    /**
     * Matches the words of the query, as typed, anywhere in a title or an artist, ignoring case.
     */
    private class QueueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null, empty or blank query matches every song. For example, "  Blue " becomes
            // "blue", which matches the title "Blue Sky".
            String query = constraint == null ? "" : constraint.toString().trim().toLowerCase();
            List<SongsModel> filteredList = new ArrayList<>();
            // A copy is iterated because this runs off the main thread while the queue may change.
            for (SongsModel song : new ArrayList<>(mSongsList)) {
                if (query.isEmpty() || contains(song.getSongTitle(), query) || contains(song.getSongArtist(), query)) {
                    filteredList.add(song);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is replaced as a whole, so individual change notifications do not apply.
            mFilteredList = (List<SongsModel>) results.values;
            notifyDataSetChanged();
            // "No results" shows only while a query is typed. An empty queue with no search shows
            // nothing.
            boolean isSearching = constraint != null && constraint.toString().trim().length() > 0;
            mListener.setNoResultsFoundVisibility(isSearching && mFilteredList.isEmpty() ? View.VISIBLE : View.GONE);
        }

        private boolean contains(String text, String query) {
            // A null title or artist never matches.
            return text != null && text.toLowerCase().contains(query);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        TextView mSongNameTV;
        TextView mSongArtistTV;
        ImageView mThumbnailIV;
        ImageView mNowPlayingIV;
        ImageView mDragIV;
        ImageView mOptionsIV;

        ViewHolder(View view) {
            super(view);
            mSongNameTV = view.findViewById(R.id.tv_song_name);
            mSongArtistTV = view.findViewById(R.id.tv_song_singer);
            mThumbnailIV = view.findViewById(R.id.iv_song_thumbnail);
            mNowPlayingIV = view.findViewById(R.id.iv_now_playing);
            mDragIV = view.findViewById(R.id.iv_drag);
            mOptionsIV = view.findViewById(R.id.iv_song_options);

            view.setOnClickListener(this);
            mOptionsIV.setOnClickListener(this);
            // Dragging starts only from the handle; the rest of the row is for taps.
            mDragIV.setOnTouchListener(this);
        }

        /**
         * A row tap plays its song; the options icon opens the song's queue options.
         */
        @Override
        public void onClick(View v) {
            int filterPos = getAdapterPosition();
            // The tap is ignored while the row has no adapter position, for example while it is
            // being removed.
            if (filterPos == RecyclerView.NO_POSITION) {
                return;
            }
            SongsModel song = mFilteredList.get(filterPos);
            int pos = mSongsList.indexOf(song);
            // A song no longer in the queue ignores taps until the rows are filtered again.
            if (pos == -1) {
                return;
            }
            if (v.getId() == R.id.iv_song_options) {
                mListener.onOptionsIconClick(song, pos, filterPos);
            } else {
                mListener.onClick(pos);
            }
        }

        /**
         * Touching the handle starts dragging the row.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dragging starts on the first touch of the handle, and the event is consumed. When
            // moving is off, or there is no helper, the touch passes on.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mCanMoveItems && mTouchHelper != null) {
                mTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }

    /**
     * Implemented by the music layout that shows the queue.
     */
    public interface ICurrentQueueClickListener {
        /**
         * @param pos queue position of the tapped song
         */
        void onClick(int pos);

        /**
         * @param pos       queue position of the song to remove
         * @param filterPos its position in the filtered list
         */
        void onSongRemove(int pos, int filterPos);

        /**
         * Two neighbouring songs of the queue swapped places.
         */
        void onSongsMoved(int from, int to);

        /**
         * songPosition is the position in the queue; filterSongPosition is the position in the
         * filtered rows.
         */
        void onOptionsIconClick(SongsModel model, int songPosition, int filterSongPosition);

        /**
         * Receives View.VISIBLE or View.GONE.
         */
        void setNoResultsFoundVisibility(int visibility);
    }
}
