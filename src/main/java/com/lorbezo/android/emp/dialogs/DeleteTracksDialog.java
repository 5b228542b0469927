/*
 * Asks the user to confirm deleting a list of songs, reusing the delete layout with track-specific
 * text. onCreatingBase shows a plural confirmation message sized by the list. Confirming dismisses
 * the dialog, then passes the same list to the listener along with whether write permission is
 * missing.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.utility.Utils;

import java.util.List;

public class DeleteTracksDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R.id.tv_cancel)
    TextView mCancelTV;
    @BindView(R.id.tv_delete_track_folder)
    TextView mDeleteTrackFolderTV;
    @BindView(R.id.tv_delete_track_folder_title_dialog)
    TextView mDeleteConfirmationTV;
    @BindView(R.id.tv_playlist_title_dialog)
    TextView mDeleteTitleTV;
    private IOnConfirmationDialogListener iOnConfirmListener;
    /**
     * Must not be null when the dialog is created, since its size drives the confirmation text.
     */
    private List<SongsModel> mSongsList;

    /**
     * Called to present dialog for deletion to confirm on deleting user selected track
     *
     * @param context
     * @param songsList
     * @param dialogListener
     */
    public DeleteTracksDialog(Context context, List<SongsModel> songsList,
                              IOnConfirmationDialogListener dialogListener) {
        super(context);
        mSongsList = songsList;
        iOnConfirmListener = dialogListener;
        setCancelable(true);
    }

    /**
     * Callback for events of delete tracks
     */
    public interface IOnConfirmationDialogListener {
        /**
         * Delete tracks
         *
         * @param songsList          songs  to be deleted
         * @param isLowerApiVersions true when write permission is not available
         */
        void onConfirmTracksDelete(List<SongsModel> songsList, boolean isLowerApiVersions);
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        mDeleteTitleTV.setText(R.string.delete_track);
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so two songs select the plural form filled in with 2.
        mDeleteConfirmationTV.setText(getContext().getResources().getQuantityString(
                R.plurals.plural_delete_confirmation, mSongsList.size(), mSongsList.size()));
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
                // Dismisses before the callback, which is the opposite order from the playlist
                // dialog.
                dismiss();
                // The flag is true when Utils reports no write permission, which the listener
                // interface calls the lower-API case.
                iOnConfirmListener.onConfirmTracksDelete(mSongsList,
                        !Utils.isWritePermissionAvailable());
                break;
        }
    }
}
