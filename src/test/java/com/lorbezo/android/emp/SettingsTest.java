/*
 * Robolectric tests of the settings reached from Home. They cover the sleep timer, checked through
 * its dialog and the AlarmManager shadow, and the exported-folders switch, which adds exported
 * songs to Tracks and Folders or takes them out. They also cover the music stats worked out by
 * AnalyzeMusicStatsService and MusicStatsHelper, and Utils' time-remaining text. Service starts
 * are captured with AndroidHost.nextServiceStart and delivered by hand, so each test decides when
 * service work runs. Playback state is read through a MediaControllerCompat built on the music
 * service's session token.
 */
package com.lorbezo.android.emp;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.helper.AnalyzeMusicStatsService;
import com.lorbezo.android.emp.helper.MusicStatsHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.module.musicstats.MusicStatsActivity;
import com.lorbezo.android.emp.module.settings.SettingsActivity;
import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.preference.AppSharedPreference;
import com.lorbezo.android.emp.utility.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer, exported folders on and off, and music stats, from Home's settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeScreens() throws Exception {
        // Runs after every test, failed ones included, to close the screens it opened.
        Ui.closeAll();
    }

    @Test
    public void sleepTimerRejectsZeroSetsCancelsAndStopsTheMusic() throws Exception {
        File music = new File("target/sleep-test-music").getAbsoluteFile();
        // The last argument is the length in seconds; the stats test confirms this, where files of
        // 3, 4 and 5 give "00:12".
        AndroidHost.writeWav(new File(music, "Night/long_night.wav"), "Long Night", "Sleeper", 120);
        ActivityController<HomeActivity> home = Ui.startHome(music);
        Ui.row(home.get().findViewById(R.id.rv_songs), "Long Night").performClick();
        // Playback must actually run, since the timer test later expects it to pause.
        Ui.waitUntil("playing", () -> state(home.get()) == PlaybackStateCompat.STATE_PLAYING);
        SettingsActivity settings = openSettings(home).get();
        SwitchCompat timer = settings.findViewById(R.id.sleep_timer_on_off);

        // 0 hours 0 minutes is refused: the switch stays off and a message asks for at least a
        // minute.
        setTimer(settings, "0", "0");
        assertFalse(timer.isChecked());
        assertTrue(Ui.texts(settings.getWindow().getDecorView()).containsAll(List.of("Disabled", "Choose a time of at least one minute")));

        // 1 h 30 min turns the switch on, shows both texts and schedules exactly one alarm.
        setTimer(settings, "1", "30");
        List<String> shown = Ui.texts(settings.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("1 hour and 30 minutes remaining", "Timer set for 1 hour and 30 minutes from now.")));
        assertTrue(timer.isChecked());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Tapping the switch cancels the timer and leaves no alarm scheduled.
        Ui.tap(timer);
        assertFalse(timer.isChecked());
        assertTrue(Ui.texts(settings.getWindow().getDecorView()).containsAll(List.of("Disabled", "Sleep timer cancelled")));
        assertNull(alarms.peekNextScheduledAlarm());

        setTimer(settings, "1", "30");
        // The alarm goes off: its PendingIntent starts the music service, which is running.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(home.get()));
        // Firing the alarm only produces a service start. It is taken from the queue by its
        // stop-sleep-timer action and delivered by hand to the running service.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AndroidHost.deliverServiceStart(AndroidHost.nextServiceStart(MusicService.class, "com.music.action.stop.sleep.timer"));
        Ui.waitUntil("paused", () -> state(home.get()) == PlaybackStateCompat.STATE_PAUSED);
        // Simulated time moves past a minute before the switch and the time-left label are checked
        // to be back to "Disabled".
        AndroidHost.idleFor(Duration.ofSeconds(61));
        assertFalse(timer.isChecked());
        assertEquals("Disabled", Ui.text(settings.findViewById(R.id.tv_sleep_timer_time_left)));
    }

    @Test
    public void exportedFoldersOnBringExportedSongsIntoTracksAndOffTakesThemOut() throws Exception {
        // First-start setup runs first, so the exported song written next is only picked up on the
        // restart.
        Ui.afterFirstStart(Ui.musicFolder("settings-test-music"));
        File exported = new File(AppConstants.EXPORTED_PLAYLIST_PATH, "Road/road_song.wav");
        AndroidHost.writeWav(exported, "Road Song", "Exporter", 3);
        AndroidHost.scan(exported);
        ActivityController<HomeActivity> home = Ui.restartHome();
        final View tracks = Ui.tab(home.get(), R.id.rv_songs);
        final View folders = Ui.tab(home.get(), R.id.rv_folders);
        // The first text of the Tracks tab is its header; the three songs in the test folder give
        // "3 tracks".
        assertEquals("3 tracks", Ui.texts(tracks).get(0));

        // Switching on adds the exported song to Tracks (3 + 1 = 4) and its "Road" folder to
        // Folders.
        switchExportedFolders(home);
        Ui.waitUntil("Road's song in", () -> Ui.texts(tracks).containsAll(List.of("4 tracks", "Road Song"))
                && Ui.texts(folders).contains("Road"));

        switchExportedFolders(home);
        Ui.waitUntil("Road's song out", () -> Ui.texts(tracks).get(0).equals("3 tracks") && !Ui.texts(folders).contains("Road"));
        assertFalse(Ui.texts(tracks).contains("Road Song"));
        // Switching off only hides the song; the file stays on disk.
        assertTrue(exported.isFile());
    }

    @Test
    public void statsOfThreeFilesInTwoFolders() throws Exception {
        ActivityController<HomeActivity> home = Ui.startHome(Ui.musicFolder("settings-test-music"));
        // Home's load started the analysis.
        Intent analysis = AndroidHost.nextServiceStart(AnalyzeMusicStatsService.class, null);
        ActivityController<SettingsActivity> settings = openSettings(home);
        Ui.tap(settings.get().findViewById(R.id.ll_music_stats));
        final ActivityController<MusicStatsActivity> stats = Ui.open(settings);
        assertTrue(stats.get().findViewById(R.id.progress_bar).isShown());

        AndroidHost.deliverServiceStart(analysis);
        Ui.waitUntil("analysed", () -> !stats.get().findViewById(R.id.progress_bar).isShown());
        List<String> shown = Ui.texts(stats.get().findViewById(R.id.ll_details));
        assertEquals(shown.toString(), List.of("Total Tracks", "3", "Total Folders", "2", "Total Duration", "00:12", "Total Size"),
                shown.subList(0, 7));
        // The size only needs to fall in 90.00–99.99 KB, not an exact byte count.
        assertTrue(shown.get(7), shown.get(7).matches("9\\d\\.\\d\\d KB"));
        assertEquals(List.of("Total File Types", "1", "wav Files", "3"), shown.subList(8, 12));
    }

    @Test
    public void statsTotalsFormatAndShrinkWithRemovedSongs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Ui.newProcess();
        MusicStatsHelper stats = MusicStatsHelper.getInstance();
        stats.startAnalyzing(app);
        // Takes the start that startAnalyzing queued, so the check below only sees a new one.
        AndroidHost.nextServiceStart(AnalyzeMusicStatsService.class, null);
        // Sizes use 1024 steps. 1048575 bytes is one byte under 1 MB and shows as "1024.00 KB".
        // 1048576 bytes is "1.00 MB". 3 << 30 is 3221225472 bytes, which is "3.00 GB".
        Map<Long, String> sizes = Map.of(1048575L, "1024.00 KB", 1048576L, "1.00 MB", 3L << 30, "3.00 GB");
        for (Map.Entry<Long, String> size : sizes.entrySet()) {
            stats.setTotalSize(size.getKey());
            assertEquals(size.getValue(), stats.getTotalSize());
        }
        // A second startAnalyzing call starts no service.
        stats.startAnalyzing(app);
        assertNull("a finished analysis is not repeated", shadowOf(app).getNextStartedService());

        File music = new File("target/stats-rules-music").getAbsoluteFile();
        // c.MP3 has an upper-case extension, yet removing it empties the "mp3" key, so extensions
        // are compared ignoring case.
        File a = new File(music, "a.wav"), b = new File(music, "b.wav"), c = new File(music, "c.MP3");
        for (File file : List.of(a, b, c)) {
            // Durations of 3, 4 and 5 seconds add up to the "00:12" total set below.
            AndroidHost.writeWav(file, file.getName(), "X", file == a ? 3 : file == b ? 4 : 5);
            AndroidHost.scan(file);
        }
        stats.setTotalSize(a.length() + b.length() + c.length());
        stats.setTotalDuration(12);
        stats.setExtWiseFilesMap(new HashMap<>(Map.of("wav", 2, "mp3", 1)));
        List<SongsModel> removed = List.of(Ui.newSong(a.getName(), a.getAbsolutePath(), null),
                Ui.newSong(c.getName(), c.getAbsolutePath(), null));
        // updateData does nothing while analysing is on, as startAnalyzing left it.
        stats.updateData(removed);
        assertEquals("ignored while the analysis runs", "00:12", stats.getTotalDuration());
        stats.setAnalyzing(false);
        // Removing a (3 s) and c (5 s) leaves 12 − 8 = 4 s. "wav" drops from 2 to 1, and "mp3"
        // reaches 0 and is removed from the map.
        stats.updateData(removed);
        assertEquals("00:04", stats.getTotalDuration());
        assertEquals(Map.of("wav", 1), stats.getExtWiseFilesMap());
        // The size left equals b.wav's formatted size, so each removed song's real file size was
        // subtracted.
        String left = stats.getTotalSize();
        stats.setTotalSize(b.length());
        assertEquals("what b.wav takes", stats.getTotalSize(), left);
    }

    @Test
    public void sleepTimeLeftRoundsMinutesUpAndIsEmptyWithoutATimer() {
        Ui.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        AppSharedPreference preference = AppSharedPreference.getInstance();
        // With no timer set, the text is empty.
        assertEquals("", Utils.getSleepTimeRemaining(app));
        long now = Calendar.getInstance().getTimeInMillis();
        preference.setBoolean("key.sleep.timer.on.off", true);
        Utils.setAlarm(app, now + 2 * 3600000);
        // Setting a new time replaces the earlier alarm. 61 minutes minus 30 seconds is 60.5
        // minutes, which rounds up to 61, giving "1 hour and 1 minute".
        Utils.setAlarm(app, now + 61 * 60000 - 30000);
        assertEquals("1 hour and 1 minute", Utils.getSleepTimeRemaining(app));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals("a new time replaces the timer", 1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(now + 61 * 60000 - 30000, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // Turning the switch preference off empties the text even though an alarm is still
        // scheduled.
        preference.setBoolean("key.sleep.timer.on.off", false);
        assertEquals("switched off by the service", "", Utils.getSleepTimeRemaining(app));
        preference.setBoolean("key.sleep.timer.on.off", true);
        // A time already in the past also gives an empty text.
        Utils.setAlarm(app, now - 1000);
        assertEquals("already gone off", "", Utils.getSleepTimeRemaining(app));
    }

    /** The music service's playback state, as a media controller of the app reads it. */
    private static int state(HomeActivity home) throws Exception {
        // The controller connects through the session token from the service's binder, as a client
        // of the app would.
        MediaControllerCompat controller = new MediaControllerCompat(home,
                ((MusicService.MusicBinder) AndroidHost.musicService().onBind(null)).getSessionToken());
        PlaybackStateCompat state = controller.getPlaybackState();
        // No state yet counts as STATE_NONE.
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    private static ActivityController<SettingsActivity> openSettings(ActivityController<HomeActivity> home) throws Exception {
        // Home's settings icon starts SettingsActivity, which Ui.open picks up.
        Ui.tap(home.get().findViewById(R.id.iv_settings));
        return Ui.open(home);
    }

    /** Opens Settings from Home, flips the exported-folders switch and goes back with the result. */
    private static void switchExportedFolders(ActivityController<HomeActivity> home) throws Exception {
        ActivityController<SettingsActivity> screen = openSettings(home);
        SettingsActivity settings = screen.get();
        Ui.tap(settings.findViewById(R.id.view_export_folder_on_off));
        // Back finishes Settings with a result. The result is then handed to Home's receiveResult
        // by hand, so Home reacts to the switch as it does on return.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Ui.back(screen, home);
        shadowOf(home.get()).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    /** Taps the sleep-timer row and sets the picked time in its dialog. */
    private static void setTimer(SettingsActivity settings, String hours, String minutes) throws Exception {
        // The hours and minutes are typed into the edit fields of the dialog's two number pickers
        // before its set button is tapped.
        Ui.tap(settings.findViewById(R.id.ll_sleep_timer));
        Dialog dialog = Ui.dialog();
        ((EditText) dialog.findViewById(R.id.np_hours).findViewById(R.id.et_number_picker_value)).setText(hours);
        ((EditText) dialog.findViewById(R.id.np_minutes).findViewById(R.id.et_number_picker_value)).setText(minutes);
        Ui.tap(dialog.findViewById(R.id.tv_set_sleep_timer));
    }
}
