package com.lorbezo.android.emp;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.events.FolderExportCompletionEvent;
import com.lorbezo.android.emp.helper.CursorHelper;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.MusicStatsHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IHomeAndCursorBridge;
import com.lorbezo.android.emp.models.CursorModel;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.allsongs.SongsAdapter;
import com.lorbezo.android.emp.module.fav.FavActivity;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the song library on the home screen, by track and by folder, and its search. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    static final List<ActivityController<?>> OPENED = new ArrayList<>();
    /** The music service that Home binds to. */
    static MusicService sService;

    @After
    public void closeScreens() {
        closeAll();
    }

    @Test
    public void tracksFoldersAFolderAndSearch() throws Exception {
        final HomeActivity home = openHome(AndroidHost.makeMusicFolder(new File("target/library-test-music").getAbsoluteFile()));
        final View tracks = tab(home, R.id.rv_songs);
        assertEquals(List.of("3 tracks", "Blue Rain", "Quiet Hours", "Morning Light", "The Larks", "Night Drive", "Route Nine"),
                texts(tracks));
        View folders = tab(home, R.id.rv_folders);
        assertEquals(List.of("Jazz", "1 track", "Rock", "2 tracks"), texts(folders));

        rowShowing(home.findViewById(R.id.rv_folders), "Rock").performClick();
        Intent folder = shadowOf(home).getNextStartedActivity();
        final FavActivity rock = open(FavActivity.class, folder);
        waitUntil(() -> texts(rock.findViewById(R.id.rv_songs)).size() == 4);
        List<String> shown = texts(rock.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Rock", "Morning Light", "Night Drive")));
        assertFalse(shown.toString(), shown.contains("Blue Rain"));

        SearchView search = home.findViewById(R.id.sv_home);
        search.setIconified(false);
        ((EditText) search.findViewById(R.id.search_src_text)).setText("blue");
        waitUntil(() -> texts(tracks).equals(List.of("1 track", "Blue Rain", "Quiet Hours")));
        ((EditText) search.findViewById(R.id.search_src_text)).setText("zzz");
        waitUntil(() -> texts(tracks).equals(List.of("0 tracks", "No tracks found")));

        // A voice search arrives as a search intent and matches the artist too.
        controllerOf(home).newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "larks"));
        waitUntil(() -> texts(tracks).equals(List.of("1 track", "Morning Light", "The Larks")));
    }

    @Test
    public void foldersGroupByParentPathAndExportedSongsJoinAndLeave() throws Exception {
        newProcess();
        TracksHelper helper = TracksHelper.getInstance();
        final List<List<FoldersModel>> reported = new ArrayList<>();
        String exported = AppConstants.EXPORTED_PLAYLIST_PATH + "Road/";
        helper.onGettingExportedSongs(List.of(song("9", exported + "x.wav", "X")));
        assertTrue("exported songs wait for the full load", helper.getSongsList().isEmpty());

        helper.setListener(new TracksHelper.IOnGettingTracksAndFolders() {
            public void onGettingAllFolders(List<FoldersModel> foldersList) { reported.add(new ArrayList<>(foldersList)); }
            public void onGettingAllSongs(List<SongsModel> songsList) { }
        });
        helper.onGettingAllSongs(List.of(song("1", "/m/Rock/a.wav", "A"), song("2", "/m/Jazz/b.wav", "B"),
                song("3", "/m/Rock/c.wav", "C"), song("4", "/m/Rock Live/d.wav", "D")));
        assertEquals("[Rock 2, Jazz 1, Rock Live 1]", folders(reported.get(0)));
        FoldersModel rock = helper.getFolderModel("/m/Rock");
        assertEquals("Rock", rock.getDirectory());
        assertEquals(List.of("1", "3"), ids(rock.getSongs()));
        assertNull(helper.getFolderModel("/m/Ro"));

        helper.onGettingExportedSongs(List.of(song("9", exported + "x.wav", "X"), song("8", exported + "y.wav", "Y")));
        assertEquals(6, helper.getSongsList().size());
        assertEquals("[Rock 2, Jazz 1, Rock Live 1, Road 2]", folders(reported.get(1)));

        // A folder exported again: its cached songs leave first, then its path is announced for a new load.
        final List<String> announced = ExportListener.PATHS;
        ExportListener subscriber = new ExportListener();
        EventBus.getDefault().register(subscriber);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.getExportedSongsList(activity, null, exported);
        waitUntil(() -> !announced.isEmpty());
        EventBus.getDefault().unregister(subscriber);
        assertEquals(List.of(exported), announced);
        assertEquals(List.of("1", "2", "3", "4"), ids(helper.getSongsList()));
        assertNull(helper.getFolderModel(exported.substring(0, exported.length() - 1)));
    }

    @Test
    public void searchMatchesTitleOrArtistInAnyCase() throws Exception {
        List<SongsModel> library = new ArrayList<>(List.of(song("1", "/m/a.wav", "blue Rain"), song("2", "/m/b.wav", "Night Drive"),
                song("3", "/m/c.wav", "Unknown")));
        library.get(0).setSongArtist("Quiet Hours");
        library.get(1).setSongArtist("Route Nine");
        final int[] shown = {-1, -1};
        SongsAdapter adapter = new SongsAdapter(library, RuntimeEnvironment.getApplication(), new SongsAdapter.IOnSongClickedListener() {
            public void onSongClicked(List<SongsModel> songs, int position) { }
            public void onLongPressed() { }
            public void onSongOptionClick(SongsModel song) { }
            public void canMarkSelectAll(boolean hideSelectAll, boolean canShowDoneButton) { }
            public void setNoResultsFoundVisibility(int visibility) { shown[1] = visibility; }
            public void setTracksCount(int size) { shown[0] = size; }
        });
        String[][] cases = {{"", "3", "B"}, {"  BLUE ", "1", "B"}, {"route", "1", "N"}, {"zzz", "0", null}, {null, "3", "B"}};
        for (final String[] c : cases) {
            shown[0] = -1;
            adapter.getFilter().filter(c[0]);
            waitUntil(() -> shown[0] >= 0);
            assertEquals(c[0], Integer.parseInt(c[1]), adapter.getItemCount());
            assertEquals(c[0], c[2] == null ? View.VISIBLE : View.GONE, shown[1]);
            if (c[2] != null) {
                assertEquals(c[0], c[2], adapter.getSectionedTitle(0));
            }
        }
        // The adapter keeps its owner's list: a song added there shows at the next filter.
        library.add(song("4", "/m/d.wav", "Dawn"));
        shown[0] = -1;
        adapter.getFilter().filter("");
        waitUntil(() -> shown[0] == 4);
    }

    @Test
    public void mediaStoreQueriesTakeMusicOfTheMinimumLengthAndSplitExportedSongs() throws Exception {
        File music = new File("target/library-rules-music").getAbsoluteFile();
        AndroidHost.writeWav(new File(music, "Rock/two_seconds.wav"), "Two Seconds", "Edge", 2);
        AndroidHost.writeWav(new File(music, "Rock/one_second.wav"), "One Second", "Short", 1);
        AndroidHost.writeWav(new File(music, "Ringtones/bell.wav"), "Bell", "Phone", 3);
        File exported = exportedFolder("Road");
        AndroidHost.writeWav(new File(exported, "road_song.wav"), "Road Song", "Exporter", 3);
        AndroidHost.writeWav(new File(exported, "blip.wav"), "Blip", "Exporter", 1);
        AndroidHost.scan(new File(exported, "road_song.wav"));
        AndroidHost.scan(new File(exported, "blip.wav"));
        AndroidHost.attachMediaStore(music);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(List.of("Two Seconds"), titles(query(activity, null)));
        assertEquals(List.of("Road Song"), titles(query(activity, AppConstants.EXPORTED_PLAYLIST_PATH)));
        assertEquals(List.of(), titles(query(activity, AppConstants.EXPORTED_PLAYLIST_PATH + "Other")));
    }

    /** Takes the export announcements that Home follows. */
    public static class ExportListener {
        static final List<String> PATHS = new ArrayList<>();

        ExportListener() {
            PATHS.clear();
        }

        @Subscribe
        public void onExported(FolderExportCompletionEvent event) {
            PATHS.add(event.mPath);
        }
    }

    /** The songs CursorHelper delivers: all songs, or with a path the exported ones under it. */
    private static List<SongsModel> query(Activity activity, String exportedPath) throws Exception {
        final List<List<SongsModel>> delivered = new ArrayList<>();
        CursorModel request = new CursorModel();
        request.setActivityWeakReference(activity);
        request.setListener(new IHomeAndCursorBridge() {
            public void onGettingAllSongs(List<SongsModel> list) { delivered.add(exportedPath == null ? list : null); }
            public void onGettingExportedSongs(List<SongsModel> list) { delivered.add(exportedPath != null ? list : null); }
        });
        if (exportedPath == null) {
            CursorHelper.getInstance().getSongs(request);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("com.music.song.path", exportedPath);
            request.setBundle(bundle);
            CursorHelper.getInstance().getExportedSongs(request);
        }
        waitUntil(() -> !delivered.isEmpty());
        return delivered.get(0);
    }

    private static SongsModel song(String id, String path, String title) {
        SongsModel song = new SongsModel();
        song.setSongID(id);
        song.setSongPath(path);
        song.setSongTitle(title);
        song.setAlbumId(Long.parseLong(id));
        return song;
    }

    private static List<String> ids(List<SongsModel> songs) {
        return songs.stream().map(SongsModel::getSongID).collect(Collectors.toList());
    }

    private static List<String> titles(List<SongsModel> songs) {
        return songs.stream().map(SongsModel::getSongTitle).collect(Collectors.toList());
    }

    private static String folders(List<FoldersModel> folders) {
        return folders.stream().map(f -> f.getDirectory() + " " + f.getSongs().size()).collect(Collectors.toList()).toString();
    }

    /* ---------- host steps shared with SettingsTest ---------- */

    /** Home over music, as after the first start: migration done and permissions granted. */
    static HomeActivity openHome(File music) throws Exception {
        newProcess();
        AndroidHost.attachMediaStore(music);
        sService = AndroidHost.bindMusicService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        AppSharedPreference.getInstance().setBoolean("key.db.migration.complete", true);
        final HomeActivity home = open(HomeActivity.class, null);
        waitUntil(() -> !texts(home.findViewById(R.id.rv_songs)).isEmpty() && !home.findViewById(R.id.progress_bar).isShown());
        return home;
    }

    /** The app's singletons as a new process has them, without what screens of earlier tests left there. */
    static void newProcess() {
        for (Class<?> type : List.of(TracksHelper.class, MusicHelper.class, MusicStatsHelper.class)) {
            ReflectionHelpers.setStaticField(type, "sInstance", null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * A folder of exported songs, empty, under the path the app read once: the device's shared storage
     * is put there, as Robolectric gives each test another one.
     */
    static File exportedFolder(String name) throws IOException {
        File exported = new File(AppConstants.EXPORTED_PLAYLIST_PATH);
        ShadowEnvironment.setExternalStorageDirectory(exported.getParentFile().toPath());
        if (exported.exists()) {
            try (Stream<Path> paths = Files.walk(exported.toPath())) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        return new File(exported, name);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) {
                return (ActivityController<T>) controller;
            }
        }
        throw new IllegalArgumentException(activity + " was not opened here");
    }

    /** Ends the screens a test opened, newest first, as the app's process would when it goes. */
    static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPENED.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
        if (sService != null) {
            sService.onDestroy();
            sService = null;
        }
        AndroidHost.idleFor(Duration.ofSeconds(2));
    }

    /** The fragment view holding the list with that id: the list's texts and its count. */
    static View tab(Activity activity, int listId) {
        return (View) activity.findViewById(listId).getParent();
    }

    static List<String> texts(View view) {
        return AndroidHost.shownTexts(view, new ArrayList<String>());
    }

    static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Idles the main looper, letting background work post back, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("timed out waiting");
            }
            AndroidHost.idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
