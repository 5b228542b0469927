/*
 * Plays a single audio item that another app hands over in an Intent, inside a small dialog-like
 * window with a title, a seek bar, elapsed and total times, and a play/pause button. onCreate
 * resolves the Intent's Uri to a SongsModel, builds metadata and starts a LocalPlayback.
 * LocalPlayback then reports back through the Playback.Callback methods, which update the seek
 * bar, the time labels and the button icon. Play and pause requests come from the button and from
 * MediaButtonEvent posts on the EventBus. The activity finishes as soon as it is paused, and every
 * finish stops and drops the player.
 */
package com.lorbezo.android.emp.module.actionview;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.events.MediaButtonEvent;
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.music.LocalPlayback;
import com.lorbezo.android.emp.music.Playback;
import com.lorbezo.android.emp.utility.Utils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionViewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, Playback.Callback {

    @BindView(R.id.iv_play_pause)
    ImageView mPlayPauseIV;

    @BindView(R.id.tv_song_title)
    TextView mSongTitleTV;

    /**
     * Null until a song is resolved, and set back to null by stopMedia.
     */
    private LocalPlayback mLocalPlayback;
    @BindView(R.id.seekbar)
    SeekBar mSongProgressSB;
    @BindView(R.id.tv_current_duration)
    TextView mCurrentDurationTV;
    @BindView(R.id.tv_final_duration)
    TextView mFinalDurationTV;

    /**
     * Kept so the same track can be played again after a pause, a stop or completion.
     */
    private MediaMetadataCompat mMetaData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_view);
        Window window = getWindow();
        if (window != null) {
            // Fills the screen width but only as tall as its content, so the window looks like a
            // bar rather than a full screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setFinishOnTouchOutside(true);
        ButterKnife.bind(this);
        FirebaseAnalyticsHelper.getInstance().logEvent("action_view_play_track_storage");
        mSongProgressSB.setOnSeekBarChangeListener(this);
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Uri songUri = intent.getData();
        SongsModel songsModel = null;
        if (songUri != null) {
            String scheme = songUri.getScheme();
            if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                // The path is made absolute before the lookup, so the query takes a path string
                // instead of a Uri.
                File file = new File(songUri.getPath());
                songsModel = Utils.queryCursorData(this, file.getAbsolutePath());
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                songsModel = Utils.queryCursorData(this, songUri);
            }
        }
        if (songsModel != null) {
            getSongData(songsModel);
        } else {
            Toast.makeText(this, R.string.invalid_uri, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void getSongData(SongsModel songsModel) {
        // A song without a title closes the activity without any message, unlike the invalid-Uri
        // case.
        if (songsModel != null && songsModel.getSongTitle() != null) {
            mSongTitleTV.setText(songsModel.getSongTitle());
            mSongTitleTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mSongTitleTV.setSelected(true);
            // The callback is set before play so that the first progress and state reports reach
            // this activity.
            mLocalPlayback = new LocalPlayback(this);
            mLocalPlayback.setCallback(ActionViewActivity.this);
            mMetaData = Utils.getSongMetaData(this, songsModel);
            mLocalPlayback.play(mMetaData);
        } else {
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the user lets go of the thumb, because onProgressChanged does nothing.
     * Progress is in milliseconds: 125000 / 1000 gives 125 seconds, which formats as "02:05".
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        mLocalPlayback.seekTo(progress);
        mCurrentDurationTV.setText(DateUtils.formatElapsedTime(progress / DateUtils.SECOND_IN_MILLIS));
        mSongProgressSB.setProgress(progress);
        LoggerHelper.e("Stop Tracking Progress : " + progress);
    }

    @Override
    public void onCompletion() {
        // On completion the metadata is cleared and then the same track is put into a paused
        // state, so pressing play starts it again.
        mLocalPlayback.setNullMetaDataAndHideMusicLayout(null);
        mLocalPlayback.setMediaInPauseState(mMetaData);
    }

    @Override
    public void onProgress(long currentProgress, long totalProgress) {
        mSongProgressSB.setProgress((int) currentProgress);
        mSongProgressSB.setMax((int) totalProgress);
        mCurrentDurationTV.setText(DateUtils.formatElapsedTime(currentProgress / DateUtils.SECOND_IN_MILLIS));
        mFinalDurationTV.setText(DateUtils.formatElapsedTime(totalProgress / DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public void onWaveFormData(byte[] data) {

    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Every state other than STATE_PLAYING, buffering included, shows the play icon.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            mPlayPauseIV.setImageResource(R.drawable.ic_action_pause);
        } else {
            mPlayPauseIV.setImageResource(R.drawable.ic_action_play);
        }
    }

    @OnClick({R.id.iv_play_pause, R.id.iv_close_noti})
    public void onClick(ImageView view) {
        switch (view.getId()) {
            case R.id.iv_play_pause:
                toggleRequest();
                break;
            case R.id.iv_close_noti:
                finish();
                break;
        }

    }

    /**
     * Buffering counts as playing, so a tap pauses it. Any other state, such as connecting or
     * error, is ignored.
     */
    private void toggleRequest() {
        int state = mLocalPlayback.getState();
        if (state == PlaybackStateCompat.STATE_PAUSED ||
                state == PlaybackStateCompat.STATE_STOPPED ||
                state == PlaybackStateCompat.STATE_NONE) {
            mLocalPlayback.play(mMetaData);
        } else if (state == PlaybackStateCompat.STATE_PLAYING ||
                state == PlaybackStateCompat.STATE_BUFFERING) {
            mLocalPlayback.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are received only while the activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Leaving the foreground for any reason closes the activity, so playback does not carry on
        // in the background.
        finish();
        super.onPause();
    }

    @Override
    public void finish() {
        stopMedia();
        super.finish();
    }

    private void stopMedia() {
        if (mLocalPlayback != null) {
            mLocalPlayback.stop();
            mLocalPlayback = null;
        }
        mMetaData = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaButtonEvent(MediaButtonEvent event) {
        // Matches exact action strings. Any other value is ignored.
        String eventValue = event.mIntentValue;
        if (eventValue.equals("com.music.action.play")) {
            mLocalPlayback.play(mMetaData);
        } else if (eventValue.equals("com.music.action.pause")) {
            mLocalPlayback.pause();
        }
    }
}
