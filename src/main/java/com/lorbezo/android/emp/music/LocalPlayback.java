/*
 * Drives one MediaPlayer at a time for the current song and reports state changes, progress,
 * completion and wave form bytes to a Callback. play and setMediaInPauseState go through load,
 * which releases the old player and prepares a new one asynchronously; onPrepared then starts it
 * or only reports the position, as mPlayOnPrepared says. A play for the song already loaded reuses
 * its player. While playing, mProgressRunnable repeats on the main looper and the Visualizer runs;
 * pause, completion, stop and errors halt both.
 */
package com.lorbezo.android.emp.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.lorbezo.android.emp.helper.LoggerHelper;

import java.io.IOException;

/**
 * Plays songs from their file path (MediaMetadataCompat.METADATA_KEY_MEDIA_URI) with a
 * MediaPlayer. While a song plays, its progress goes to the callback every second and the wave
 * form of the output, captured by a Visualizer on the player's audio session, as it arrives.
 */
public class LocalPlayback implements Playback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Visualizer.OnDataCaptureListener {

    /**
     * Milliseconds between progress reports while playing.
     */
    private static final long PROGRESS_UPDATE_INTERVAL = 1000;
    /**
     * A power of two inside the capture size range of every Visualizer engine (128 to 1024).
     */
    private static final int WAVE_FORM_CAPTURE_SIZE = 256;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Visualizer mVisualizer;
    /**
     * The song loaded in mMediaPlayer; null once forgotten, so the next play loads it again.
     */
    private MediaMetadataCompat mCurrentMetadata;
    private Callback mCallback;
    private int mState = PlaybackStateCompat.STATE_NONE;
    /**
     * True from onPrepared until releasePlayer; position, duration, start and seek are used only
     * while it is set.
     */
    private boolean mIsPrepared;
    /**
     * Whether the song being prepared starts once ready; pause clears it, so a later onPrepared
     * only reports the position.
     */
    private boolean mPlayOnPrepared;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            sendProgress();
            mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
        }
    };

    public LocalPlayback(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void play(MediaMetadataCompat metadata) {
        // Songs are compared by file path, so two metadata objects for the same file count as the
        // same song.
        if (mMediaPlayer != null && mCurrentMetadata != null
                && TextUtils.equals(getPath(metadata), getPath(mCurrentMetadata))) {
            // The same song: resume it, or start it once it is prepared. Playing already, the
            // state is told again: screens wait for a state after a play request.
            if (mIsPrepared) {
                if (!mMediaPlayer.isPlaying()) {
                    start();
                } else {
                    setState(PlaybackStateCompat.STATE_PLAYING);
                }
            } else {
                // Still preparing: flag it so onPrepared starts the song, without making a new
                // player.
                mPlayOnPrepared = true;
                setState(PlaybackStateCompat.STATE_BUFFERING);
            }
            return;
        }
        // A different song, no player, or forgotten metadata: the old player is dropped and this
        // song prepared from scratch.
        load(metadata, true);
    }

    public void pause() {
        mPlayOnPrepared = false;
        // Only a playing or buffering song moves to PAUSED; in any other state a pause changes
        // nothing but the flag.
        if (mState == PlaybackStateCompat.STATE_PLAYING || mState == PlaybackStateCompat.STATE_BUFFERING) {
            // While buffering the player is not prepared yet, so there is nothing to pause;
            // clearing mPlayOnPrepared above keeps it from starting.
            if (mIsPrepared && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mVisualizer != null) {
                mVisualizer.setEnabled(false);
            }
            stopProgressUpdates();
            sendProgress();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    public void stop() {
        mPlayOnPrepared = false;
        stopProgressUpdates();
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * Ignored until the song is prepared; the callback gets the target position at once, not after
     * the seek completes.
     */
    public void seekTo(int position) {
        if (mMediaPlayer != null && mIsPrepared) {
            mMediaPlayer.seekTo(position);
            if (mCallback != null) {
                mCallback.onProgress(position, mMediaPlayer.getDuration());
            }
        }
    }

    public int getState() {
        return mState;
    }

    public void setNullMetaDataAndHideMusicLayout(MediaSessionCompat session) {
        // The player keeps the song, but the next play of it goes through load and prepares it
        // again.
        mCurrentMetadata = null;
        if (session != null) {
            session.setMetadata(null);
        }
    }

    public void setMediaInPauseState(MediaMetadataCompat metadata) {
        // Prepares the song without starting it; a later play of the same path reuses this player.
        load(metadata, false);
    }

    /**
     * Replaces the player with a new one preparing the song of the metadata. The state is
     * BUFFERING until a song that is to play starts, and PAUSED at once for one that is not.
     */
    private void load(MediaMetadataCompat metadata, boolean playWhenPrepared) {
        stopProgressUpdates();
        // Releasing first keeps a single MediaPlayer and Visualizer alive, and clears mIsPrepared
        // for the new song.
        releasePlayer();
        mCurrentMetadata = metadata;
        mPlayOnPrepared = playWhenPrepared;

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(getPath(metadata));
        } catch (IOException e) {
            LoggerHelper.e("Cannot play " + getPath(metadata) + " : " + e.getMessage());
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
            return;
        }
        setState(playWhenPrepared ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED);
        mMediaPlayer.prepareAsync();
    }

    private void start() {
        mMediaPlayer.start();
        startVisualizer();
        setState(PlaybackStateCompat.STATE_PLAYING);
        // Removed before posting so start never queues two copies of the runnable, which would
        // double the report rate.
        stopProgressUpdates();
        mHandler.post(mProgressRunnable);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        if (mPlayOnPrepared) {
            start();
        } else {
            // A song loaded paused, or whose play was cancelled, reports its position and duration
            // once so the screen can show them.
            sendProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopProgressUpdates();
        // The player stays prepared and the state is left as it was; what plays next is up to the
        // callback.
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
        }
        sendProgress();
        if (mCallback != null) {
            mCallback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LoggerHelper.e("MediaPlayer error " + what + " (" + extra + ")");
        stopProgressUpdates();
        releasePlayer();
        setState(PlaybackStateCompat.STATE_ERROR);
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion after
        // it.
        return true;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (mCallback != null) {
            mCallback.onWaveFormData(waveform);
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // Only the wave form is captured
    }

    /**
     * The Visualizer needs the RECORD_AUDIO permission; without it the song plays without wave
     * form data.
     */
    private void startVisualizer() {
        if (mVisualizer == null) {
            try {
                mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
                mVisualizer.setCaptureSize(WAVE_FORM_CAPTURE_SIZE);
                // Captures at half the highest rate the device allows, wave form only and no FFT.
                mVisualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
            } catch (RuntimeException e) {
                LoggerHelper.e("No visualizer : " + e.getMessage());
                // On failure the song plays on and the next start tries to create the Visualizer
                // again.
                mVisualizer = null;
                return;
            }
        }
        mVisualizer.setEnabled(true);
    }

    private void sendProgress() {
        if (mCallback != null && mMediaPlayer != null && mIsPrepared) {
            mCallback.onProgress(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
        }
    }

    private void stopProgressUpdates() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    private void releasePlayer() {
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
            mVisualizer.release();
            mVisualizer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPrepared = false;
    }

    private void setState(int state) {
        mState = state;
        if (mCallback != null) {
            mCallback.onPlaybackStateChanged(state);
        }
    }

    private static String getPath(MediaMetadataCompat metadata) {
        return metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
    }
}
