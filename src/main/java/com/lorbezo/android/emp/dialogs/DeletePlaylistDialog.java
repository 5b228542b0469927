/*
 * Asks the user to confirm deleting one playlist and reports the answer through a listener. The
 * constructor stores the playlist and the listener. onCreatingBase fills in the title and message
 * once the bound views exist. onClick either dismisses on cancel, or hands the stored playlist to
 * the listener and then dismisses.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.models.UserPlaylistModel;

public class DeletePlaylistDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_cancel)
    TextView mCancelTV;
    @BindView(R.id.tv_delete_track_folder)
    TextView mDeleteTrackFolderTV;
    @BindView(R.id.tv_delete_track_folder_title_dialog)
    TextView mDeleteConfirmationTV;
    @BindView(R.id.tv_playlist_title_dialog)
    TextView mDeleteTitleTV;

    private UserPlaylistModel mPlaylistModel;
    /**
     * Must not be null, because the delete click calls it without a check.
     */
    private IOnConfirmationDialogListener iOnConfirmListener;

    /**
     * For deleting a playlist
     *
     * @param context
     * @param playlistModel
     * @param dialogListener
     */
    public DeletePlaylistDialog(Context context, UserPlaylistModel playlistModel,
                                IOnConfirmationDialogListener dialogListener) {
        super(context);
        mPlaylistModel = playlistModel;
        iOnConfirmListener = dialogListener;
        setCancelable(true);
    }

    /**
     * The listener
     */
    public interface IOnConfirmationDialogListener {
        /**
         * Playlists to be deleted
         *
         * @param playlistModel
         */
        void onConfirmPlaylistDelete(UserPlaylistModel playlistModel);
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        // Uses the delete layout it shares with the tracks dialog, so the playlist texts are set
        // here rather than in the layout.
        mDeleteTitleTV.setText(R.string.delete_playlist);
        mDeleteConfirmationTV.setText(R.string.confirm_delete);
        mCancelTV.setOnClickListener(this);
        mDeleteTrackFolderTV.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.custom_delete_playlist_dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_delete_track_folder:
                // The listener runs before dismiss, so the dialog is still showing while the
                // delete is handled.
                iOnConfirmListener.onConfirmPlaylistDelete(mPlaylistModel);
                dismiss();
                break;
        }
    }
}
