package com.lorbezo.android.emp.music;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.events.MediaButtonEvent;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.preference.AppSharedPreference;
import com.lorbezo.android.emp.utility.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the current queue of MusicHelper through a LocalPlayback. Screens control it through a
 * MediaControllerCompat of its session (the token comes with MusicBinder) and hear about the
 * progress and the wave form through broadcasts.
 */
public class MusicService extends Service implements Playback.Callback {

    /**
     * Every state that updatePlaybackState publishes offers this same set of actions, whatever the
     * state, so controllers can always send these transport calls.
     */
    private static final long AVAILABLE_ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SEEK_TO;

    private final IBinder mBinder = new MusicBinder();
    private final Random mRandom = new Random();
    private MediaSessionCompat mSession;
    private LocalPlayback mPlayback;
    /**
     * The queue entry whose metadata is on the session, and that metadata.
     */
    private SongsModel mPlayingSong;
    private MediaMetadataCompat mPlayingMetadata;
    private Bitmap mDefaultAlbumArt;
    /**
     * Set once playCurrentSong has started the service as well as bound it. The sleep timer clears
     * it when it stops the service, so the next play starts it again.
     */
    private boolean mIsStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, AppConstants.MEDIA_SESSION_TAG);
        // FLAG_HANDLES_MEDIA_BUTTONS routes hardware media keys to
        // MediaSessionCallback.onMediaButtonEvent.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setCallback(new MediaSessionCallback());

        mPlayback = new LocalPlayback(this);
        mPlayback.setCallback(this);

        // A queue kept from before this service shows its current song, ready to play.
        SongsModel song = MusicHelper.getInstance().getCurrentSong();
        if (song != null) {
            mPlayingSong = song;
            mPlayingMetadata = getMetadata(song);
            mSession.setMetadata(mPlayingMetadata);
        }
        // The state stays STATE_NONE until the player reports one. The position comes from the
        // progress MusicHelper has kept.
        updatePlaybackState(PlaybackStateCompat.STATE_NONE);
        mSession.setActive(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start from playCurrentSong carries no action; it only keeps the service started.
        String action = intent != null ? intent.getAction() : null;
        if ("com.music.action.next".equals(action)) {
            // Sent after the playing song was deleted: MusicHelper left the position on the entry
            // before it, so the next one is the song that followed it.
            skip(1);
        } else if ("com.music.action.stop.sleep.timer".equals(action)) {
            mPlayback.pause();
            AppSharedPreference.getInstance().setBoolean("key.sleep.timer.on.off", false);
            // No longer kept alive for playing in the background.
            mIsStarted = false;
            stopSelf();
        }
        // The system does not restart the service after killing it; playing resumes only through a
        // new start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // stop may report a state change, which updatePlaybackState writes to mSession, so the
        // session is released after it.
        mPlayback.stop();
        mSession.release();
        super.onDestroy();
    }

    /**
     * Plays the current song of MusicHelper, or resumes it when it is the loaded one. With no
     * current song, playback stops and the session's metadata is cleared.
     */
    private void playCurrentSong() {
        SongsModel song = MusicHelper.getInstance().getCurrentSong();
        if (song == null) {
            mPlayback.stop();
            mPlayback.setNullMetaDataAndHideMusicLayout(mSession);
            mPlayingSong = null;
            mPlayingMetadata = null;
            return;
        }
        // Building the metadata opens and decodes the album art, so it is rebuilt only when the
        // entry changes or none is held.
        if (!song.equals(mPlayingSong) || mPlayingMetadata == null) {
            mPlayingSong = song;
            mPlayingMetadata = getMetadata(song);
            mSession.setMetadata(mPlayingMetadata);
        }
        mSession.setActive(true);
        // Started as well as bound, so the music goes on after the screens unbind.
        if (!mIsStarted) {
            mIsStarted = true;
            startService(new Intent(this, MusicService.class));
        }
        // The player opens the file path held under METADATA_KEY_MEDIA_URI.
        mPlayback.play(mPlayingMetadata);
    }

    /**
     * Moves the queue position by step, wrapping around at both ends, and plays that song. An
     * empty queue leaves no current song.
     */
    private void skip(int step) {
        int size = MusicHelper.getInstance().getCurrentQueue().size();
        // Adding size keeps the dividend non-negative for a step of one either way, since Java's %
        // takes the sign of the dividend. With size 5: position 0 and step -1 gives (0 - 1 + 5) %
        // 5 = 4; position 4 and step 1 gives 0.
        int position = size > 0 ? (MusicHelper.getInstance().getCurrentPosition() + step + size) % size : -1;
        MusicHelper.getInstance().setCurrentPosition(position);
        playCurrentSong();
    }

    /**
     * The queue position to play after the current song ended, by the mode saved under
     * "key_repeat", or -1 to stop.
     */
    private int getPositionAfterCompletion() {
        int size = MusicHelper.getInstance().getCurrentQueue().size();
        int position = MusicHelper.getInstance().getCurrentPosition();
        // The stored int is an index into REPEAT_SHUFFLE.values(), so reordering that enum changes
        // what saved settings mean. OFF is used when nothing was saved.
        int repeat = AppSharedPreference.getInstance().getInt("key_repeat", AppConstants.REPEAT_SHUFFLE.OFF.ordinal());

        switch (AppConstants.REPEAT_SHUFFLE.values()[repeat]) {
            case REPEAT_ONCE:
                return position;
            case REPEAT_ALL:
                // Only called with a non-empty queue (onCompletion checks first), so size is never
                // zero here. The last entry wraps to the first: size 4, position 3 gives 0.
                return (position + 1) % size;
            case SHUFFLE:
                if (size < 2) {
                    return -1;
                }
                // Any song but the current one
                int random = mRandom.nextInt(size - 1);
                // Positions at or above the current one are shifted up by one. With size 5 and
                // position 2, nextInt(4) gives 0..3, and 2 and 3 become 3 and 4. Every other entry
                // is equally likely and 2 is never picked.
                return random >= position ? random + 1 : random;
            case OFF:
            default:
                // With OFF, playback stops after the last entry.
                return position + 1 < size ? position + 1 : -1;
        }
    }

    @Override
    public void onCompletion() {
        if (MusicHelper.getInstance().getCurrentQueue().isEmpty()) {
            // With an empty queue, playCurrentSong stops playback and clears the metadata.
            playCurrentSong();
            return;
        }
        int next = getPositionAfterCompletion();
        if (next == -1) {
            // The song stays loaded, paused at its start.
            mPlayback.setMediaInPauseState(mPlayingMetadata);
        } else {
            MusicHelper.getInstance().setCurrentPosition(next);
            playCurrentSong();
        }
    }

    @Override
    public void onProgress(long currentProgress, long totalProgress) {
        // Cast to int because MusicHelper keeps ints. Milliseconds fit up to about 24.8 days.
        MusicHelper.getInstance().setCurrentProgress((int) currentProgress);
        MusicHelper.getInstance().setMaxProgress((int) totalProgress);

        Intent intent = new Intent("com.music.action.update.progress");
        // setPackage limits the broadcast to this app's own receivers; the same holds for the
        // wave-form broadcast.
        intent.setPackage(getPackageName());
        intent.putExtra("com.music.current.progress", currentProgress);
        intent.putExtra("com.music.total.progress", totalProgress);
        sendBroadcast(intent);
    }

    @Override
    public void onWaveFormData(byte[] data) {
        Intent intent = new Intent("com.music.action.update.wave.form.data");
        intent.setPackage(getPackageName());
        intent.putExtra("com.music.wave.form.data.bytes", data);
        sendBroadcast(intent);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        updatePlaybackState(state);
    }

    private void updatePlaybackState(int state) {
        // The position is the last progress that onProgress saved. A speed of 1.0 lets controllers
        // advance it themselves while the state is playing.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(AVAILABLE_ACTIONS)
                .setState(state, MusicHelper.getInstance().getCurrentProgress(), 1.0f)
                .build());
    }

    /**
     * The song's metadata from Utils with its album art as a bitmap, the default thumbnail when
     * the album has none.
     */
    private MediaMetadataCompat getMetadata(SongsModel song) {
        // Adds the decoded bitmap on top of Utils' metadata, which carries only the album-art URI.
        return new MediaMetadataCompat.Builder(Utils.getSongMetaData(this, song))
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getAlbumArt(song.getAlbumId()))
                .build();
    }

    private Bitmap getAlbumArt(long albumId) {
        Bitmap bitmap = null;
        try {
            // openInputStream throws FileNotFoundException, an IOException, when the album has no
            // art; the catch below turns that into the default art.
            InputStream inputStream = getContentResolver().openInputStream(
                    ContentUris.withAppendedId(AppConstants.ALBUM_URI, albumId));
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            LoggerHelper.d("No album art for album " + albumId);
        }
        // A stream that fails to decode also yields null, and so the default art.
        return bitmap != null ? bitmap : getDefaultAlbumArt();
    }

    /**
     * Drawn from the drawable rather than decoded, so a shape works as well as a bitmap.
     */
    private Bitmap getDefaultAlbumArt() {
        // Created once and shared by every song without art.
        if (mDefaultAlbumArt == null) {
            int size = getResources().getDimensionPixelSize(R.dimen.playback_album_art_size);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.default_song_thumbnail);
            // A square of playback_album_art_size pixels on each side.
            mDefaultAlbumArt = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(mDefaultAlbumArt));
        }
        return mDefaultAlbumArt;
    }

    /**
     * Returned by onBind; screens build their MediaControllerCompat from the token.
     */
    public class MusicBinder extends Binder {
        public MediaSessionCompat.Token getSessionToken() {
            return mSession.getSessionToken();
        }
    }

    private final class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            playCurrentSong();
        }

        @Override
        public void onPause() {
            mPlayback.pause();
        }

        @Override
        public void onStop() {
            mPlayback.stop();
        }

        @Override
        public void onSkipToNext() {
            skip(1);
        }

        @Override
        public void onSkipToPrevious() {
            skip(-1);
        }

        @Override
        public void onSeekTo(long pos) {
            // LocalPlayback takes milliseconds as an int.
            mPlayback.seekTo((int) pos);
        }

        /**
         * While a screen listens for MediaButtonEvent (the ACTION_VIEW player, with its own
         * playback), play and pause keys go to it as "com.music.action.play" or
         * "com.music.action.pause"; otherwise they control this session's playback.
         */
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-down is sent on, so one press posts one event.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && EventBus.getDefault().hasSubscriberForEvent(MediaButtonEvent.class)) {
                String value = null;
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        value = "com.music.action.play";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        value = "com.music.action.pause";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        // isMusicActive covers any music playing on the device, so a toggle key
                        // sends pause whenever something is playing.
                        value = audioManager.isMusicActive() ? "com.music.action.pause" : "com.music.action.play";
                        break;
                }
                if (value != null) {
                    EventBus.getDefault().post(new MediaButtonEvent(value));
                    return true;
                }
            }
            // Other keys, and every key when no screen listens, get the default handling, which
            // calls this callback's onPlay, onPause and the others.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }
    }
}
