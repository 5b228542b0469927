/*
 * Shows a list of songs and narrows it by a text search. The filter reads a copy of the owner's
 * list, keeps the songs whose title or artist contains the lower-cased query, swaps the result in
 * as the rows, and reports the count and the empty state to the listener. The view holder sends
 * each tap to the listener, as an options request, a selection toggle or a play, depending on the
 * view type. Selections are kept by song id apart from the filtered list, so they outlast a new
 * search. The fast scroller labels each row by the first letter of its title.
 */
package com.lorbezo.android.emp.module.allsongs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.interfaces.SectionIndexedTitle;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.utility.Utils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists songs, filtered by title and artist. The list passed in is kept, so its owner changes it
 * and then filters again; rows show the filtered list. In the select view type a tap toggles a
 * song's check instead of playing it.
 */
public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongViewHolder> implements Filterable,
        FastScrollRecyclerView.SectionedAdapter, SectionIndexedTitle {

    private final List<SongsModel> mSongsList;
    /**
     * Starts empty, so no rows show until the owner runs the filter once; every adapter position
     * indexes this list, not mSongsList.
     */
    private List<SongsModel> mFilteredList = new ArrayList<>();
    private final Context mContext;
    private final IOnSongClickedListener mListener;
    private int mViewType = AppConstants.NORMAL_VIEW_TYPE;
    /**
     * Selected songs by id, in the order they were checked.
     */
    private final Map<String, SongsModel> mSelectedSongsMap = new LinkedHashMap<>();

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null query counts as empty; e.g. "  Rock " becomes "rock", and an empty query
            // keeps every song.
            String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            List<SongsModel> filteredList = new ArrayList<>();
            // The loop reads a copy, since performFiltering runs on a background thread while the
            // owner may refill mSongsList.
            for (SongsModel songsModel : new ArrayList<>(mSongsList)) {
                // E.g. the query "lo" keeps a song titled "Hello" and one whose artist contains
                // "lo"; a null title or artist never matches.
                if (query.isEmpty() || contains(songsModel.getSongTitle(), query)
                        || contains(songsModel.getSongArtist(), query)) {
                    filteredList.add(songsModel);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread, so the rows switch to the new list here and
            // are all redrawn.
            mFilteredList = (List<SongsModel>) results.values;
            notifyDataSetChanged();
            mListener.setNoResultsFoundVisibility(mFilteredList.isEmpty() ? View.VISIBLE : View.GONE);
            mListener.setTracksCount(mFilteredList.size());
        }
    };

    public SongsAdapter(List<SongsModel> songsList, Context context, IOnSongClickedListener listener) {
        mSongsList = songsList;
        mContext = context;
        mListener = listener;
    }

    /**
     * Lower-cases with the same default locale as the query, so matching ignores case on both
     * sides.
     */
    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    /**
     * This does not redraw; callers notify afterwards so the rows pick up the checkbox or the
     * options icon.
     */
    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type; onCreateViewHolder ignores it because both types use the same
        // layout, and onBindViewHolder shows the checkbox or the options icon.
        return mViewType;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_songs_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        SongsModel songsModel = mFilteredList.get(position);
        holder.mSongNameTV.setText(songsModel.getSongTitle());
        holder.mSongSingerTV.setText(songsModel.getSongArtist());
        Utils.setThumbnail(mContext, songsModel.getAlbumId(), holder.mSongThumbnailIV);
        if (mViewType == AppConstants.SELECT_VIEW_TYPE) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The check is read from the map by id each time, so a recycled row never keeps an old
            // check, and a checked song stays checked after a new search.
            holder.mCheckBox.setChecked(mSelectedSongsMap.containsKey(songsModel.getSongID()));
            holder.mOptionsIV.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mOptionsIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        return getSectionedTitle(position);
    }

    /**
     * The first letter of the song's title, upper-cased.
     */
    @Override
    public String getSectionedTitle(int position) {
        String title = mFilteredList.get(position).getSongTitle();
        // An empty or null title gives an empty section; e.g. "abba" gives "A".
        return title == null || title.isEmpty() ? "" : title.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * Checks every song shown, so under a search only the matches.
     */
    public void checkAllTracks() {
        // Adds to the current selection, so songs checked under an earlier search stay checked.
        for (SongsModel songsModel : mFilteredList) {
            mSelectedSongsMap.put(songsModel.getSongID(), songsModel);
        }
        notifyDataSetChanged();
    }

    public void uncheckAllTracks() {
        mSelectedSongsMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so the caller's changes change the selection.
     */
    public Map<String, SongsModel> getSelectedSongsMap() {
        return mSelectedSongsMap;
    }

    public List<SongsModel> getSelectedSongs() {
        // A copy in the order songs were checked; a song checked again after an uncheck moves to
        // the end, since toggleSelection removes and then puts it.
        return new ArrayList<>(mSelectedSongsMap.values());
    }

    /**
     * Drops the selection and returns to the normal view type without redrawing.
     */
    public void backToNormalWithoutNotify() {
        mSelectedSongsMap.clear();
        mViewType = AppConstants.NORMAL_VIEW_TYPE;
    }

    private void toggleSelection(int position) {
        SongsModel songsModel = mFilteredList.get(position);
        // remove returns null only when the id was not selected, so one call both unchecks a
        // checked song and tells when to check it instead.
        if (mSelectedSongsMap.remove(songsModel.getSongID()) == null) {
            mSelectedSongsMap.put(songsModel.getSongID(), songsModel);
        }
        notifyItemChanged(position);
        // An empty filtered list never counts as all checked; otherwise every shown id must be in
        // the map, e.g. 3 shown with 2 checked gives false.
        boolean isAllChecked = !mFilteredList.isEmpty();
        for (SongsModel model : mFilteredList) {
            if (!mSelectedSongsMap.containsKey(model.getSongID())) {
                isAllChecked = false;
                break;
            }
        }
        // The second value is true while any song is checked, even one hidden by the current
        // search.
        mListener.canMarkSelectAll(isAllChecked, !mSelectedSongsMap.isEmpty());
    }

    class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView mSongNameTV;
        final TextView mSongSingerTV;
        final ImageView mSongThumbnailIV;
        final CheckBox mCheckBox;
        final ImageView mOptionsIV;

        SongViewHolder(View view) {
            super(view);
            mSongNameTV = view.findViewById(R.id.tv_song_name);
            mSongSingerTV = view.findViewById(R.id.tv_song_singer);
            mSongThumbnailIV = view.findViewById(R.id.iv_song_thumbnail);
            mCheckBox = view.findViewById(R.id.check_box);
            mOptionsIV = view.findViewById(R.id.iv_song_options);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The checkbox and the options icon take their own clicks, so both are sent to the
            // same onClick as the row.
            mCheckBox.setOnClickListener(this);
            mOptionsIV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or before a data change
            // is laid out; the click is dropped then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == mOptionsIV) {
                // The options icon is checked before the view type, though onBindViewHolder hides
                // it in the select view type.
                mListener.onSongOptionClick(mFilteredList.get(position));
            } else if (mViewType == AppConstants.SELECT_VIEW_TYPE) {
                toggleSelection(position);
            } else {
                // Passes the filtered list itself, so playback starts from the song as shown under
                // the current search.
                mListener.onSongClicked(mFilteredList, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            mListener.onLongPressed();
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        }
    }

    /**
     * Callbacks from the list to the screen that shows it.
     */
    public interface IOnSongClickedListener {
        /**
         * A tap on a song in the normal view type, with the list as shown.
         */
        void onSongClicked(List<SongsModel> songsModels, int songsPosition);

        void onLongPressed();

        void onSongOptionClick(SongsModel songsModel);

        /**
         * After a check changes: whether every shown song is checked, and whether any is.
         */
        void canMarkSelectAll(boolean isAllChecked, boolean canShowDoneButton);

        void setNoResultsFoundVisibility(int visibility);

        /**
         * The number of songs shown after filtering.
         */
        void setTracksCount(int size);
    }
}
