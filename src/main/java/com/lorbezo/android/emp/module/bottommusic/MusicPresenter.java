/*
 * Holds at most one media controller at a time, registers a single callback on it, and turns its
 * playback state and metadata into calls on the view. Every transport method does nothing while no
 * controller is set, so requests made before the service connects or after unregisterMediaCallback
 * are dropped. Updates resume only when setMediaController is called again.
 */
package com.lorbezo.android.emp.module.bottommusic;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Drives the bottom music view from the media session of MusicService: the view's requests go
 * out as transport controls, and the session's metadata and state come back to the view.
 */
public class MusicPresenter implements IMusic.Presenter {

    private IMusic.View mView;
    private MediaControllerCompat mMediaController;

    /**
     * Kept as one field so the same instance can be removed from whichever controller holds it.
     */
    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            showState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            showMetadata(metadata);
        }
    };

    public MusicPresenter(IMusic.View view) {
        mView = view;
    }

    /**
     * Shows what the session holds at once, then follows its changes.
     */
    @Override
    public void setMediaController(MediaControllerCompat mediaController) {
        // The previous controller loses the callback first, so a replaced controller no longer
        // updates the view.
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mControllerCallback);
        }
        mMediaController = mediaController;
        // The caller must pass a non-null controller; the current metadata and state are pushed
        // right after registering because the callback reports only changes.
        mMediaController.registerCallback(mControllerCallback);
        showMetadata(mMediaController.getMetadata());
        showState(mMediaController.getPlaybackState());
    }

    @Override
    public void unregisterMediaCallback() {
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mControllerCallback);
            // Nulling the field turns every transport method into a no-op until a new controller
            // arrives.
            mMediaController = null;
        }
    }

    @Override
    public void nextSong() {
        if (mMediaController != null) {
            mMediaController.getTransportControls().skipToNext();
        }
    }

    @Override
    public void previousSong() {
        if (mMediaController != null) {
            mMediaController.getTransportControls().skipToPrevious();
        }
    }

    /**
     * The service plays the current song of MusicHelper, or resumes it.
     */
    @Override
    public void playSong() {
        if (mMediaController != null) {
            mMediaController.getTransportControls().play();
        }
    }

    @Override
    public void pauseSong() {
        if (mMediaController != null) {
            mMediaController.getTransportControls().pause();
        }
    }

    /**
     * Pauses while playing or loading, plays otherwise.
     */
    @Override
    public void toggleRequest() {
        if (mMediaController != null) {
            PlaybackStateCompat state = mMediaController.getPlaybackState();
            // A session with no state yet counts as STATE_NONE, which leads to playSong.
            int stateValue = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
            // Buffering counts as playing, so a tap while a song loads pauses it instead of
            // sending play again.
            if (stateValue == PlaybackStateCompat.STATE_PLAYING || stateValue == PlaybackStateCompat.STATE_BUFFERING) {
                pauseSong();
            } else {
                playSong();
            }
        }
    }

    @Override
    public void seekTo(int current) {
        if (mMediaController != null) {
            // The position goes to the session unchanged; the transport controls' seekTo takes
            // milliseconds.
            mMediaController.getTransportControls().seekTo(current);
        }
    }

    private void showState(PlaybackStateCompat state) {
        // A missing state reaches the view as STATE_NONE, never as null.
        mView.updateState(state != null ? state.getState() : PlaybackStateCompat.STATE_NONE);
    }

    private void showMetadata(MediaMetadataCompat metadata) {
        // With no metadata the player is hidden, and no text or art is updated.
        if (metadata == null) {
            mView.hideMusicLayout();
            return;
        }
        // A missing art URI key gives null, which is passed on instead of being parsed.
        String artUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        mView.showMusicLayout();
        mView.updateUi(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST),
                metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART),
                artUri != null ? Uri.parse(artUri) : null);
    }
}
