/*
 * Shows folders from a caller-owned list, filtered by a search on each folder's directory name,
 * and reports taps back to a listener. The caller refills the list given to the constructor and
 * then runs the filter. Rows come only from mFilteredList, which the filter replaces on each
 * publish. Row taps and the options icon hand the matching folder to the listener, and each
 * publish tells the listener whether to show the no-results label.
 */
package com.lorbezo.android.emp.module.folders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.utility.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists folders with their track counts, filtered by folder name.
 */
public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> implements Filterable {

    private final Context mContext;
    private final List<FoldersModel> mFoldersList;
    /**
     * Starts empty, so no rows show until the first filter run publishes.
     */
    private List<FoldersModel> mFilteredList = new ArrayList<>();
    private final IOnFolderClickedListener mListener;

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null or blank query becomes "", and since every string contains "", it matches
            // every folder.
            String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            List<FoldersModel> filteredList = new ArrayList<>();
            // Filter runs this method on a worker thread, so the loop walks a snapshot of
            // mFoldersList rather than the list the caller refills on the main thread.
            for (FoldersModel foldersModel : new ArrayList<>(mFoldersList)) {
                if (foldersModel.getDirectory().toLowerCase(Locale.getDefault()).contains(query)) {
                    filteredList.add(foldersModel);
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
            mFilteredList = (List<FoldersModel>) results.values;
            notifyDataSetChanged();
            // Shown whenever nothing matches, including an empty library with no search. Example:
            // the query "rock" against folders Music and Downloads gives zero rows and VISIBLE.
            mListener.setNoResultsFoundVisibility(mFilteredList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    FoldersAdapter(Context context, List<FoldersModel> foldersList, IOnFolderClickedListener listener) {
        mContext = context;
        mFoldersList = foldersList;
        mListener = listener;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_folders_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        FoldersModel foldersModel = mFilteredList.get(position);
        int count = foldersModel.getSongs().size();
        holder.mFolderNameTV.setText(foldersModel.getDirectory());
        // count is used twice: it picks the plural form and fills in the number, so 1 gives the
        // singular wording and 7 the plural.
        holder.mTracksCountTV.setText(mContext.getResources().getQuantityString(R.plurals.plural_tracks_count, count, count));
        Utils.setThumbnail(mContext, foldersModel.getAlbumId(), holder.mThumbnailIV);
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mFolderNameTV;
        final TextView mTracksCountTV;
        final ImageView mThumbnailIV;
        final ImageView mOptionsIV;

        FolderViewHolder(View view) {
            super(view);
            mFolderNameTV = view.findViewById(R.id.tv_folder_name);
            mTracksCountTV = view.findViewById(R.id.tv_folder_tracks_count);
            mThumbnailIV = view.findViewById(R.id.iv_folder_thumbnail);
            mOptionsIV = view.findViewById(R.id.iv_folder_options);
            view.setOnClickListener(this);
            mOptionsIV.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes for a row that is being removed or is not yet laid out; using it
            // would index past mFilteredList.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The row and the icon share this listener; comparing the view tells them apart.
            if (v == mOptionsIV) {
                mListener.onFolderOptionsClicked(mFilteredList.get(position));
            } else {
                mListener.onFolderClicked(mFilteredList.get(position));
            }
        }
    }

    interface IOnFolderClickedListener {
        void onFolderClicked(FoldersModel folder);

        void onFolderOptionsClicked(FoldersModel folder);

        void setNoResultsFoundVisibility(int visibility);
    }
}
