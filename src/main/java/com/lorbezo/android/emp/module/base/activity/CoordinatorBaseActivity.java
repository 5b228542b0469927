/*
 * Adds the bottom music player to each subclass's coordinator layout and routes the player's and
 * the option dialogs' requests to MusicHelper, BasePresenter, dialogs and system settings.
 * onCreate builds the player after the base template steps have run. onStart binds to
 * MusicService, whose session token gives the player its controller, and onStop removes the
 * callback and the binding. The ringtone and delete options may first need a permission: they keep
 * their songs in a field, open a system screen, and finish in onActivityResult, which clears that
 * field whatever the result. Album art travels as a sticky event, so a screen created later still
 * gets the latest art.
 */
package com.lorbezo.android.emp.module.base.activity;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import butterknife.BindView;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.dialogs.DeleteTracksDialog;
import com.lorbezo.android.emp.dialogs.SelectPlaylistDialog;
import com.lorbezo.android.emp.dialogs.SingleConfirmationDialog;
import com.lorbezo.android.emp.events.RefreshCurrentQueueSongsEvent;
import com.lorbezo.android.emp.events.RefreshPlaylistTracksEvent;
import com.lorbezo.android.emp.events.UpdateBackgroundImageEvent;
import com.lorbezo.android.emp.helper.DeleteSongsHelper;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IOptionsDialogListener;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.models.UserPlaylistModel;
import com.lorbezo.android.emp.module.bottommusic.MusicLayout;
import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen with the bottom player in its coordinator layout. It connects the player to
 * MusicService while started and handles the song options that Home and FavActivity share. It is
 * registered on the event bus from creation to destruction, so events posted while another screen
 * is on top still reach it.
 */
public abstract class CoordinatorBaseActivity extends BaseActivity implements MusicLayout.IPlayerListener,
        IOptionsDialogListener, SelectPlaylistDialog.IOnCreatingPlaylist, DeleteTracksDialog.IOnConfirmationDialogListener {

    /**
     * Required by CoordinatorBaseActivity_ViewBinding, so a subclass layout without this id fails
     * when it is bound.
     */
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;

    /**
     * Assigned only after super.onCreate returns, so it is still null while the subclass's
     * initVariables and initViews run.
     */
    protected MusicLayout mMusicLayout;
    /**
     * Records whether bindService succeeded, so onStop unbinds only a connection that was made.
     */
    private boolean mIsServiceBound;
    /**
     * Song waiting for the write-settings permission; set by setRingtone and cleared when the
     * settings screen returns.
     */
    private SongsModel mRingtoneSong;
    /**
     * Songs waiting for folder access before deletion; set by onConfirmTracksDelete and cleared in
     * onActivityResult whatever the result.
     */
    private List<SongsModel> mSongsToDelete;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            try {
                // The controller built from the service's session token is what the player uses
                // for transport controls and state updates.
                mMusicLayout.setMediaController(new MediaControllerCompat(CoordinatorBaseActivity.this,
                        binder.getSessionToken()));
            } catch (RemoteException e) {
                // On failure the error is only logged, and the player gets no new controller.
                LoggerHelper.e("Media controller not created : " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after the subclass has bound its views, so its bindings find its own views and not
        // the player's views with the same ids.
        mMusicLayout = new MusicLayout(this, this);
        // Above the screen's floating button, so the expanded player covers it.
        ViewCompat.setElevation(mMusicLayout, 16 * getResources().getDisplayMetrics().density);
        mCoordinatorLayout.addView(mMusicLayout);
        // Called after addView, so the player is already a child of the coordinator layout when
        // its bottom sheet behaviour is set up.
        mMusicLayout.initBottomSheetBehaviour();
        // The first visibility comes from MusicHelper's current song, before the service has
        // connected.
        if (MusicHelper.getInstance().getCurrentSong() == null) {
            mMusicLayout.hideMusicLayout();
        } else {
            mMusicLayout.showMusicLayout();
        }
        // A sticky background event posted earlier is delivered during this call, so the art is
        // applied as the screen opens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound on every start and unbound on every stop; BIND_AUTO_CREATE creates the service
        // when it is not running.
        mIsServiceBound = bindService(new Intent(this, MusicService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Removes the callback before unbinding, so no session update reaches the player while the
        // screen is stopped.
        mMusicLayout.unregisterMediaCallback();
        if (mIsServiceBound) {
            mIsServiceBound = false;
            unbindService(mServiceConnection);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player and does the normal back action only when the
        // sheet is in any other state.
        if (mMusicLayout.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mMusicLayout.collapse();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A search while the player is expanded searches the current queue; otherwise the screen gets
     * it through onSearchQuery.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (mMusicLayout.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                // getStringExtra gives null when the intent carries no query, and that null is
                // passed on unchanged.
                mMusicLayout.performVoiceSearch(query);
            } else {
                onSearchQuery(query);
            }
        }
    }

    /**
     * Does nothing by default; screens that take search queries override it.
     */
    protected void onSearchQuery(String query) {

    }

    @Override
    protected View getParentView() {
        // Snack bars attach to the coordinator layout instead of the window's content view.
        return mCoordinatorLayout;
    }

    /**
     * Plays the list from the position, the list becoming the current queue.
     */
    public void playSongs(List<SongsModel> songsList, int position) {
        // The queue and start position go to MusicHelper before play, so the play request finds
        // the new current song.
        MusicHelper.getInstance().setCurrentQueue(songsList, position);
        mMusicLayout.play();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.REQUEST_CODE_WRITE_SETTINGS_PERMISSION) {
            // The settings screen gives no result code, so the permission itself is checked.
            if (mRingtoneSong != null && Settings.System.canWrite(this)) {
                applyRingtone(mRingtoneSong);
            }
            // Cleared whether or not the permission was granted, so a later return from settings
            // cannot apply an old song.
            mRingtoneSong = null;
        } else if (requestCode == AppConstants.WRITE_PERMISSION_REQUEST_CODE) {
            // Deletion goes on only when the folder picker returned a tree URI and songs are still
            // waiting; a cancelled picker drops the waiting songs.
            if (resultCode == RESULT_OK && data != null && data.getData() != null && mSongsToDelete != null) {
                // Making the grant persistable keeps access to the chosen folder across restarts
                // of the app.
                getContentResolver().takePersistableUriPermission(data.getData(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                deleteSongsFromStorage(mSongsToDelete);
            }
            mSongsToDelete = null;
        }
    }

    /*
    --------------------------------------------------------------------------------
    EVENTS
    --------------------------------------------------------------------------------
    */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateBgEvent(UpdateBackgroundImageEvent event) {
        // Sticky and on the main thread, so the latest art is applied when the screen registers,
        // and Glide is started from the main thread.
        updateBackground(event.mSongUri);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCurrentQueueEvent(RefreshCurrentQueueSongsEvent event) {
        // Redraws the player's queue list whenever the event is posted, including while this
        // screen is behind another.
        mMusicLayout.refreshCurrentQueueTracks();
    }

    /*
    --------------------------------------------------------------------------------
    PLAYER
    --------------------------------------------------------------------------------
    */
    @Override
    public void setBackgroundImage(Uri bitmapUri) {
        // Posted sticky instead of applied here, so every registered screen and any later one
        // shows the same art; a null Uri becomes the string "null".
        EventBus.getDefault().postSticky(new UpdateBackgroundImageEvent(String.valueOf(bitmapUri)));
    }

    @Override
    public void setMarginFromBottom(int margin) {
        // Hands the player's height to the screen's abstract hook.
        setMarginFromBottomSheet(margin);
    }

    @Override
    public void addSongToPlaylist(List<SongsModel> songList, String message) {
        // The dialog gets a copy of the list; the flag is false here, as in onAddToPlaylist, and
        // onAddToNewPlaylist passes true.
        SelectPlaylistDialog dialog = new SelectPlaylistDialog(new ArrayList<>(songList), false, this, this);
        dialog.show();
        dialog.setTitle(message);
    }

    @Override
    public void songDetails(SongsModel song) {
        details(song);
    }

    /*
    --------------------------------------------------------------------------------
    SONG OPTIONS
    --------------------------------------------------------------------------------
    */

    /**
     * Plain add appends to the queue; with shouldClearQueue the songs replace the queue and play.
     * An empty queue starts playing the added songs either way.
     */
    @Override
    public void onAddToQueue(List<SongsModel> songsList, boolean shouldClearQueue, boolean isHeaderAndPlayAll) {
        List<SongsModel> queue = MusicHelper.getInstance().getCurrentQueue();
        // For example, with queue A,B and songs C,D, a plain add gives A,B,C,D while playback goes
        // on, and shouldClearQueue plays C from position 0.
        if (shouldClearQueue || queue.isEmpty()) {
            playSongs(songsList, 0);
        } else {
            // Changes the list that getCurrentQueue returned, then redraws the player's queue
            // view.
            queue.addAll(songsList);
            mMusicLayout.refreshCurrentQueueTracks();
        }
    }

    @Override
    public void playNext(List<SongsModel> songsList) {
        List<SongsModel> queue = MusicHelper.getInstance().getCurrentQueue();
        // With no current song there is nothing to insert after, so the songs start as a new
        // queue.
        if (queue.isEmpty() || MusicHelper.getInstance().getCurrentSong() == null) {
            playSongs(songsList, 0);
        } else {
            // Inserted right after the current position: with queue A,B,C and B playing at
            // position 1, songs X,Y give A,B,X,Y,C.
            queue.addAll(MusicHelper.getInstance().getCurrentPosition() + 1, songsList);
            mMusicLayout.refreshCurrentQueueTracks();
        }
    }

    @Override
    public void onAddToPlaylist(List<SongsModel> songsList) {
        new SelectPlaylistDialog(new ArrayList<>(songsList), false, this, this).show();
    }

    @Override
    public void onAddToNewPlaylist(List<SongsModel> songsList) {
        new SelectPlaylistDialog(new ArrayList<>(songsList), true, this, this).show();
    }

    @Override
    public void createNewPlaylist(List<SongsModel> songsList, String playlistName) {
        // The presenter does the database work, and the screen hears back through
        // onPlaylistUpdated.
        mPresenter.createNewPlaylist(songsList, playlistName);
    }

    @Override
    public void addSongsToExistingPlaylist(List<SongsModel> songsList, UserPlaylistModel playlist) {
        mPresenter.addSongToPlaylist(songsList, playlist.getPlaylistId());
    }

    @Override
    public void removeFromPlaylist(long id, List<SongsModel> songsList) {
        mPresenter.removeSongsFromPlaylist(id, songsList);
    }

    @Override
    public void deleteSongs(List<SongsModel> songsList) {
        // The dialog gets a copy of the list and reports back through onConfirmTracksDelete.
        new DeleteTracksDialog(this, new ArrayList<>(songsList), this).show();
    }

    /**
     * A file that can be written neither directly nor through a granted folder asks for folder
     * access first; the deletion then goes on in onActivityResult.
     */
    @Override
    public void onConfirmTracksDelete(List<SongsModel> songsList, boolean isLowerApiVersions) {
        // When isLowerApiVersions is true, the write checks are skipped and the songs are deleted
        // directly.
        if (!isLowerApiVersions) {
            for (SongsModel songsModel : songsList) {
                File file = new File(songsModel.getSongPath());
                // The first song that fails both checks stops the loop, and the whole list waits
                // for folder access, including songs that passed.
                if (!file.canWrite() && Utils.getDocumentFileIfAllowedToWrite(file, this) == null) {
                    mSongsToDelete = songsList;
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                            AppConstants.WRITE_PERMISSION_REQUEST_CODE);
                    return;
                }
            }
        }
        deleteSongsFromStorage(songsList);
    }

    /**
     * The library, queue and favourites hold songs with tag 0, so the deleted songs are matched
     * as such.
     */
    private void deleteSongsFromStorage(List<SongsModel> songsList) {
        // The copies keep the caller's objects unchanged while the tags are reset.
        List<SongsModel> songs = new ArrayList<>(songsList.size());
        for (SongsModel songsModel : songsList) {
            SongsModel model = new SongsModel(songsModel);
            model.setTag(0L);
            songs.add(model);
        }
        // Playlist screens are told about the removed songs before the deletion starts.
        EventBus.getDefault().post(new RefreshPlaylistTracksEvent(songs));
        new DeleteSongsHelper(this, true, null).deleteTracks(songs);
    }

    /**
     * Playlist rows keep no duration, so it is taken from the library's copy of the song.
     */
    @Override
    public void details(SongsModel songsModel) {
        // Falls back to the song's own duration when no library song has the same id.
        long duration = songsModel.getDuration();
        for (SongsModel song : TracksHelper.getInstance().getSongsList()) {
            // Ids are compared as strings, and the first library match wins.
            if (song.getSongID().equals(songsModel.getSongID())) {
                duration = song.getDuration();
                break;
            }
        }
        showDetails(songsModel.getSongTitle(), getString(R.string.format_song_details,
                songsModel.getSongTitle(), songsModel.getSongArtist(),
                DateUtils.formatElapsedTime(duration / DateUtils.SECOND_IN_MILLIS), songsModel.getSongPath()));
    }

    @Override
    public void details(List<SongsModel> songs, FoldersModel folder) {
        // The song count both picks the plural form and fills it in.
        showDetails(folder.getDirectory(), getString(R.string.format_folder_details, folder.getDirectory(),
                folder.getPath(), getResources().getQuantityString(R.plurals.plural_tracks_count,
                        songs.size(), songs.size())));
    }

    private void showDetails(String title, String message) {
        SingleConfirmationDialog dialog = new SingleConfirmationDialog(this);
        dialog.show();
        dialog.setDialogTitle(title);
        dialog.setDialogMessage(message);
    }

    /**
     * Writing the default ringtone needs the write-settings permission from Android 6 on.
     */
    @Override
    public void setRingtone(SongsModel songsModel) {
        // Below API 23 the condition stops before Settings.System.canWrite, which does not exist
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            mRingtoneSong = songsModel;
            // The settings screen opens for this app's package.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, AppConstants.REQUEST_CODE_WRITE_SETTINGS_PERMISSION);
        } else {
            applyRingtone(songsModel);
        }
    }

    private void applyRingtone(SongsModel songsModel) {
        // The MediaStore row is found by the song id read as a number; an id that is not numeric
        // throws NumberFormatException.
        Uri songUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                Long.parseLong(songsModel.getSongID()));
        // Sets the device's default ringtone to the song's content URI.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, songUri);
        Utils.showSnackBar(getParentView(), getString(R.string.format_ringtone_set, songsModel.getSongTitle()));
    }
}
