/*
 * Fills the Folders tab from the folders cached in TracksHelper and keeps the last search text, so
 * each refill is filtered the same way. HomeActivity pushes new folder lists through
 * onGettingFolders and search text through filter. The fragment itself opens a folder's tracks in
 * FavActivity and shows the folder options sheet.
 */
package com.lorbezo.android.emp.module.folders;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.dialogs.SongsAndFolderOptionsDialog;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IOptionsDialogListener;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.module.fav.FavActivity;
import com.lorbezo.android.emp.module.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Folders tab: each folder holding songs, with its track count. A tap opens the folder's songs
 * in FavActivity.
 */
public class FoldersFragment extends Fragment implements FoldersAdapter.IOnFolderClickedListener,
        HomeActivity.IFilterable {

    private TextView mNoResultsFoundTV;
    private List<FoldersModel> mFoldersList;
    private FoldersAdapter mAdapter;
    /**
     * Kept across view recreation and refills, so a search typed before the view exists still
     * applies.
     */
    private String mQuery = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        mNoResultsFoundTV = view.findViewById(R.id.tv_no_results_found);
        RecyclerView foldersRV = view.findViewById(R.id.rv_folders);

        mFoldersList = new ArrayList<>();
        mAdapter = new FoldersAdapter(getActivity(), mFoldersList, this);
        foldersRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        foldersRV.setAdapter(mAdapter);

        // A null result from the cache is treated as no folders.
        List<FoldersModel> folders = TracksHelper.getInstance().getFoldersList();
        onGettingFolders(folders == null ? new ArrayList<FoldersModel>() : folders);
        return view;
    }

    @Override
    public void onDestroyView() {
        // filter checks for this null, so search text that arrives while there is no view is only
        // stored.
        mAdapter = null;
        super.onDestroyView();
    }

    public void onGettingFolders(List<FoldersModel> foldersList) {
        mFoldersList.clear();
        mFoldersList.addAll(foldersList);
        mAdapter.notifyDataSetChanged();
        // Reapplies the saved query; without it, the adapter's filtered list would keep showing
        // the old folders.
        mAdapter.getFilter().filter(mQuery);
    }

    @Override
    public void filter(String query) {
        mQuery = query;
        if (mAdapter != null) {
            mAdapter.getFilter().filter(query);
        }
    }

    @Override
    public void onFolderClicked(FoldersModel folder) {
        Intent intent = new Intent(getActivity(), FavActivity.class);
        // The folder path extra puts FavActivity in folder mode, and the directory name becomes
        // its title.
        intent.putExtra("com.music.player.folder.path", folder.getPath());
        intent.putExtra("com.music.player.playlist.name", folder.getDirectory());
        startActivity(intent);
    }

    @Override
    public void onFolderOptionsClicked(FoldersModel folder) {
        int count = folder.getSongs().size();
        // The host activity must implement IOptionsDialogListener, or this cast fails; the songs
        // are handed over as a copy of the folder's list.
        SongsAndFolderOptionsDialog dialog = new SongsAndFolderOptionsDialog(getActivity(),
                new ArrayList<>(folder.getSongs()), (IOptionsDialogListener) getActivity(), folder);
        dialog.show();
        dialog.setMessage(folder.getDirectory(), getResources().getQuantityString(R.plurals.plural_tracks_count, count, count));
    }

    @Override
    public void setNoResultsFoundVisibility(int visibility) {
        mNoResultsFoundTV.setVisibility(visibility);
    }
}
