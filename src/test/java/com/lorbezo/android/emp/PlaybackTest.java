/*
 * Tests the bottom player on HomeActivity and the playback helpers behind it. The first test
 * follows a user: it taps a song, then uses play and pause, next and previous, a seek, the
 * repeat-mode cycle, the expanded queue with row clicks, a drag and a removal, its search and the
 * favourite toggle, checking drawable ids and texts. The other tests send transport controls to
 * the music service's media session to see where a finished song leads under each repeat mode,
 * call MusicLayout and MusicHelper directly to check that queue edits keep track of the current
 * song, and filter a CurrentQueueAdapter. setUp assigns mMusic before each test and librarySongs
 * builds paths under it; only the first test assigns mPlayer, which tap, icon and text read.
 */
package com.lorbezo.android.emp;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.bottommusic.MusicLayout;
import com.lorbezo.android.emp.module.currentqueue.CurrentQueueAdapter;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.preference.AppSharedPreference;
import com.lorbezo.android.emp.utility.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a tapped song, the bottom player and the current queue. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Looked up once per test instance; the runner creates a new instance for each test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The test's music folder, set in setUp and used by librarySongs to build file paths.
     */
    private File mMusic;
    /**
     * The bottom sheet of Home; null until the first test assigns it, so tap, icon and text may be
     * used only after that.
     */
    private View mPlayer;

    @Before
    public void setUp() throws Exception {
        mMusic = Ui.musicFolder("playback-test-music");
        Ui.afterFirstStart(mMusic);
    }

    @After
    public void closeScreens() throws Exception {
        Ui.closeAll();
    }

    @Test
    public void tapSecondSongPlaysItAndThePlayerControlsItAndItsQueue() throws Exception {
        ActivityController<HomeActivity> screen = Ui.restartHome();
        HomeActivity home = screen.get();
        RecyclerView songs = home.findViewById(R.id.rv_songs);
        // RecyclerView rows are attached after layout, so the test waits for three child views
        // before reading them.
        Ui.waitUntil("three songs listed", () -> songs.getChildCount() == 3);
        mPlayer = home.findViewById(R.id.rl_bottom_sheet);
        View bar = mPlayer.findViewById(R.id.rl_music_layout);
        // The bottom sheet stays hidden until a song is picked.
        assertFalse(mPlayer.isShown());

        assertEquals(List.of("Blue Rain", "Morning Light", "Night Drive"), titles(songs));
        // Row 1 is Morning Light: the bar then shows its title and artist, the pause icon means it
        // is playing, and MusicHelper's position is 1.
        songs.getChildAt(1).performClick();
        Ui.idle(200);
        assertTrue(Ui.texts(bar).containsAll(List.of("Morning Light", "The Larks")));
        assertEquals(R.drawable.ic_action_pause, icon(R.id.iv_play_pause));
        assertEquals(1, MusicHelper.getInstance().getCurrentPosition());

        // Each play/pause tap flips the icon: the play icon while paused, the pause icon while
        // playing.
        tap(R.id.iv_play_pause);
        assertEquals(R.drawable.ic_action_play, icon(R.id.iv_play_pause));
        tap(R.id.iv_play_pause);
        assertEquals(R.drawable.ic_action_pause, icon(R.id.iv_play_pause));
        // Next then previous moves from position 1 to 2 and back to 1, with the bar following each
        // time.
        tap(R.id.iv_next_song);
        assertTrue(Ui.texts(bar).contains("Night Drive"));
        tap(R.id.iv_previous_song);
        assertTrue(Ui.texts(bar).contains("Morning Light"));
        assertEquals(R.drawable.ic_action_pause, icon(R.id.iv_play_pause));
        // The song ends while Home is behind another screen: back, Home shows the next one from the session.
        screen.pause().stop();
        // The 3500 ms wait outlasts the 3 s Morning Light, so the song ends while Home is stopped
        // and Night Drive starts; after resume the bar must show it.
        Ui.idle(3500);
        screen.restart().resume();
        Ui.idle(300);
        assertTrue(Ui.texts(bar).contains("Night Drive"));
        // Back to Morning Light, the song the rest of the steps use.
        tap(R.id.iv_previous_song);

        // A seek while paused, then the player goes on from there.
        tap(R.id.iv_play_pause);
        SeekBar seekBar = mPlayer.findViewById(R.id.collapsed_seekBar);
        // The listener is driven by hand so the seek goes through the start and stop tracking
        // calls, as a drag by a finger does.
        SeekBar.OnSeekBarChangeListener seekListener = shadowOf(seekBar).getOnSeekBarChangeListener();
        seekListener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(2500);
        seekListener.onStopTrackingTouch(seekBar);
        // 2500 ms is shown as "00:02", minutes and whole seconds.
        assertEquals("00:02", text(R.id.tv_bottom_music_current_duration));
        tap(R.id.iv_play_pause);
        // After play resumes the progress is at least the seek point, so playback went on from
        // 2500 ms, not from 0.
        assertTrue(MusicHelper.getInstance().getCurrentProgress() >= 2500);

        // OFF -> SHUFFLE -> REPEAT_ONCE; the 3 s song ends and starts again.
        assertEquals(R.drawable.ic_shuffle_off, icon(R.id.iv_repeat_song));
        // Each tap moves the mode one step, seen in the icon: OFF, SHUFFLE, REPEAT_ONCE,
        // REPEAT_ALL, then OFF again.
        tap(R.id.iv_repeat_song);
        assertEquals(R.drawable.ic_shuffle_on, icon(R.id.iv_repeat_song));
        tap(R.id.iv_repeat_song);
        assertEquals(R.drawable.ic_repeat_one, icon(R.id.iv_repeat_song));
        // Under REPEAT_ONCE the 3 s song, past 2.5 s, ends during this wait and restarts: same
        // title, progress under 1000 ms, still playing.
        Ui.idle(800);
        assertEquals("Morning Light", MusicHelper.getInstance().getCurrentSong().getSongTitle());
        assertTrue(MusicHelper.getInstance().getCurrentProgress() < 1000);
        assertEquals(R.drawable.ic_action_pause, icon(R.id.iv_play_pause));
        tap(R.id.iv_repeat_song);
        assertEquals(R.drawable.ic_repeat_all, icon(R.id.iv_repeat_song));
        tap(R.id.iv_repeat_song);
        assertEquals(R.drawable.ic_shuffle_off, icon(R.id.iv_repeat_song));
        // Paused before the queue is opened so the queue steps are not disturbed by a song ending.
        tap(R.id.iv_play_pause);

        // Tapping the bar opens the full player, where the queue and its count are shown.
        tap(R.id.rl_music_layout);
        Ui.idle(1000);
        RecyclerView queue = mPlayer.findViewById(R.id.rv_current_playlist);
        assertEquals("3 tracks", text(R.id.tv_current_queue_count));
        assertEquals(List.of("Blue Rain", "Morning Light", "Night Drive"), titles(queue));

        // Played from the queue: the current row (twice), then another one.
        queue.getChildAt(1).performClick();
        // Row 1 is the current song; clicking it twice and then row 0 must end with Blue Rain as
        // the song shown.
        Ui.idle(100);
        queue.getChildAt(1).performClick();
        Ui.idle(100);
        queue.getChildAt(0).performClick();
        Ui.idle(100);
        assertEquals("Blue Rain", text(R.id.tv_song_name_full_screen));
        // Paused again so the drag below works on a still queue.
        tap(R.id.iv_play_pause_full_screen);

        // Drag the current song (row 0) by its handle below the next one.
        dragDown(queue, 0);
        // The current song moves with the drag, so the position follows it from 0 to 1.
        assertEquals(List.of("Morning Light", "Blue Rain", "Night Drive"), titles(queue));
        assertEquals(1, MusicHelper.getInstance().getCurrentPosition());
        assertEquals("Blue Rain", MusicHelper.getInstance().getCurrentSong().getSongTitle());

        // Row 0 is now Morning Light; removing it through its options dialog leaves two rows and
        // shifts Blue Rain, still current, from 1 to 0.
        queue.getChildAt(0).findViewById(R.id.iv_song_options).performClick();
        Ui.idle(100);
        Ui.dialog().findViewById(R.id.ll_remove).performClick();
        Ui.idle(500);
        assertEquals(List.of("Blue Rain", "Night Drive"), titles(queue));
        assertEquals("2 tracks", text(R.id.tv_current_queue_count));
        assertEquals(0, MusicHelper.getInstance().getCurrentPosition());

        SearchView search = mPlayer.findViewById(R.id.sv_tracks);
        // The query is set without submitting; "NIGHT" in capitals still finds Night Drive.
        search.setIconified(false);
        search.setQuery("NIGHT", false);
        Ui.waitUntil("night found", () -> queue.getChildCount() == 1);
        assertEquals(List.of("Night Drive"), titles(queue));
        search.setQuery("zzz", false);
        Ui.waitUntil("nothing found", () -> queue.getChildCount() == 0);
        // With no matching rows the no-results message is shown.
        assertTrue(mPlayer.findViewById(R.id.tv_no_results_found).isShown());

        assertEquals(R.drawable.ic_favorite_blank, icon(R.id.iv_fav));
        // Filling the heart also makes TracksHelper report the current song as a favourite; a
        // second tap clears it.
        tap(R.id.iv_fav);
        assertEquals(R.drawable.ic_favorite_fill, icon(R.id.iv_fav));
        assertTrue(TracksHelper.getInstance().isSongAddedToFav(MusicHelper.getInstance().getCurrentSong()));
        tap(R.id.iv_fav);
        assertEquals(R.drawable.ic_favorite_blank, icon(R.id.iv_fav));
    }

    @Test
    public void endOfSongMovesOnByRepeatMode() throws Exception {
        // The controller is built from the session token of the service's binder, so transport
        // controls go to that service's media session.
        MediaControllerCompat controller = new MediaControllerCompat(mApp,
                ((MusicService.MusicBinder) AndroidHost.musicService().onBind(new Intent())).getSessionToken());
        List<SongsModel> queue = librarySongs();
        // key_repeat holds the ordinal of REPEAT_SHUFFLE {REPEAT_ONCE, REPEAT_ALL, OFF, SHUFFLE}.
        assertEquals(1, playToEnd(controller, queue, 0, 2));
        // From position 0 with OFF, the end of the song moves to position 1 and playback goes on.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // The last song with OFF stays, paused at its start.
        assertEquals(2, playToEnd(controller, queue, 2, 2));
        // The last song under OFF stays where it is, paused and set back to 0 ms.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
        assertEquals(0, MusicHelper.getInstance().getCurrentProgress());
        // Under REPEAT_ALL the last song wraps round to position 0.
        assertEquals(0, playToEnd(controller, queue, 2, 1));
        // SHUFFLE from position 1 must land elsewhere; only "not 1" is asserted, since the choice
        // varies, and playback goes on.
        assertNotEquals(1, playToEnd(controller, queue, 1, 3));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        // Pauses so playback does not carry on past the test.
        controller.getTransportControls().pause();
        Ui.idle(100);
    }

    @Test
    public void queueEditsKeepTheCurrentSong() throws Exception {
        // MusicLayout is the parent of the bottom sheet in a restarted Home; its queue callbacks
        // are called directly below.
        MusicLayout layout = (MusicLayout) Ui.restartHome().get().findViewById(R.id.rl_bottom_sheet).getParent();
        List<SongsModel> songs = librarySongs();
        SongsModel blue = songs.get(0), morning = songs.get(1), night = songs.get(2);
        MusicHelper helper = MusicHelper.getInstance();

        // Queue Blue Rain, Morning Light, Night Drive with Morning Light current at 1.
        helper.setCurrentQueue(songs, 1);
        // Moving row 0 to 1 swaps with the current song, so the current position follows it to 0;
        // the next move, of rows 1 and 2, leaves it at 0.
        layout.onSongsMoved(0, 1);
        assertEquals(0, helper.getCurrentPosition());
        layout.onSongsMoved(1, 2);
        assertEquals(0, helper.getCurrentPosition());

        // Removing a row after the current one leaves the position at 0.
        layout.onSongRemove(2, 2);
        assertEquals(0, helper.getCurrentPosition());
        helper.setCurrentQueue(songs, 1);
        layout.onSongRemove(1, 1); // the current one: the song after it takes its place
        assertEquals(night, helper.getCurrentSong());
        layout.onSongRemove(1, 1); // the current and last one: the one before it
        assertEquals(blue, helper.getCurrentSong());
        layout.onSongRemove(0, 0);
        // With the only remaining song removed, the position becomes -1.
        assertEquals(-1, helper.getCurrentPosition());

        // Songs deleted from the library: matched by id whatever the tag; the next song after a
        // removed current one is the one that followed it.
        helper.setCurrentQueue(songs, 2);
        // The copy differs only in its tag and still removes Blue Rain, so matching is by id;
        // Night Drive stays current.
        helper.removeSongsFromQueue(List.of(tagged(blue, 7)));
        assertEquals(List.of(morning, night), helper.getCurrentQueue());
        assertEquals(night, helper.getCurrentSong());
        helper.setCurrentQueue(songs, 1);
        // The removed current song stays current until the next command, which goes to Night
        // Drive, the song that followed it.
        helper.removeSongsFromQueue(List.of(morning));
        assertEquals(morning, helper.getCurrentSong());
        // The next action string is sent straight to the service instance, as a start intent
        // would, with start id 1.
        AndroidHost.musicService().onStartCommand(new Intent("com.music.action.next"), 0, 1);
        assertEquals(night, helper.getCurrentSong());
        helper.setCurrentQueue(songs, 0);
        helper.removeSongsFromQueue(List.of(blue));
        // With the first song removed the position is -1 while the current song is still Blue
        // Rain; next then plays Morning Light, the song after it.
        assertEquals(-1, helper.getCurrentPosition());
        assertEquals(blue, helper.getCurrentSong());
        AndroidHost.musicService().onStartCommand(new Intent("com.music.action.next"), 0, 1);
        assertEquals(morning, helper.getCurrentSong());
        helper.removeSongsFromQueue(songs);
        AndroidHost.musicService().onStartCommand(new Intent("com.music.action.next"), 0, 1);
        // With every song removed, next leaves no current song at all.
        assertNull(helper.getCurrentSong());
    }

    @Test
    public void queueSearchMatchesTitleOrArtistAndMapsRowsToQueuePositions() throws Exception {
        // A mutable copy is handed to the adapter, so any change it makes does not reach
        // librarySongs' list.
        List<SongsModel> queue = new ArrayList<>(librarySongs());
        final int[] shown = {-1};
        final List<Integer> removed = new ArrayList<>();
        CurrentQueueAdapter adapter = new CurrentQueueAdapter(queue, new CurrentQueueAdapter.ICurrentQueueClickListener() {
            public void onClick(int pos) {
            }

            public void onSongRemove(int pos, int filterPos) {
                // Records both positions, queue first and then filtered, so the dismissal check
                // can read them in order.
                removed.add(pos);
                removed.add(filterPos);
            }

            public void onSongsMoved(int from, int to) {
            }

            public void onOptionsIconClick(SongsModel model, int songPosition, int filterSongPosition) {
            }

            public void setNoResultsFoundVisibility(int visibility) {
                shown[0] = visibility;
            }
        });
        // The query is trimmed and case-insensitive: "  rAIn " matches only Blue Rain.
        assertEquals(1, filter(adapter, "  rAIn "));
        assertEquals(1, filter(adapter, "route nine")); // artist
        assertEquals(View.GONE, shown[0]);
        // Row 0 of the filtered view is Night Drive, at position 2 of the queue, so the removal
        // reports 2 and then 0.
        adapter.onItemDismiss(0);
        assertEquals(List.of(2, 0), removed);
        // The listener removed nothing, and a query of spaces alone lists all three songs again
        // with the no-results view hidden.
        assertEquals(3, filter(adapter, "   "));
        assertEquals(View.GONE, shown[0]);
    }

    private int filter(CurrentQueueAdapter adapter, String query) throws Exception {
        final int[] done = {-1};
        // The count passed to the completion callback is only a done flag; -1 marks the filter as
        // unfinished and the adapter's own count is returned.
        adapter.getFilter().filter(query, count -> done[0] = count);
        Ui.waitUntil("filtered", () -> done[0] >= 0);
        return adapter.getItemCount();
    }

    /** Plays the queue from position under the repeat mode until its song ends; the position after. */
    private int playToEnd(MediaControllerCompat controller, List<SongsModel> queue, int position, int mode) throws Exception {
        // Stores the mode as the ordinal of REPEAT_SHUFFLE, then sets the queue and plays; the
        // seek lands 100 ms before the end, so a 3000 ms song jumps to 2900 and ends during the
        // next wait.
        AppSharedPreference.getInstance().setInt("key_repeat", mode);
        MusicHelper.getInstance().setCurrentQueue(queue, position);
        controller.getTransportControls().play();
        Ui.idle(200);
        controller.getTransportControls().seekTo(MusicHelper.getInstance().getMaxProgress() - 100);
        Ui.idle(400);
        return MusicHelper.getInstance().getCurrentPosition();
    }

    /** The three songs as the media store gives them, in title order. */
    private List<SongsModel> librarySongs() {
        List<SongsModel> songs = new ArrayList<>();
        // In this order the songs sit at queue positions 0, 1 and 2, matching the title order the
        // tests assume.
        for (String path : new String[]{"Jazz/blue_rain.wav", "Rock/morning_light.wav", "Rock/night_drive.wav"}) {
            songs.add(Utils.queryCursorData(mApp, new File(mMusic, path).getAbsolutePath()));
        }
        return songs;
    }

    private static SongsModel tagged(SongsModel song, long tag) {
        // Copies the song and changes only the tag, so a match must come from the other fields.
        SongsModel copy = new SongsModel(song);
        copy.setTag(tag);
        return copy;
    }

    /** Drags a queue row by its handle down past the next row, as a finger does. */
    private void dragDown(RecyclerView queue, int row) throws Exception {
        View handle = queue.getChildAt(row).findViewById(R.id.iv_drag);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        queue.getLocationInWindow(origin);
        // Coordinates are relative to the queue's own origin, since the touch events are sent to
        // the queue; the finger starts at the handle's centre.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        int height = queue.getChildAt(row).getHeight();
        long time = SystemClock.uptimeMillis();
        queue.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            // Six moves of a quarter row each take the finger 1.5 rows down; with 100 px rows it
            // goes to y+25, y+50, up to y+150, 20 ms apart, far enough to pass the next row.
            queue.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, x, y + i * height / 4f, 0));
            Ui.idle(100);
        }
        // The finger lifts 1.5 rows below where it started, 200 ms after it went down.
        queue.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + 1.5f * height, 0));
        Ui.idle(500);
    }

    /** Taps a view of the player; 100 ms pass, so a song ends where the steps expect it. */
    private void tap(int id) throws Exception {
        mPlayer.findViewById(id).performClick();
        Ui.idle(100);
    }

    private int icon(int id) {
        return Ui.icon(mPlayer.findViewById(id));
    }

    private String text(int id) {
        return Ui.text(mPlayer.findViewById(id));
    }

    private static List<String> titles(RecyclerView list) {
        // Only rows attached as child views are read, so rows not laid out do not appear in the
        // list.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(Ui.text(list.getChildAt(i).findViewById(R.id.tv_song_name)));
        }
        return titles;
    }
}
