/*
 * A full-screen dialog that lists the playlist's tracks and shows an editable name, prefilled with
 * the current one. After each edit, the rename button is enabled only while the field is
 * non-empty. Pressing the button trims the text and then does one of three things: reports a blank
 * name, short-cuts a change in case only, or asks Utils.isPlaylistNameExists, which answers
 * through isPlaylistNameExists here. A free name goes to the listener together with the original
 * playlist, and the dialog closes. A taken name puts an error on the field and leaves the dialog
 * open.
 */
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
import com.lorbezo.android.emp.models.UserPlaylistModel;
import com.lorbezo.android.emp.utility.Utils;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a new name of a playlist, with the same rules as creating one: not blank and not the
 * name of another playlist in any case.
 */
public class RenamePlaylistDialog extends BaseDialog implements View.OnClickListener, IOnPlaylistNameListener {
    @BindView(R.id.rv_tracks)
    FastScrollRecyclerView mTracksRV;
    @BindView(R.id.btn_rename_playlist)
    Button mRenamePlaylistBtn;
    @BindView(R.id.et_playlist_name)
    EditText mPlaylistNameET;
    @BindView(R.id.iv_close_toolbar)
    ImageView mCloseIV;

    private final UserPlaylistModel mPlaylist;
    private final IOnRenamePlaylistListener mListener;

    private TextWatcher mPlaylistNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the raw text, so spaces alone enable the button; the trim in onClick then
            // reports them as blank.
            mRenamePlaylistBtn.setEnabled(!mPlaylistNameET.getText().toString().isEmpty());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public RenamePlaylistDialog(Context context, UserPlaylistModel playlist, IOnRenamePlaylistListener listener) {
        super(context);
        mPlaylist = playlist;
        mListener = listener;
        setCancelable(true);
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // Widens the window to fill the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mTracksRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets its own copy of the song list.
        mTracksRV.setAdapter(new PlaylistDialogSongsAdapter(new ArrayList<>(mPlaylist.getSongsList())));
        mPlaylistNameET.setText(mPlaylist.getPlaylistName());
        // The watcher is added after the prefill, so setting the current name does not trigger it.
        mPlaylistNameET.addTextChangedListener(mPlaylistNameTextWatcher);
        mCloseIV.setOnClickListener(this);
        mRenamePlaylistBtn.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.custom_rename_playlist_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rename_playlist:
                // Trimmed so that leading and trailing spaces are neither saved nor counted in the
                // name check.
                String playlistName = mPlaylistNameET.getText().toString().trim();
                if (playlistName.isEmpty()) {
                    mPlaylistNameET.setError(getContext().getString(R.string.err_text_blank));
                } else if (playlistName.equalsIgnoreCase(mPlaylist.getPlaylistName())) {
                    // Only the case changes, which the name check would report as taken by this
                    // same playlist.
                    isPlaylistNameExists(false, mPlaylist.getSongsList(), playlistName);
                } else {
                    // The songs list is passed through and comes back in the callback, where it is
                    // not used.
                    Utils.isPlaylistNameExists(playlistName, mPlaylist.getSongsList(), this);
                }
                break;
            case R.id.iv_close_toolbar:
                dismiss();
                break;
        }
    }

    @Override
    public void isPlaylistNameExists(boolean isExists, List<SongsModel> songsList, String playlistName) {
        // Reached both from Utils and directly for a case-only change. A free name is reported and
        // the dialog closes; a taken name keeps the dialog open with the error.
        if (isExists) {
            mPlaylistNameET.setError(getContext().getString(R.string.err_playlist_name_exists));
        } else {
            // The listener receives the original model and the trimmed name; this dialog does not
            // change the model itself.
            mListener.onRenamePlaylist(mPlaylist, playlistName);
            dismiss();
        }
    }

    public interface IOnRenamePlaylistListener {
        void onRenamePlaylist(UserPlaylistModel playlist, String playlistName);
    }
}
