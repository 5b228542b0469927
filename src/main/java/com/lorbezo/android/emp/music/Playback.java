package com.lorbezo.android.emp.music;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * A player of one song at a time. States are PlaybackStateCompat states; progress, wave-form data
 * and the end of a song are reported through the Callback.
 */
public interface Playback {

    /**
     * Starts the song of the metadata, or resumes it when it is the song already loaded and
     * paused.
     */
    void play(MediaMetadataCompat metadata);

    void pause();

    /**
     * Releases the player. A later play starts the song from the beginning.
     */
    void stop();

    /**
     * @param position in milliseconds
     */
    void seekTo(int position);

    int getState();

    void setCallback(Callback callback);

    /**
     * Forgets the loaded song. With a session, its metadata is cleared too, which hides the music
     * layout of every screen listening to it; null when there is no session.
     */
    void setNullMetaDataAndHideMusicLayout(MediaSessionCompat session);

    /**
     * Makes the song of the metadata the loaded one, at its start and paused, so play starts it.
     */
    void setMediaInPauseState(MediaMetadataCompat metadata);

    interface Callback {
        /**
         * The loaded song played to its end.
         */
        void onCompletion();

        /**
         * Both values in milliseconds.
         */
        void onProgress(long currentProgress, long totalProgress);

        void onWaveFormData(byte[] data);

        void onPlaybackStateChanged(int state);
    }
}
