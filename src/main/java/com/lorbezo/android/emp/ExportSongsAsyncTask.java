/*
 * Copies each song file in the list into one target folder on a background thread, while a
 * progress dialog shows how far the export has got and which title is being copied. onPreExecute
 * creates the dialog sized to the list, doInBackground publishes each index before copying that
 * song, and onProgressUpdate turns the index into a one-based count. onPostExecute dismisses the
 * dialog, shows a toast with the song count and folder, and posts a completion event if a
 * preference is on. Files already present at the destination are left as they are.
 */
package com.lorbezo.android.emp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorbezo.android.emp.dialogs.ExportingSongsProgressDialog;
import com.lorbezo.android.emp.events.FolderExportCompletionEvent;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ExportSongsAsyncTask extends AsyncTask<Void, Integer, Void> {
    private Context mContext;
    /**
     * Destination folder; each song's file name is appended to it after a separator.
     */
    private String mParentFilePath;
    private ExportingSongsProgressDialog mDialog;
    private List<SongsModel> mSongsList;

    public ExportSongsAsyncTask(Context context, List<SongsModel> songsList, String sdCardPath) {
        this.mContext = context;
        this.mParentFilePath = sdCardPath;
        this.mSongsList = songsList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog = new ExportingSongsProgressDialog(mContext);
        mDialog.show();
        // The total is the list size, so the progress shown runs from 1 up to that size.
        mDialog.setTotalProgressCount(mSongsList.size());
    }

    private void updateProgress(int progressCount) {
        // The index is zero-based, so index 0 shows as 1 of N while the first song is being
        // copied.
        mDialog.setProgress(progressCount + 1);
        mDialog.setExportSongName(mSongsList.get(progressCount).getSongTitle());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is read because doInBackground publishes one index per call.
        updateProgress(values[0]);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 0; i < mSongsList.size(); i++) {
            // Published before the copy so the dialog names the song now being copied, not the one
            // just finished.
            publishProgress(i);
            String songPath = mSongsList.get(i).getSongPath();
            File source = new File(songPath);
            // Keeps only the text after the last separator, so "/music/a/song.mp3" becomes the
            // folder path plus "/song.mp3"; two songs with the same file name in different folders
            // map to one destination, and the second is skipped.
            File dest = new File(mParentFilePath + File.separator + songPath
                    .substring(songPath.lastIndexOf(File.separator) + 1));
            try {
                copyFile(source, dest);
            } catch (IOException e) {
                e.printStackTrace();
                // A part copy is not kept, so the next export copies the song again.
                dest.delete();
            }
        }
        return null;
    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile != null && destFile != null) {
            // Nothing happens if the source is missing or the destination exists, so an existing
            // file is never overwritten.
            if (sourceFile.exists() && !destFile.exists()) {
                boolean isCreated = destFile.createNewFile();
                LoggerHelper.e("New File : " + isCreated + " , " + destFile.getAbsolutePath());
                FileChannel sourceChannel = null;
                FileChannel destinationChannel = null;
                try {
                    sourceChannel = new FileInputStream(sourceFile).getChannel();
                    destinationChannel = new FileOutputStream(destFile).getChannel();
                    // Copies the whole source, starting at position 0 of the destination, in one
                    // call.
                    destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
                    // Asks the media scanner to index the new file, which happens only after the
                    // transfer returned without an exception.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(destFile)));
                } finally {
                    if (sourceChannel != null) {
                        sourceChannel.close();
                    }
                    if (destinationChannel != null) {
                        destinationChannel.close();
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The count is the full list size, including skipped or failed songs, and it also picks
        // the plural form.
        String message = String.format(Locale.getDefault(), "%s to %s", mContext.getResources().
                getQuantityString(R.plurals.plural_tracks_exported,mSongsList.size(),
                        mSongsList.size()), mParentFilePath);
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        // The event is posted only when this stored flag is true; it defaults to false.
        boolean isExportedFoldersEnable = AppSharedPreference.getInstance()
                .getBoolean("key.view.exported.folders.on.off", false);
        if (isExportedFoldersEnable) {
            EventBus.getDefault().post(new FolderExportCompletionEvent(mParentFilePath));
        }
    }
}
