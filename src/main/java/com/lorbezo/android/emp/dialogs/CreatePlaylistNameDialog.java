package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.dialogs.adapters.PlaylistDialogSongsAdapter;
import com.lorbezo.android.emp.interfaces.IOnPlaylistNameListener;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.utility.Utils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

/**
 * Name-entry dialog with two modes, chosen by the constructor. With an
 * IOnCreatePlaylistDialogListener it makes a playlist; with an IOnCreateNewFolderDialogListener it
 * makes a new folder. Only one of the two listeners is ever set.
 */
public class CreatePlaylistNameDialog extends BaseDialog implements View.OnClickListener, IOnPlaylistNameListener {
    @BindView(R.id.rv_tracks)
    FastScrollRecyclerView mTracksRV;
    @BindView(R.id.btn_create_playlist)
    Button mCreatePlaylistBtn;
    @BindView(R.id.et_playlist_name)
    EditText mPlaylistNameET;
    @BindView(R.id.iv_close_toolbar)
    ImageView mCloseIV;
    private PlaylistDialogSongsAdapter mAdapter;
    private List<SongsModel> mSongsList = null;
    private IOnCreateNewFolderDialogListener iOnCreateNewFolderDialogListener;

    /**
     * Called to when folder play is to be created
     *
     * @param context      App's context
     * @param songsList    User selected songs
     * @param listener     Listener for getting the new folder name callback
     */
    public CreatePlaylistNameDialog(Context context, List<SongsModel> songsList, IOnCreateNewFolderDialogListener listener) {
        super(context);
        // In folder mode the song list is only shown in the adapter. A non-null list here does not
        // pick the playlist path unless the playlist listener is also set.
        this.mSongsList = songsList;
        this.iOnCreateNewFolderDialogListener = listener;
        setCancelable(true);
    }

    private IOnCreatePlaylistDialogListener iOnCreatePlaylistListener = null;

    /**
     * When playlist is to be created
     *
     * @param context                App's context
     * @param songsList              User tracks to be added to playlist
     * @param playlistDialogListener listener for getting callback
     */
    public CreatePlaylistNameDialog(Context context, List<SongsModel> songsList, IOnCreatePlaylistDialogListener playlistDialogListener) {
        super(context);
        this.mSongsList = songsList;
        this.iOnCreatePlaylistListener = playlistDialogListener;
        setCancelable(true);
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // This runs after the views are bound, so the bound fields are non-null from here on.
        mAdapter = new PlaylistDialogSongsAdapter(mSongsList);
        mTracksRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mTracksRV.setAdapter(mAdapter);
        mCloseIV.setOnClickListener(this);
        mCreatePlaylistBtn.setOnClickListener(this);
        mPlaylistNameET.addTextChangedListener(mPlaylistNameTextWatcher);
        // Starts disabled because the name field is empty. The text watcher turns it on once any
        // character is typed.
        mCreatePlaylistBtn.setEnabled(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.custom_create_playlist_dialog;
    }

    private TextWatcher mPlaylistNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            toggleCreateButtonEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Toggle the Button enable whenever text is typed
     */
    private void toggleCreateButtonEnable() {
        // Whitespace-only text still enables the button. onClick rejects it after trimming.
        mCreatePlaylistBtn.setEnabled(!mPlaylistNameET.getText().toString().isEmpty());
    }

    /**
     * A setter for the text of the create button
     *
     * @param textResID String resource id of the button text
     */
    public void setActionTitle(int textResID) {
        // The button is bound only after the dialog is created. Calling this earlier does nothing,
        // and the title is lost.
        if (mCreatePlaylistBtn != null) {
            mCreatePlaylistBtn.setText(textResID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_playlist:
                String playlistName = mPlaylistNameET.getText().toString();
                // A name such as "  " has a trimmed length of 0, so it shows the blank-name error
                // instead.
                if (playlistName.trim().length() > 0) {
                    //Create playlist is it is called for playlist create
                    if (mSongsList != null && iOnCreatePlaylistListener != null) {
                        // The duplicate check answers through isPlaylistNameExists. The dialog
                        // stays open until that callback comes.
                        Utils.isPlaylistNameExists(playlistName, this.mSongsList, this);
                    } else {
                        //handle interface for creation of new folder play
                        if (iOnCreateNewFolderDialogListener != null) {
                            // Dismissed before the callback, so the listener can open other UI
                            // without this dialog still showing.
                            this.dismiss();
                            iOnCreateNewFolderDialogListener.onCreatingNewDirectory(playlistName);
                        } else {
                            this.dismiss();
                        }
                    }
                } else {
                    mPlaylistNameET.setError(getContext().getString(R.string.err_text_blank));
                }
                break;

            case R.id.iv_close_toolbar:
                this.dismiss();
                break;
        }
    }

    /**
     * If playlist name already exists need to ask different names
     *
     * @param playlistNameExists Boolean if name exists or not
     * @param songsModels        Songs list corresponding to playlist name
     * @param playlistName       Playlist name
     */
    @Override
    public void isPlaylistNameExists(boolean playlistNameExists, List<SongsModel> songsModels, String playlistName) {
        // The name passed in here is untrimmed; it is trimmed only when the playlist is created.
        if (playlistNameExists) {
            mPlaylistNameET.setError(getContext().getString(R.string.err_playlist_name_exists));
        } else {
            // Only reached through the playlist branch of onClick, where iOnCreatePlaylistListener
            // was checked to be non-null.
            iOnCreatePlaylistListener.onCreatePlaylist(mSongsList, playlistName.trim());
            dismiss();
        }
    }

    /**
     * Callback methods for managing playlist creation
     */
    interface IOnCreatePlaylistDialogListener {
        void onCreatePlaylist(List<SongsModel> songsModels, String playlistName);
    }

    /**
     * Callback interface for creating a new folder playlist
     */
    public interface IOnCreateNewFolderDialogListener {
        void onCreatingNewDirectory(String playlistName);
    }

}
