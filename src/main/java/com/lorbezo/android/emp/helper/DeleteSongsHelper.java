/*
 * Removes a batch of songs from the app's list and database, and optionally from storage, while a
 * progress dialog is showing. deleteTracks shows the dialog and, on a new thread, asks
 * TracksHelper to remove the songs, passing this helper as the IOnDeletionComplete callback.
 * onDeletionComplete then deletes files and database rows on another thread. onPostDelete moves to
 * the Activity's UI thread to update the play queue, post refresh events and close the dialog. The
 * dialog field is shared across these steps, so each run has to start with deleteTracks.
 */
package com.lorbezo.android.emp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.dialogs.CustomProgressDialog;
import com.lorbezo.android.emp.events.FolderExportCompletionEvent;
import com.lorbezo.android.emp.events.RefreshCurrentQueueSongsEvent;
import com.lorbezo.android.emp.events.RefreshTracksAndFoldersEvent;
import com.lorbezo.android.emp.interfaces.IOnDeletionComplete;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteSongsHelper implements IOnDeletionComplete {

	private Context mContext;
	/**
	 * True deletes the files and shows the deleting message and a count toast; false only syncs
	 * the list and database and shows the syncing message.
	 */
	private boolean mIsDeleteFromStorage;
	/**
	 * Sent in a FolderExportCompletionEvent when in sync mode; null skips that event.
	 */
	private final String mPath;
	/**
	 * Created in showProgressDialog and dismissed at the end of onPostDelete.
	 */
	private CustomProgressDialog mDialog;

	public DeleteSongsHelper(final Context pContext,
			final boolean pIsDeleteFromStorage, final String pPath) {
		this.mContext = pContext;
		this.mIsDeleteFromStorage = pIsDeleteFromStorage;
		mPath = pPath;
	}

	/**
	 * Call from the UI thread, since it shows a dialog before the background work starts.
	 */
	public void deleteTracks(final List<SongsModel> pSongsList) {

		EventBus.getDefault().post(new RefreshCurrentQueueSongsEvent());
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Passes a copy, so later changes to the caller's list do not affect the removal;
				// completion arrives in onDeletionComplete.
				TracksHelper.getInstance().removeSongsFromList(
						DeleteSongsHelper.this, new ArrayList<>(pSongsList));
			}
		}).start();
	}

	private void showProgressDialog() {
		mDialog = new CustomProgressDialog(mContext);
		mDialog.show();
		if (mIsDeleteFromStorage) {
			mDialog.setMessage(mContext.getString(R.string.msg_deleting));
		} else {
			mDialog.setMessage(mContext.getString(R.string.msg_syncing));
		}
	}

	private void onPostDelete(final List<SongsModel> pSongsList) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MusicHelper.getInstance().removeSongsFromQueue(pSongsList);
				SongsModel currentSong = MusicHelper.getInstance()
						.getCurrentSong();
				if (currentSong != null) {
					// The comparison uses a copy with its tag reset to 0, which leaves the playing
					// song's own tag untouched.
					SongsModel model = new SongsModel(currentSong);
					model.setTag(0L);
					// Skip to the next track if the current one was removed
					if (pSongsList.contains(model)) {
						Intent intentService = new Intent(mContext,
								MusicService.class);
						// Asks MusicService to skip ahead, so playback does not stay on a removed
						// track.
						intentService.setAction("com.music.action.next");
						mContext.startService(intentService);
					}
				}
				EventBus.getDefault().post(new RefreshTracksAndFoldersEvent());

				if (mIsDeleteFromStorage) {
					Utils.showToast(
							mContext,
							mContext.getResources().getQuantityString(
									R.plurals.plural_tracks_deleted,
									pSongsList.size(), pSongsList.size()));
					mDialog.dismiss();
				} else {
					// In sync mode the export event and the dialog dismissal wait 1000 ms on the
					// UI thread's Handler.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mPath != null) {
								EventBus.getDefault().post(
										new FolderExportCompletionEvent(mPath));
							}
							mDialog.dismiss();
						}
					}, 1000);
				}
			}
		});
	}

	@Override
	public void onDeletionComplete(final List<SongsModel> pSongsList) {
		// File and database work runs on its own thread; onPostDelete then hands the UI work back
		// to the Activity.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (SongsModel songsModel : pSongsList) {
					File fileToDelete = new File(songsModel.getSongPath());
					if (mIsDeleteFromStorage) {
						deleteFileFromExtStorage(fileToDelete);
					}
					List<String> songsIds = new ArrayList<>();
					for (SongsModel song : pSongsList) {
						songsIds.add(song.getSongID());
					}
					// Deletes the database rows for every song ID in the batch.
					AppDbHelper.getInstance().getAppDatabase().songsDao()
							.deleteSongs(songsIds);
				}
				onPostDelete(pSongsList);
			}
		}).start();
	}

	/**
	 * For a directory, each direct child is deleted before the directory itself; a path that does
	 * not exist is ignored.
	 */
	private void deleteFileFromExtStorage(final File pFile) {
		if (pFile.exists()) {
			if (pFile.isDirectory()) {
				// If directory, get the files and delete them
				File[] files = pFile.listFiles();
				for (File file : files) {
					if (file.isDirectory()) {
						deleteFile(file);
					} else {
						deleteFile(file);
					}
				}
			}
			deleteFile(pFile);
		}
	}

	/**
	 * Writable files go through File.delete; otherwise Utils supplies a DocumentFile if writing is
	 * allowed, and the file is left alone if it returns null.
	 */
	private void deleteFile(File pFile) {
		if (pFile.canWrite()) {
			boolean isDeleted = pFile.delete();
			LoggerHelper.d("File Deleted : " + pFile.getAbsolutePath()
					+ " ----- " + isDeleted);
		} else {
			DocumentFile file = Utils.getDocumentFileIfAllowedToWrite(pFile,
					mContext);
			if (file != null) {
				boolean isDeleted = file.delete();
				LoggerHelper.d("File Deleted : " + pFile.getAbsolutePath()
						+ " ----- " + isDeleted);
			}
		}
		// The scan broadcast goes out whether or not the delete succeeded, so the media index
		// rechecks the path either way.
		mContext.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pFile)));
	}
}
