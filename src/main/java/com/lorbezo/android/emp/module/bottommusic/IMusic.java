/*
 * Pairs a view contract, which shows track title, subtitle and artwork, a playback state and the
 * music layout, with a presenter contract that holds a MediaControllerCompat and takes next,
 * previous, play, pause, toggle and seek commands.
 */
package com.lorbezo.android.emp.module.bottommusic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;

interface IMusic {
    interface View {
        void updateUi(String title, String subTitle, Bitmap bitmap, Uri icon);

        void updateState(int state);

        void showMusicLayout();

        void hideMusicLayout();

    }

    interface Presenter {

        void setMediaController(MediaControllerCompat mediaController);

        void unregisterMediaCallback();

        void nextSong();

        void previousSong();

        void playSong();

        void pauseSong();

        void toggleRequest();

        void seekTo(int current);
    }

}
