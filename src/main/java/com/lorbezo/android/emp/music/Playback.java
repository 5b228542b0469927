package com.lorbezo.android.emp.music;

/**
 * A player of one song at a time reports its progress, wave-form data, state changes
 * (PlaybackStateCompat states) and the end of a song through the Callback.
 */
public interface Playback {

    interface Callback {
        /**
         * The loaded song played to its end.
         */
        void onCompletion();

        /**
         * Both values in milliseconds.
         */
        void onProgress(long currentProgress, long totalProgress);

        /**
         * The bytes go unchanged into MusicService's wave-form broadcast.
         */
        void onWaveFormData(byte[] data);

        /**
         * Values are PlaybackStateCompat STATE_ constants.
         */
        void onPlaybackStateChanged(int state);
    }
}
