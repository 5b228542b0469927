/*
 * Exports a playlist's songs into a new folder under the export root through a chain of dialogs.
 * exportPlaylist stores the name and songs, then compares the summed file sizes with the usable
 * external storage. If the space is too small, a single dialog ends the flow; otherwise a
 * confirmation dialog calls back onConfirm. onConfirm exports directly when no folder with that
 * name exists, and otherwise shows the overwrite dialog. From there, onOverwrite deletes the old
 * folder on a DeleteThread and retries onConfirm. onCreateNewFolder instead asks for a new name,
 * which onCreatingNewDirectory stores before retrying. Every path back into onConfirm reads
 * mPlaylistName and mSongsList, so exportPlaylist must run first.
 */
package com.lorbezo.android.emp.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.lorbezo.android.emp.ExportSongsAsyncTask;
import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.dialogs.CreatePlaylistNameDialog;
import com.lorbezo.android.emp.dialogs.CustomProgressDialog;
import com.lorbezo.android.emp.dialogs.DoubleConfirmationDialog;
import com.lorbezo.android.emp.dialogs.OverwriteTracksConfirmationDialog;
import com.lorbezo.android.emp.dialogs.SingleConfirmationDialog;
import com.lorbezo.android.emp.models.SongsModel;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class ExportPlaylistHelper implements
        DoubleConfirmationDialog.IOnConfirmationDialogListener,
        OverwriteTracksConfirmationDialog.IOnConfirmationDialogListener,
        CreatePlaylistNameDialog.IOnCreateNewFolderDialogListener {

    /**
     * The first %s is the required size and the second the available size, both already formatted
     * by getTotalSizeString.
     */
    private static final String FORMAT_STORAGE_REQUIRED = "This playlist will take %s out of available %s.";
    private static final String FORMAT_STORAGE_INSUFFICIENT = "Not enough space on the device.\nRequired : %s\nAvailable: %s";
    private Context mContext;
    /**
     * Set by exportPlaylist and replaced by onCreatingNewDirectory; every later folder check and
     * export uses the current value.
     */
    private String mPlaylistName;
    /**
     * Stored by exportPlaylist and later passed to ExportSongsAsyncTask and the name dialog.
     */
    private List<SongsModel> mSongsList;


    public ExportPlaylistHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void exportPlaylist(String pPlaylistName, List<SongsModel> pSongsList) {
        this.mPlaylistName = pPlaylistName;
        this.mSongsList = pSongsList;

        promptAvailableSpace();
    }

    private void promptAvailableSpace() {
        long totalRequiredSize = getTotalRequiredSize(mSongsList);
        long usableStorageSpace = getUsableStorageSpace();
        // Equal sizes pass, so a playlist that exactly fills the free space still goes to
        // confirmation.
        if (totalRequiredSize > usableStorageSpace) {
            // This dialog gets no listener, so the export flow stops here.
            SingleConfirmationDialog confirmationDialog = new SingleConfirmationDialog(mContext);
            confirmationDialog.show();
            confirmationDialog.setDialogTitle(R.string.insufficient_storage);
            confirmationDialog.setDialogMessage(String.format(FORMAT_STORAGE_INSUFFICIENT,
                    getTotalSizeString(totalRequiredSize), getTotalSizeString(usableStorageSpace)));
        } else {
            DoubleConfirmationDialog confirmationDialog = new DoubleConfirmationDialog(mContext, this);
            confirmationDialog.show();
            confirmationDialog.setDialogTitle(R.string.storage);
            confirmationDialog.setDialogMessage(String.format(FORMAT_STORAGE_REQUIRED,
                    getTotalSizeString(totalRequiredSize), getTotalSizeString(usableStorageSpace)));
        }
    }

    private long getUsableStorageSpace() {
        File extStorageDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        return extStorageDirectory.getUsableSpace();
    }

    /**
     * Sums File.length for each song, and length is 0 for a missing file, so missing songs add
     * nothing to the requirement.
     */
    private long getTotalRequiredSize(List<SongsModel> songsList) {
        long totalPlaylistSize = 0;
        for (SongsModel songsModel : songsList) {
            String songPath = songsModel.getSongPath();
            File songFile = new File(songPath);
            totalPlaylistSize += songFile.length();
        }
        return totalPlaylistSize;
    }

    /**
     * A size below 1 MB is shown in KB, below 1 GB in MB, and otherwise in GB, with two decimals:
     * 1536 bytes gives "1.50 KB", 5242880 gives "5.00 MB", and 500 gives "0.49 KB".
     */
    private String getTotalSizeString(long sizeInBytes) {
        String musicSize;
        float oneKB = 1024.0f;
        float oneMB = oneKB * oneKB;
        float oneGB = oneMB * oneKB;
        DecimalFormat df = new DecimalFormat("0.00");

        if (sizeInBytes < oneMB) {
            musicSize = df.format(sizeInBytes / oneKB) + " KB";
        } else if (sizeInBytes < oneGB) {
            musicSize = df.format(sizeInBytes / oneMB) + " MB";
        } else {
            musicSize = df.format(sizeInBytes / oneGB) + " GB";
        }

        return musicSize;
    }

    private boolean isPlaylistExists() {
        // Checks the export root for an entry named after the current playlist name.
        File playlistFile = new File(AppConstants.EXPORTED_PLAYLIST_PATH + mPlaylistName);
        return playlistFile.exists();
    }

    @Override
    public void onConfirm() {
        if (isPlaylistExists()) {
            showOverwriteConfirmationDialog();
        } else {
            exportSongs(AppConstants.EXPORTED_PLAYLIST_PATH + mPlaylistName);
        }
    }

    private void showOverwriteConfirmationDialog() {
        OverwriteTracksConfirmationDialog confirmationDialog = new OverwriteTracksConfirmationDialog(mContext, this);
        confirmationDialog.show();
        confirmationDialog.setDialogTitle(R.string.confirmation);
        confirmationDialog.setDialogMessage(R.string.overwrite_confirmation_msg);
        confirmationDialog.setDialogNegativeButtonText(R.string.overwrite);
        confirmationDialog.setDialogPositiveButtonText(R.string.create_new);
    }

    private void exportSongs(String playlistPath) {
        File playlistFile = new File(playlistPath);
        // mkdirs returns false when the folder already exists or cannot be made; then no task
        // starts and no message is shown.
        boolean isFileCreated = playlistFile.mkdirs();
        LoggerHelper.d("File Created : " + isFileCreated + "," + playlistFile);
        if (isFileCreated) {
            ExportSongsAsyncTask task = new ExportSongsAsyncTask(mContext, mSongsList, playlistFile.getAbsolutePath());
            task.execute();
        }
    }

    @Override
    public void onOverwrite() {
        File playlistFile = new File(AppConstants.EXPORTED_PLAYLIST_PATH + mPlaylistName);
        // If the folder is gone by now, nothing is deleted and onConfirm exports straight away.
        if (playlistFile.exists()) {
            CustomProgressDialog dialog = new CustomProgressDialog(mContext);
            dialog.show();
            dialog.setMessage(mContext.getString(R.string.please_wait));
            // The recursive delete runs off the UI thread while a progress dialog is shown.
            new DeleteThread(dialog, playlistFile).start();
        } else {
            onConfirm();
        }
    }

    /**
     * Children are deleted before their parent, since File.delete fails on a non-empty directory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        boolean isDeleted = fileOrDirectory.delete();
        // A scan broadcast is sent for every entry, deleted or not, so the media index drops the
        // removed files.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(fileOrDirectory)));
        LoggerHelper.e("File Deleted : " + isDeleted + " , " + fileOrDirectory.getAbsolutePath());
    }

    @Override
    public void onCreateNewFolder() {
        CreatePlaylistNameDialog dialog = new CreatePlaylistNameDialog(mContext, mSongsList, this);
        // The window is fetched before show; clearing these flags after show lets the dialog take
        // focus and bring up the soft keyboard.
        Window window = dialog.getWindow();
        dialog.show();
        dialog.setActionTitle(R.string.export);
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    public void onCreatingNewDirectory(String name) {
        // onConfirm checks again, so a new name that also exists brings back the overwrite dialog.
        mPlaylistName = name;
        onConfirm();
    }

    /**
     * Deletes the old playlist folder in the background, then returns to the main looper to
     * dismiss the progress dialog and rerun onConfirm.
     */
    private class DeleteThread extends Thread {
        private CustomProgressDialog mDialog;
        private File mFile;


        DeleteThread(CustomProgressDialog dialog, File file) {
            this.mDialog = dialog;
            this.mFile = file;
        }

        @Override
        public void run() {
            super.run();
            deleteRecursive(mFile);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // If the delete left the folder in place, this shows the overwrite dialog
                    // again instead of exporting.
                    onConfirm();
                }
            });
        }
    }
}
