package com.lorbezo.android.emp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on the screens (start Home, open what a tap asks for, tap rows and dialogs), and the device. */
final class Ui {

    private static final ExecutorService ROOM = Executors.newSingleThreadExecutor();
    private static MusicService sService;

    private Ui() {
    }

    /** A new process, a music folder with three songs, and Home (past the splash) with its library loaded. */
    static ActivityController<HomeActivity> startHome(String folder) throws Exception {
        newProcess();
        File music = new File("target/" + folder).getAbsoluteFile();
        AndroidHost.makeMusicFolder(music);
        AndroidHost.attachMediaStore(music);
        // External storage stays the one the app's constants were read from, without earlier exports.
        File exported = new File(AppConstants.EXPORTED_PLAYLIST_PATH);
        deleteTree(exported);
        exported.getParentFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(exported.getParentFile().toPath());
        sService = AndroidHost.bindMusicService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSharedPreference.getInstance().setBoolean("key.db.migration.complete", true);
        return restartHome();
    }

    private static void deleteTree(File file) {
        for (File child : file.isDirectory() ? file.listFiles() : new File[0]) {
            deleteTree(child);
        }
        file.delete();
    }

    /** The app's singletons as a new process has them: an earlier test's hold its screens, queue and data. */
    static void newProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(TracksHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MusicHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppDbHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppSharedPreference.class, "sInstance", null);
        AppSharedPreference.initialize(RuntimeEnvironment.getApplication());
        AppDbHelper.initialize(RuntimeEnvironment.getApplication());
    }

    /** Home as the launcher opens it. */
    static ActivityController<HomeActivity> restartHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("library loaded", () -> row(home.get(), "Night Drive") != null && row(home.get(), "Favorites") != null);
        return home;
    }

    /** The screen the last tap started, brought up over the current one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from) throws Exception {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        from.pause().stop();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle(300);
        return screen;
    }

    /** The top screen has finished: it goes, and the one below comes back. */
    static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> below) {
        top.pause().stop().destroy();
        below.restart().resume();
        idle(300);
    }

    static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            AndroidHost.idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets the main looper and the app's threads run until the condition holds (10 s at most). */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > until) {
                fail("timed out waiting for: " + what);
            }
            AndroidHost.idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The system hands the services' start requests to the music service. */
    static void deliverServiceStarts() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            sService.onStartCommand(intent, 0, 1);
        }
    }

    /** Room refuses the main thread, so the tests read and write it on another one. */
    static <T> T inRoom(Callable<T> work) throws Exception {
        return ROOM.submit(work).get();
    }

    /** A playlist in Room of library songs, as made before (or by the migration). */
    static void savePlaylist(final long id, final String name, final SongsModel... songs) throws Exception {
        final UserPlaylistModel playlist = new UserPlaylistModel();
        playlist.setPlaylistId(id);
        playlist.setPlaylistName(name);
        final List<com.lorbezo.android.emp.db.room.entity.SongsModel> rows = new ArrayList<>();
        for (SongsModel song : songs) {
            rows.add(new com.lorbezo.android.emp.db.room.entity.SongsModel(song, id));
        }
        inRoom(() -> {
            AppDbHelper.getInstance().getAppDatabase().playlistDao().insertPlaylist(playlist);
            return AppDbHelper.getInstance().getAppDatabase().songsDao().insertPlaylistSongs(rows);
        });
    }

    /** The titles of a Room playlist's songs, sorted. */
    static List<String> roomTitles(final long playlistId) throws Exception {
        List<String> titles = new ArrayList<>();
        for (com.lorbezo.android.emp.db.room.entity.SongsModel row : inRoom(() ->
                AppDbHelper.getInstance().getAppDatabase().songsDao().getPlaylistSongs(playlistId))) {
            titles.add(row.getSongTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    /** The queue's titles, in order. */
    static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (SongsModel song : MusicHelper.getInstance().getCurrentQueue()) {
            titles.add(song.getSongTitle());
        }
        return titles;
    }

    /** The songs' titles, sorted. */
    static List<String> titles(List<SongsModel> songs) {
        List<String> titles = new ArrayList<>();
        for (SongsModel song : songs) {
            titles.add(song.getSongTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    /** The library song with this title. */
    static SongsModel song(String title) {
        for (SongsModel song : TracksHelper.getInstance().getSongsList()) {
            if (song.getSongTitle().equals(title)) {
                return song;
            }
        }
        throw new AssertionError("no song " + title);
    }

    static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    /** The shown row of a list whose texts include text, or null. */
    static View row(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (view instanceof RecyclerView && child.isShown() && texts(child).contains(text)) {
                    return child;
                }
                View found = row(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the options icon of a list row. */
    static void options(Activity activity, String rowText, int iconId) {
        row(activity, rowText).findViewById(iconId).performClick();
        idle(200);
    }

    /** A playlist's or folder's track count as its row shows it, "" while not listed. */
    static String countOf(Activity activity, String rowText) {
        View row = row(activity, rowText);
        return row == null ? "" : texts(row).get(1);
    }

    static List<String> texts(View view) {
        return AndroidHost.shownTexts(view, new ArrayList<String>());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the latest dialog. */
    static void tap(int id) {
        dialog().findViewById(id).performClick();
        idle(200);
    }
}
