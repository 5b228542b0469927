package com.lorbezo.android.emp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.MusicStatsHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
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

    /**
     * One thread, so Room calls made through inRoom run one after another in the order they were
     * submitted.
     */
    private static final ExecutorService ROOM = Executors.newSingleThreadExecutor();
    /** The screens a test opened, for closeAll. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Ui() {
    }

    /** The three songs of AndroidHost.makeMusicFolder, written into target/name. */
    static File musicFolder(String name) throws IOException {
        // The path is relative to the working directory, and is made absolute so the media store
        // records full paths.
        return AndroidHost.makeMusicFolder(new File("target/" + name).getAbsoluteFile());
    }

    /** The device and app as after the first start over music, and Home (past the splash) with its library loaded. */
    static ActivityController<HomeActivity> startHome(File music) throws Exception {
        afterFirstStart(music);
        return restartHome();
    }

    /**
     * A new process, music in the media store, no exported folders, the music service bound, the permissions
     * granted and the migration done: as after the first start, before Home opens.
     */
    static void afterFirstStart(File music) {
        newProcess();
        AndroidHost.attachMediaStore(music);
        emptyExportFolder();
        AndroidHost.bindMusicService();
        // With these granted, Home opens without the permission dialog that StartTest expects on a
        // real first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // Home then skips the migration from Realm.
        AppSharedPreference.getInstance().setBoolean("key.db.migration.complete", true);
    }

    /**
     * The folder the app exports playlists to, without earlier exports, on the external storage that the app's
     * constants were read from (Robolectric gives each test another one).
     */
    static File emptyExportFolder() {
        File exported = new File(AppConstants.EXPORTED_PLAYLIST_PATH);
        deleteTree(exported);
        exported.getParentFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(exported.getParentFile().toPath());
        return exported;
    }

    private static void deleteTree(File file) {
        // Children are removed first because File.delete removes only an empty directory. A path
        // that does not exist is left as it is, without an error.
        for (File child : file.isDirectory() ? file.listFiles() : new File[0]) {
            deleteTree(child);
        }
        file.delete();
    }

    /** The app's singletons as a new process has them: an earlier test's hold its screens, queue, data and settings. */
    static void newProcess() {
        for (Class<?> type : List.of(TracksHelper.class, MusicHelper.class, MusicStatsHelper.class, AppDbHelper.class,
                AppSharedPreference.class)) {
            // Reflection by name: if a field is renamed, this throws and every test fails here.
            ReflectionHelpers.setStaticField(type, "sInstance", null);
        }
        // Drops the default bus, so subscribers registered by an earlier test's screens get no
        // events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The singletons are built again only after all were cleared, so they hold this test's
        // application.
        AppSharedPreference.initialize(RuntimeEnvironment.getApplication());
        AppDbHelper.initialize(RuntimeEnvironment.getApplication());
    }

    /** Home as the launcher opens it, once its songs and playlists are listed. */
    static ActivityController<HomeActivity> restartHome() throws Exception {
        // setup takes the screen through create, start and resume before the wait.
        ActivityController<HomeActivity> home = opened(Robolectric.buildActivity(HomeActivity.class).setup());
        HomeActivity screen = home.get();
        // All three must hold together: songs listed, the progress bar hidden, and the Favorites
        // playlist row shown.
        waitUntil("library loaded", () -> !texts(screen.findViewById(R.id.rv_songs)).isEmpty()
                && !screen.findViewById(R.id.progress_bar).isShown() && row(screen, "Favorites") != null);
        return home;
    }

    /** The screen the last tap started, brought up over the current one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from) throws Exception {
        // The intent is taken off the queue, so each tap is opened once. With no pending intent
        // this is null, and the next line throws.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // The caller is stopped before the new screen is created, as when one screen covers
        // another.
        from.pause().stop();
        // Unchecked cast: T must be the started class, or the caller gets a ClassCastException
        // when it uses the screen.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = opened(Robolectric.buildActivity(type, intent).setup());
        idle(300);
        return screen;
    }

    private static <T extends Activity> ActivityController<T> opened(ActivityController<T> screen) {
        OPENED.add(screen);
        return screen;
    }

    /** The top screen has finished: it goes, and the one below comes back. */
    static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> below) throws InterruptedException {
        top.pause().stop().destroy();
        below.restart().resume();
        idle(300);
    }

    /** Ends the screens still open, newest first, and the music service, as when the app's process goes. */
    static void closeAll() throws InterruptedException {
        // Newest first, the reverse of the order the screens were opened in.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).close();
        }
        OPENED.clear();
        AndroidHost.endMusicService();
        idle(2000);
    }

    /** Moves the clock on in steps of 100 ms, running what falls due, and lets the app's threads post back. */
    static void idle(long millis) throws InterruptedException {
        // Rounds up to whole steps. For example, idle(250) runs 3 steps: 300 ms of looper clock
        // and about 60 ms of real sleep.
        for (long waited = 0; waited < millis; waited += 100) {
            AndroidHost.idleFor(Duration.ofMillis(100));
            // Real time for the app's own threads, which the looper clock does not move, to finish
            // and post back.
            Thread.sleep(20);
        }
    }

    /** Lets the main looper and the app's threads run until the condition holds (30 s at most). */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The limit is in wall-clock time. Each pass also moves the looper clock on by 100 ms.
        long until = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > until) {
                fail("timed out waiting for: " + what);
            }
            idle(100);
        }
    }

    /** Room refuses the main thread, so the tests read and write it on another one. */
    static <T> T inRoom(Callable<T> work) throws Exception {
        // Blocks until the work is done. A failure inside it comes back wrapped in an
        // ExecutionException.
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
            // The playlist is inserted before its songs. The returned value is there only because
            // a Callable must return one.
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
        // Sorted, so that checks do not depend on the order Room returns rows in.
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
        // Fails the test with the title, rather than returning null.
        throw new AssertionError("no song " + title);
    }

    /** A song made by hand, as the media store would give it. */
    static SongsModel newSong(String id, String path, String title) {
        SongsModel song = new SongsModel();
        song.setSongID(id);
        song.setSongPath(path);
        song.setSongTitle(title);
        return song;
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
                // Only the direct, shown children of a RecyclerView count as rows. The search is
                // depth-first and returns the first match.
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

    /** The fragment view holding the list with that id: the list's texts and its count. */
    static View tab(Activity activity, int listId) {
        // The parent of the list with that id.
        return (View) activity.findViewById(listId).getParent();
    }

    /** Taps the options icon of a list row. */
    static void options(Activity activity, String rowText, int iconId) throws InterruptedException {
        // Throws NullPointerException when no shown row holds rowText.
        tap(row(activity, rowText).findViewById(iconId));
    }

    /** A playlist's or folder's track count as its row shows it, "" while not listed. */
    static String countOf(Activity activity, String rowText) {
        View row = row(activity, rowText);
        // Takes the row's second shown text as its count.
        return row == null ? "" : texts(row).get(1);
    }

    static List<String> texts(View view) {
        return AndroidHost.shownTexts(view, new ArrayList<String>());
    }

    /** The text of a text view. */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The drawable resource that an image view shows. */
    static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static Dialog dialog() {
        // Null when no dialog has been shown since the last reset.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view, and lets what the tap starts run. */
    static void tap(View view) throws InterruptedException {
        view.performClick();
        idle(200);
    }

    /** Taps a view of the latest dialog. */
    static void tap(int id) throws InterruptedException {
        tap(dialog().findViewById(id));
    }
}
