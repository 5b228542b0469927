/*
 * Checks that a view intent for an audio file, given as a file path or as a media-store content
 * URI, opens ActionViewActivity and plays the song there, with the title, play/pause icon, seek
 * bar and times kept in step with the player. It also checks that the close button or leaving the
 * screen finishes the activity and releases the player. A file the media store doesn't know, or a
 * URI with another scheme, gets an invalid-URI toast and closes with no player ever made. setUp
 * registers the music folder with the media store before any activity starts, because the activity
 * looks songs up there.
 */
package com.lorbezo.android.emp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.lorbezo.android.emp.module.actionview.ActionViewActivity;
import com.lorbezo.android.emp.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An audio file opened from another app plays in the small player. */
@RunWith(RobolectricTestRunner.class)
public class ActionViewTest {

    private File mMusic;
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Ui.newProcess();
        mMusic = Ui.musicFolder("action-view-test-music");
        AndroidHost.attachMediaStore(mMusic);
        // Every MediaPlayer created in the test is collected in creation order, so index 0 is the
        // player of the first activity and index 1 is the player of the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @Test
    public void viewIntentPlaysTheFileUntilClosedOrLeft() throws Exception {
        Uri file = Uri.fromFile(new File(mMusic, "Rock/night_drive.wav"));
        // The content URI needs the song's media-store id, which is looked up by the file's
        // absolute path in the store that setUp attached.
        String id = Utils.queryCursorData(RuntimeEnvironment.getApplication(), new File(mMusic, "Rock/morning_light.wav").getAbsolutePath()).getSongID();
        Uri content = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        // Both URI forms must resolve to ActionViewActivity through the manifest's intent filters
        // before either one is launched.
        for (Uri uri : new Uri[]{file, content}) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view(uri), 0);
            assertEquals(ActionViewActivity.class.getName(), info.activityInfo.name);
        }

        ActionViewActivity activity = Robolectric.buildActivity(ActionViewActivity.class, view(file)).setup().get();
        // 1.5 s of looper time lets playback start and the seek bar advance, so its progress is at
        // least 1000 ms.
        Ui.idle(1500);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        assertEquals("Night Drive", Ui.text(activity.findViewById(R.id.tv_song_title)));
        assertEquals(R.drawable.ic_action_pause, Ui.icon(activity.findViewById(R.id.iv_play_pause)));
        assertTrue(seekBar.getProgress() >= 1000);
        // attachMediaStore gives each file a length read from its header; a 4-second 8 kHz WAV has
        // 32000 frames, and 32000 * 1000 / 8000 gives 4000 ms, shown as 00:04.
        assertEquals(4000, seekBar.getMax());
        assertEquals("00:04", Ui.text(activity.findViewById(R.id.tv_final_duration)));

        MediaPlayer player = mPlayers.get(0);
        activity.findViewById(R.id.iv_play_pause).performClick();
        Ui.idle(500);
        assertEquals(R.drawable.ic_action_play, Ui.icon(activity.findViewById(R.id.iv_play_pause)));
        assertFalse(player.isPlaying());
        // A user's drag is replayed through the seek bar's own listener: start tracking, move to
        // 3000, stop tracking. The player is checked to be at 3000 ms only after the stop.
        SeekBar.OnSeekBarChangeListener seekListener = shadowOf(seekBar).getOnSeekBarChangeListener();
        seekListener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(3000);
        seekListener.onStopTrackingTouch(seekBar);
        Ui.idle(100);
        assertEquals(3000, player.getCurrentPosition());
        assertEquals("00:03", Ui.text(activity.findViewById(R.id.tv_current_duration)));
        activity.findViewById(R.id.iv_play_pause).performClick();
        Ui.idle(300);
        assertEquals(R.drawable.ic_action_pause, Ui.icon(activity.findViewById(R.id.iv_play_pause)));
        assertTrue(player.isPlaying());

        activity.findViewById(R.id.iv_close_noti).performClick();
        assertTrue(activity.isFinishing());
        // END is the state of a released MediaPlayer, so closing from the bar also frees the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Opened by its content URI, then left for another screen.
        ActivityController<ActionViewActivity> left = Robolectric.buildActivity(ActionViewActivity.class, view(content)).setup();
        Ui.idle(500);
        assertEquals("Morning Light", Ui.text(left.get().findViewById(R.id.tv_song_title)));
        assertTrue(mPlayers.get(1).isPlaying());
        // Pausing the activity stands for leaving it for another screen, which must finish it and
        // release its player just as the close button does.
        left.pause();
        assertTrue(left.get().isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mPlayers.get(1)).getState());
    }

    @Test
    public void unknownFileOrOtherSchemeShowsInvalidUriAndCloses() throws Exception {
        // unknown.wav is not in the folder, so the media store has no row for it; the http URI
        // fails on its scheme.
        Uri[] uris = {Uri.fromFile(new File(mMusic, "Rock/unknown.wav")), Uri.parse("http://example.com/song.wav")};
        for (Uri uri : uris) {
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(ActionViewActivity.class, view(uri)).setup().get();
            assertEquals(activity.getString(R.string.invalid_uri), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
        // Neither bad URI got as far as creating a player.
        assertTrue(mPlayers.isEmpty());
    }

    private static Intent view(Uri uri) {
        // The audio MIME type is set together with the data, as the activity's intent filters
        // match on both.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/x-wav");
    }
}
