/*
 * Checks the home screen's song library through the running activity and directly through the
 * helpers behind it. One test drives HomeActivity: it reads the track and folder tabs, opens a
 * folder into FavActivity, and checks that typed search text and an ACTION_SEARCH intent narrow
 * the track list. The others feed song lists straight into TracksHelper to check folder grouping
 * and how exported songs join and leave its cache, run SongsAdapter's filter with a listener that
 * records what it reports, and query CursorHelper against music files written for the test.
 * ExportListener's static PATHS list is shared by its instances and by the test that registers one
 * on the default EventBus.
 */
package com.lorbezo.android.emp;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.events.FolderExportCompletionEvent;
import com.lorbezo.android.emp.helper.CursorHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.interfaces.IHomeAndCursorBridge;
import com.lorbezo.android.emp.models.CursorModel;
import com.lorbezo.android.emp.models.FoldersModel;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.allsongs.SongsAdapter;
import com.lorbezo.android.emp.module.fav.FavActivity;
import com.lorbezo.android.emp.module.home.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The song library on the home screen, by track and by folder, and its search. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Runs after every test, passed or failed, so a screen opened by one test is not still open
     * when the next begins.
     */
    @After
    public void closeScreens() throws Exception {
        Ui.closeAll();
    }

    @Test
    public void tracksFoldersAFolderAndSearch() throws Exception {
        // The titles and counts asserted below are those of the songs in this folder: three
        // tracks, one under Jazz and two under Rock.
        ActivityController<HomeActivity> home = Ui.startHome(Ui.musicFolder("library-test-music"));
        final View tracks = Ui.tab(home.get(), R.id.rv_songs);
        // After the count header, the track list shows each title followed by its artist, so
        // "Quiet Hours" is Blue Rain's artist, not another song.
        assertEquals(List.of("3 tracks", "Blue Rain", "Quiet Hours", "Morning Light", "The Larks", "Night Drive", "Route Nine"),
                Ui.texts(tracks));
        View folders = Ui.tab(home.get(), R.id.rv_folders);
        // Each folder row reads name, then count, and the noun is singular for one ("1 track") and
        // plural otherwise.
        assertEquals(List.of("Jazz", "1 track", "Rock", "2 tracks"), Ui.texts(folders));

        // The folder row click is expected to start FavActivity, which the next line takes up as a
        // typed controller.
        Ui.row(home.get().findViewById(R.id.rv_folders), "Rock").performClick();
        final ActivityController<FavActivity> rock = Ui.open(home);
        // Four texts are two title-and-artist pairs, that is, the two Rock tracks.
        Ui.waitUntil("Rock's songs", () -> Ui.texts(rock.get().findViewById(R.id.rv_songs)).size() == 4);
        List<String> shown = Ui.texts(rock.get().getWindow().getDecorView());
        // The whole window is read, so the folder name shown on that screen counts; Blue Rain, the
        // Jazz song, must not be listed there.
        assertTrue(shown.toString(), shown.containsAll(List.of("Rock", "Morning Light", "Night Drive")));
        assertFalse(shown.toString(), shown.contains("Blue Rain"));
        Ui.back(rock, home);

        SearchView search = home.get().findViewById(R.id.sv_home);
        // The search view is expanded as a tap would do, and text is then written into its inner
        // query field rather than through setQuery.
        search.setIconified(false);
        ((EditText) search.findViewById(R.id.search_src_text)).setText("blue");
        // "blue" matches only Blue Rain in spite of case, and the header turns singular.
        Ui.waitUntil("blue found", () -> Ui.texts(tracks).equals(List.of("1 track", "Blue Rain", "Quiet Hours")));
        ((EditText) search.findViewById(R.id.search_src_text)).setText("zzz");
        // With no match the header reads "0 tracks" and a no-tracks message takes the place of the
        // rows.
        Ui.waitUntil("nothing found", () -> Ui.texts(tracks).equals(List.of("0 tracks", "No tracks found")));

        // A voice search arrives as a search intent and matches the artist too.
        home.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "larks"));
        // "larks" is in no title, only in Morning Light's artist, so a search intent matches
        // artists as well as titles.
        Ui.waitUntil("larks found", () -> Ui.texts(tracks).equals(List.of("1 track", "Morning Light", "The Larks")));
    }

    @Test
    public void foldersGroupByParentPathAndExportedSongsJoinAndLeave() throws Exception {
        Ui.newProcess();
        TracksHelper helper = TracksHelper.getInstance();
        final List<List<FoldersModel>> reported = new ArrayList<>();
        String exported = AppConstants.EXPORTED_PLAYLIST_PATH + "Road/";
        // An exported list that comes before the full load is held back: the songs list stays
        // empty, and the first folder report after the full load has no Road folder.
        helper.onGettingExportedSongs(List.of(Ui.newSong("9", exported + "x.wav", "X")));
        assertTrue("exported songs wait for the full load", helper.getSongsList().isEmpty());

        helper.setListener(new TracksHelper.IOnGettingTracksAndFolders() {
            public void onGettingAllFolders(List<FoldersModel> foldersList) { reported.add(new ArrayList<>(foldersList)); }
            public void onGettingAllSongs(List<SongsModel> songsList) { }
        });
        // Folders are grouped by parent path, not by name prefix: "/m/Rock Live" forms its own
        // folder next to "/m/Rock", and the report keeps order of first appearance (Rock, Jazz,
        // Rock Live).
        helper.onGettingAllSongs(List.of(Ui.newSong("1", "/m/Rock/a.wav", "A"), Ui.newSong("2", "/m/Jazz/b.wav", "B"),
                Ui.newSong("3", "/m/Rock/c.wav", "C"), Ui.newSong("4", "/m/Rock Live/d.wav", "D")));
        assertEquals("[Rock 2, Jazz 1, Rock Live 1]", folders(reported.get(0)));
        // The lookup key is the full parent path without a trailing slash, while getDirectory
        // holds only its last segment.
        FoldersModel rock = helper.getFolderModel("/m/Rock");
        assertEquals("Rock", rock.getDirectory());
        assertEquals(List.of("1", "3"), ids(rock.getSongs()));
        // A prefix of a folder path finds no folder, so lookup is by the whole path.
        assertNull(helper.getFolderModel("/m/Ro"));

        // Each exported delivery produces a new folder report; the export path's last segment,
        // "Road", becomes a folder after the library ones.
        helper.onGettingExportedSongs(List.of(Ui.newSong("9", exported + "x.wav", "X"), Ui.newSong("8", exported + "y.wav", "Y")));
        assertEquals("[Rock 2, Jazz 1, Rock Live 1, Road 2]", folders(reported.get(1)));
        // A later delivery adds to the songs already there: z joins x and y, so Road goes from 2
        // to 3.
        helper.onGettingExportedSongs(List.of(Ui.newSong("7", exported + "z.wav", "Z")));
        assertEquals("[Rock 2, Jazz 1, Rock Live 1, Road 3]", folders(reported.get(2)));

        // A folder exported again: its cached songs leave first, then its path is announced for a new load.
        final List<String> announced = ExportListener.PATHS;
        // The constructor clears the shared PATHS list, so only announcements made after this
        // point are counted.
        ExportListener subscriber = new ExportListener();
        EventBus.getDefault().register(subscriber);
        // A bare platform Activity, not one of the app's screens, is enough to supply the activity
        // getExportedSongsList takes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // By the time the path is announced, the cached exported songs are gone: the songs list is
        // back to ids 1 to 4 and the Road folder lookup fails.
        helper.getExportedSongsList(activity, null, exported);
        Ui.waitUntil("export announced", () -> !announced.isEmpty());
        EventBus.getDefault().unregister(subscriber);
        // Exactly one announcement, carrying the export path with its trailing slash.
        assertEquals(List.of(exported), announced);
        assertEquals(List.of("1", "2", "3", "4"), ids(helper.getSongsList()));
        // The folder key is the path without its trailing slash, hence the substring.
        assertNull(helper.getFolderModel(exported.substring(0, exported.length() - 1)));
    }

    @Test
    public void searchMatchesTitleOrArtistInAnyCase() throws Exception {
        // A mutable list, because the test later adds a song to it and expects the adapter to see
        // the change.
        List<SongsModel> library = new ArrayList<>(List.of(Ui.newSong("1", "/m/a.wav", "blue Rain"), Ui.newSong("2", "/m/b.wav", "Night Drive"),
                Ui.newSong("3", "/m/c.wav", "Unknown")));
        library.get(0).setSongArtist("Quiet Hours");
        library.get(1).setSongArtist("Route Nine");
        // shown[0] records the count passed to setTracksCount and shown[1] the no-results
        // visibility; -1 marks a callback not yet made.
        final int[] shown = {-1, -1};
        SongsAdapter adapter = new SongsAdapter(library, RuntimeEnvironment.getApplication(), new SongsAdapter.IOnSongClickedListener() {
            public void onSongClicked(List<SongsModel> songs, int position) { }
            public void onLongPressed() { }
            public void onSongOptionClick(SongsModel song) { }
            public void canMarkSelectAll(boolean isAllChecked, boolean canShowDoneButton) { }
            public void setNoResultsFoundVisibility(int visibility) { shown[1] = visibility; }
            public void setTracksCount(int size) { shown[0] = size; }
        });
        // Each case is query, expected item count and expected section title of row 0: an empty
        // query and null both give all three songs, and "  BLUE " with spaces and capitals matches
        // "blue Rain" alone; the title is "B", upper case, though the song title starts with "b".
        String[][] cases = {{"", "3", "B"}, {"  BLUE ", "1", "B"}, {null, "3", "B"}};
        for (final String[] c : cases) {
            // Reset before each filter so the wait ends on this filter's report, not the previous
            // one.
            shown[0] = -1;
            adapter.getFilter().filter(c[0]);
            Ui.waitUntil("filtered", () -> shown[0] >= 0);
            assertEquals(c[0], Integer.parseInt(c[1]), adapter.getItemCount());
            // Every case has matches, so the no-results view must stay GONE each time.
            assertEquals(c[0], View.GONE, shown[1]);
            assertEquals(c[0], c[2], adapter.getSectionedTitle(0));
        }
        // The adapter keeps its owner's list: a song added there shows at the next filter.
        library.add(Ui.newSong("4", "/m/d.wav", "Dawn"));
        // The owner's list now holds four songs, so an empty filter must report 4 with no new
        // adapter.
        shown[0] = -1;
        adapter.getFilter().filter("");
        Ui.waitUntil("Dawn listed", () -> shown[0] == 4);
    }

    @Test
    public void mediaStoreQueriesTakeMusicOfTheMinimumLengthAndSplitExportedSongs() throws Exception {
        // Files for this test go into a folder of their own, apart from the other tests' music.
        File music = new File("target/library-rules-music").getAbsoluteFile();
        // The last argument is the length: two seconds is kept by the query and one second
        // dropped, and the Ringtones bell is dropped even at three seconds.
        AndroidHost.writeWav(new File(music, "Rock/two_seconds.wav"), "Two Seconds", "Edge", 2);
        AndroidHost.writeWav(new File(music, "Rock/one_second.wav"), "One Second", "Short", 1);
        AndroidHost.writeWav(new File(music, "Ringtones/bell.wav"), "Bell", "Phone", 3);
        // Two exported songs, one long enough and one as short as the dropped Rock file, to show
        // the length rule holds for exports too.
        File exported = new File(Ui.emptyExportFolder(), "Road");
        AndroidHost.writeWav(new File(exported, "road_song.wav"), "Road Song", "Exporter", 3);
        AndroidHost.writeWav(new File(exported, "blip.wav"), "Blip", "Exporter", 1);
        AndroidHost.scan(new File(exported, "road_song.wav"));
        AndroidHost.scan(new File(exported, "blip.wav"));
        AndroidHost.attachMediaStore(music);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The full query gives only "Two Seconds": not the short track, not the ringtone, and not
        // Road Song, so exported songs stay out of the full list.
        assertEquals(List.of("Two Seconds"), Ui.titles(query(activity, null)));
        // With the export base path only Road Song comes back; Blip is dropped for its length.
        assertEquals(List.of("Road Song"), Ui.titles(query(activity, AppConstants.EXPORTED_PLAYLIST_PATH)));
        // A path with no files under it yields an empty list rather than null.
        assertEquals(List.of(), Ui.titles(query(activity, AppConstants.EXPORTED_PLAYLIST_PATH + "Other")));
    }

    /** Takes the export announcements that Home follows. */
    public static class ExportListener {
        /**
         * Static so the test can read what arrived after unregistering the subscriber; each new
         * instance clears it.
         */
        static final List<String> PATHS = new ArrayList<>();

        ExportListener() {
            PATHS.clear();
        }

        @Subscribe
        public void onExported(FolderExportCompletionEvent event) {
            // Records the path of every export event posted while an instance is registered.
            PATHS.add(event.mPath);
        }
    }

    /** The songs CursorHelper delivers: all songs, or with a path the exported ones under it. */
    private static List<SongsModel> query(Activity activity, String exportedPath) throws Exception {
        // Each callback adds the list if it is the one the request was for, and null otherwise, so
        // a delivery to the wrong callback makes query return null.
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
            // The key under which getExportedSongs finds the path to search below.
            bundle.putString("com.music.song.path", exportedPath);
            request.setBundle(bundle);
            CursorHelper.getInstance().getExportedSongs(request);
        }
        // Only the first delivery is returned; any later one is ignored.
        Ui.waitUntil("songs delivered", () -> !delivered.isEmpty());
        return delivered.get(0);
    }

    private static List<String> ids(List<SongsModel> songs) {
        // Ids keep the list's order, so the assertions check order as well as membership.
        return songs.stream().map(SongsModel::getSongID).collect(Collectors.toList());
    }

    private static String folders(List<FoldersModel> folders) {
        // Produces strings such as "[Rock 2, Jazz 1]", name and song count per folder, compared as
        // one string.
        return folders.stream().map(f -> f.getDirectory() + " " + f.getSongs().size()).collect(Collectors.toList()).toString();
    }
}
