/*
 * Robolectric tests that drive Home, the playlist-creation screen and the playlist screen through
 * taps made with the Ui helper. After each step they check the lists, the play queue, the saved
 * playlist count and the favourites stored in Room. playlistsAndFavouritesJob is one long user
 * journey, and each step relies on the state the previous step left behind. The name and limit
 * tests instead write playlists straight into storage with Ui.savePlaylist, then call
 * onPlaylistUpdated so Home reloads them. The favourites test works on TracksHelper directly, with
 * no screens.
 */
package com.lorbezo.android.emp;

import android.view.View;
import android.widget.EditText;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.fav.FavActivity;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.module.trackstoplaylist.AddTracksToPlaylistActivity;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Song options, playlists and favourites, as a user does them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PlaylistsTest {

    /**
     * JUnit runs this after every test, failed ones included, so screens a test left open are
     * closed before the next one.
     */
    @After
    public void closeScreens() throws Exception {
        Ui.closeAll();
    }

    @Test
    public void playlistsAndFavouritesJob() throws Exception {
        // The library must hold "Blue Rain", "Morning Light" and "Night Drive". The queue check
        // further down shows the Tracks list holds exactly these three, in that order.
        ActivityController<HomeActivity> home = Ui.startHome(Ui.musicFolder("lists-music"));

        // Home's button: "Road" with two tracks.
        ActivityController<AddTracksToPlaylistActivity> create = createPlaylist(home, "Road", "Blue Rain", "Morning Light");
        // Back is only taken once the create screen is finishing, which shows the name and the
        // picks were accepted.
        Ui.waitUntil("create screen closed", () -> create.get().isFinishing());
        Ui.back(create, home);
        // "2 tracks" matches the two titles picked for "Road".
        Ui.waitUntil("Road listed", () -> Ui.countOf(home.get(), "Road").equals("2 tracks"));
        // The first user playlist brings the saved count to 1.
        assertEquals(1, AppSharedPreference.getInstance().getInt("key_playlist_count", 0));

        // "road" exists in another case (the blank-name rule: see nameRulesOfCreatingAndRenaming).
        ActivityController<AddTracksToPlaylistActivity> again = createPlaylist(home, "road", "Night Drive");
        // The screen stays open with the error on the name field instead of creating a duplicate,
        // so names are compared ignoring case.
        EditText name = again.get().findViewById(R.id.et_playlist_name);
        // The error is polled, not read at once.
        Ui.waitUntil("name-exists error", () -> name.getError() != null);
        assertEquals(again.get().getString(R.string.err_playlist_name_exists), name.getError().toString());
        assertFalse(again.get().isFinishing());
        // Leaving without creating keeps "Road" as the only playlist.
        Ui.back(again, home);

        // A song's options: add to playlist, "Road".
        Ui.options(home.get(), "Night Drive", R.id.iv_song_options);
        Ui.tap(R.id.ll_add_to_playlist);
        // The sheet is a dialog, so the "Road" row is looked up in the dialog's own window and not
        // in Home.
        Ui.waitUntil("playlists in the sheet", () -> Ui.row(Ui.dialog().getWindow().getDecorView(), "Road") != null);
        Ui.row(Ui.dialog().getWindow().getDecorView(), "Road").performClick();
        // 2 existing tracks plus "Night Drive" gives 3.
        Ui.waitUntil("Road has 3", () -> Ui.countOf(home.get(), "Road").equals("3 tracks"));

        // Open "Road" and remove one of its tracks.
        Ui.row(home.get(), "Road").performClick();
        // Tapping a playlist row opens FavActivity, the same screen that later shows Favorites.
        ActivityController<FavActivity> road = Ui.open(home);
        Ui.waitUntil("Road's tracks", () -> Ui.texts(road.get().getWindow().getDecorView()).containsAll(
                List.of("Road", "3 tracks", "Blue Rain", "Morning Light", "Night Drive")));
        Ui.options(road.get(), "Morning Light", R.id.iv_song_options);
        Ui.tap(R.id.ll_remove_from_playlist);
        // Removal is checked by the row disappearing; the header then reads 3 − 1 = 2 tracks.
        Ui.waitUntil("2 left", () -> Ui.row(road.get(), "Morning Light") == null);
        assertTrue(Ui.texts(road.get().getWindow().getDecorView()).contains("2 tracks"));
        Ui.back(road, home);
        // Home shows the new count after coming back from the playlist screen.
        Ui.waitUntil("Road has 2", () -> Ui.countOf(home.get(), "Road").equals("2 tracks"));

        // Rename to "Drive".
        Ui.options(home.get(), "Road", R.id.iv_playlist_options);
        Ui.tap(R.id.ll_rename_playlist);
        ((EditText) Ui.dialog().findViewById(R.id.et_playlist_name)).setText("Drive");
        Ui.tap(R.id.btn_rename_playlist);
        // Both checks are needed: the new name is present and the old one is gone, so the rename
        // did not add a copy.
        Ui.waitUntil("Drive listed", () -> Ui.row(home.get(), "Drive") != null && Ui.row(home.get(), "Road") == null);

        // Queue: a tap plays the Tracks list; play next, add to queue and play from the options.
        Ui.row(home.get(), "Blue Rain").performClick();
        // Playback is given time to start before the queue is read.
        Ui.idle(500);
        // Tapping one song queues the whole Tracks list in its order, not only the tapped song.
        assertEquals(List.of("Blue Rain", "Morning Light", "Night Drive"), Ui.queue());
        Ui.options(home.get(), "Drive", R.id.iv_playlist_options);
        Ui.tap(R.id.ll_play_next);
        // "Drive" now holds Blue Rain and Night Drive. Play next inserts them right after the
        // current song at index 0: [Blue Rain] + [Blue Rain, Night Drive] + [Morning Light, Night
        // Drive]. That makes five entries, and duplicates are kept.
        assertEquals(List.of("Blue Rain", "Blue Rain", "Night Drive", "Morning Light", "Night Drive"), Ui.queue());
        Ui.options(home.get(), "Morning Light", R.id.iv_song_options);
        Ui.tap(R.id.ll_add_to_queue);
        // Add to queue appends, so Morning Light becomes the sixth entry, index 5, while the
        // current song stays Blue Rain.
        assertEquals("Morning Light", Ui.queue().get(5));
        assertEquals("Blue Rain", MusicHelper.getInstance().getCurrentSong().getSongTitle());
        Ui.options(home.get(), "Night Drive", R.id.iv_song_options);
        // Play-and-clear empties the queue down to the chosen song and makes it the current song.
        Ui.tap(R.id.ll_play_and_clear);
        Ui.idle(500);
        assertEquals(List.of("Night Drive"), Ui.queue());
        assertEquals("Night Drive", MusicHelper.getInstance().getCurrentSong().getSongTitle());

        // Delete "Drive".
        Ui.options(home.get(), "Drive", R.id.iv_playlist_options);
        Ui.tap(R.id.ll_delete_playlist);
        // This tap confirms the deletion in the dialog that the delete option opens.
        Ui.tap(R.id.tv_delete_track_folder);
        Ui.waitUntil("Drive gone", () -> Ui.row(home.get(), "Drive") == null);
        // The default of -1 means a missing key cannot pass as 0; deleting the only user playlist
        // brings the count back to 0.
        assertEquals(0, AppSharedPreference.getInstance().getInt("key_playlist_count", -1));

        // The heart in the player; the app is closed and started again.
        home.get().findViewById(R.id.iv_fav).performClick();
        Ui.waitUntil("Favorites has 1", () -> Ui.countOf(home.get(), "Favorites").equals("1 track"));
        // Destroying Home is what saves the favourites, so Room is polled for the favourites
        // playlist before the app is started again.
        home.pause().stop().destroy();
        Ui.waitUntil("favourites saved", () -> Ui.roomTitles(AppConstants.REALM_FAV_PLAYLIST_ID).size() == 1);
        ActivityController<HomeActivity> second = Ui.restartHome();
        Ui.waitUntil("Favorites kept", () -> Ui.countOf(second.get(), "Favorites").equals("1 track"));
        Ui.row(second.get(), "Favorites").performClick();
        ActivityController<FavActivity> favorites = Ui.open(second);
        // The favourite survives the restart and is shown on the Favorites screen.
        Ui.waitUntil("favourite shown", () -> Ui.row(favorites.get(), "Night Drive") != null);
    }

    /** Home's button, a name, the picked tracks and the create button. */
    private static ActivityController<AddTracksToPlaylistActivity> createPlaylist(
            ActivityController<HomeActivity> home, String name, String... titles) throws Exception {
        // Home's fab opens the create screen, and Ui.open picks up the activity it started. Rows
        // are tapped by title to pick tracks. The screen is returned without waiting, so a caller
        // can check either outcome, a finished screen or a name error.
        home.get().findViewById(R.id.fab).performClick();
        ActivityController<AddTracksToPlaylistActivity> screen = Ui.open(home);
        ((EditText) screen.get().findViewById(R.id.et_playlist_name)).setText(name);
        for (String title : titles) {
            Ui.row(screen.get(), title).performClick();
        }
        screen.get().findViewById(R.id.btn_create_playlist).performClick();
        return screen;
    }

    @Test
    public void nameRulesOfCreatingAndRenaming() throws Exception {
        // Playlists 10 and 11 are saved straight to storage. onPlaylistUpdated then makes Home
        // reload so "Trip" appears.
        HomeActivity screen = Ui.startHome(Ui.musicFolder("lists-names")).get();
        Ui.savePlaylist(10, "Road", Ui.song("Blue Rain"));
        Ui.savePlaylist(11, "Trip", Ui.song("Night Drive"));
        screen.onPlaylistUpdated();
        Ui.waitUntil("listed", () -> Ui.row(screen, "Trip") != null);

        // The new-playlist dialog of "add to playlist".
        Ui.options(screen, "Morning Light", R.id.iv_song_options);
        Ui.tap(R.id.ll_add_to_playlist);
        // The fab inside the add-to-playlist sheet opens the new-playlist name dialog.
        Ui.tap(R.id.fab);
        String exists = screen.getString(R.string.err_playlist_name_exists);
        String blank = screen.getString(R.string.err_text_blank);
        // " ROAD " matches "Road" once it is trimmed and compared ignoring case.
        assertEquals(exists, nameError(" ROAD "));
        // A name of only spaces gives the blank error, not the exists error.
        assertEquals(blank, nameError("  "));
        // The create dialog is dismissed so that the rename dialog becomes the one Ui.dialog
        // returns.
        Ui.dialog().dismiss();

        // Renaming: blank, another playlist's name in any case, and a change of case only.
        Ui.options(screen, "Trip", R.id.iv_playlist_options);
        Ui.tap(R.id.ll_rename_playlist);
        assertEquals(blank, nameError(" "));
        // Another playlist's name in a different case is refused when renaming too.
        assertEquals(exists, nameError("road"));
        EditText name = Ui.dialog().findViewById(R.id.et_playlist_name);
        // "TRIP" differs from "Trip" only in case and is accepted, so the exists check leaves out
        // the playlist being renamed.
        name.setText("TRIP");
        Ui.tap(R.id.btn_rename_playlist);
        Ui.waitUntil("renamed", () -> Ui.row(screen, "TRIP") != null);
    }

    /** Types the name into the shown name dialog, taps its button, and gives the error it shows. */
    private static String nameError(String text) throws Exception {
        EditText name = Ui.dialog().findViewById(R.id.et_playlist_name);
        // The old error is cleared first, so the wait below cannot return at once on a stale
        // message.
        name.setError(null);
        name.setText(text);
        // One helper serves both dialogs: it taps the create button if the dialog has one,
        // otherwise the rename button.
        View create = Ui.dialog().findViewById(R.id.btn_create_playlist);
        (create != null ? create : Ui.dialog().findViewById(R.id.btn_rename_playlist)).performClick();
        // The wait ends on an error or on the dialog closing. In the second case getError is null,
        // and String.valueOf turns that into "null".
        Ui.waitUntil("an answer", () -> name.getError() != null || !Ui.dialog().isShowing());
        return String.valueOf(name.getError());
    }

    @Test
    public void playlistCountAndLimit() throws Exception {
        ActivityController<HomeActivity> home = Ui.startHome(Ui.musicFolder("lists-limit"));
        HomeActivity screen = home.get();

        // Favorites and playlists from before (the migration) are in Room; only the user's playlists count.
        Ui.savePlaylist(AppConstants.REALM_FAV_PLAYLIST_ID, AppConstants.FAV_PLAYLIST_NAME, Ui.song("Blue Rain"));
        Ui.savePlaylist(10, "Road", Ui.song("Blue Rain"));
        Ui.savePlaylist(12, "Trip", Ui.song("Night Drive"));
        screen.onPlaylistUpdated();
        Ui.waitUntil("listed", () -> Ui.row(screen, "Trip") != null);
        assertEquals(2, AppSharedPreference.getInstance().getInt("key_playlist_count", 0));

        // A library of more songs than a playlist holds: a new playlist of all of them keeps the first ones.
        List<SongsModel> library = new ArrayList<>();
        // The loop runs from 0 to MAX_SONG_LIMIT_PLAYLIST inclusive, making one song more than a
        // playlist holds.
        for (int i = 0; i <= AppConstants.MAX_SONG_LIMIT_PLAYLIST; i++) {
            SongsModel song = new SongsModel(Ui.song("Blue Rain"));
            // Each copy gets its own ID, x0 to xMAX, so the copies count as separate songs.
            song.setSongID("x" + i);
            library.add(song);
        }
        // The synthetic list is handed to TracksHelper as the full library that the create screen
        // lists.
        TracksHelper.getInstance().onGettingAllSongs(library);
        screen.findViewById(R.id.fab).performClick();
        ActivityController<AddTracksToPlaylistActivity> create = Ui.open(home);
        ((EditText) create.get().findViewById(R.id.et_playlist_name)).setText("Big");
        // The check box picks every track for "Big".
        create.get().findViewById(R.id.check_box).performClick();
        create.get().findViewById(R.id.btn_create_playlist).performClick();
        Ui.waitUntil("Big created", () -> create.get().isFinishing());
        // The playlist is still created with the first MAX songs, and a toast names the limit.
        String limit = screen.getString(R.string.msg_playlist_limit, AppConstants.MAX_SONG_LIMIT_PLAYLIST);
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        Ui.back(create, home);
        Ui.waitUntil("Big listed", () -> Ui.countOf(screen, "Big").equals(AppConstants.MAX_SONG_LIMIT_PLAYLIST + " tracks"));

        // A full playlist takes no more from its own screen's add button.
        ShadowToast.reset();
        Ui.row(screen, "Big").performClick();
        ActivityController<FavActivity> big = Ui.open(home);
        // The playlist screen's add button opens the create screen for tracks to add to "Big".
        big.get().findViewById(R.id.fab_add_tracks).performClick();
        ActivityController<AddTracksToPlaylistActivity> add = Ui.open(big);
        add.get().findViewById(R.id.check_box).performClick();
        add.get().findViewById(R.id.btn_create_playlist).performClick();
        Ui.back(add, big);
        Ui.waitUntil("refused", () -> limit.equals(ShadowToast.getTextOfLatestToast()));
        // Room still holds exactly MAX titles for "Big", so nothing was added.
        assertEquals(AppConstants.MAX_SONG_LIMIT_PLAYLIST, Ui.roomTitles(13).size()); // Big came after Trip (12)
    }

    @Test
    public void favouritesToggleAndAreSavedAndLoaded() throws Exception {
        // Fresh singletons, so earlier favourites do not leak in.
        Ui.newProcess();
        SongsModel one = Ui.newSong("One", "/music/One.wav", "One");
        SongsModel two = Ui.newSong("Two", "/music/Two.wav", "Two");
        TracksHelper helper = TracksHelper.getInstance();
        // updateFavList toggles a song: this first call adds it.
        helper.updateFavList(one);
        one.setTag(7);
        // The song still counts as a favourite after its tag changes.
        assertTrue(helper.isSongAddedToFav(one));
        // Adding both songs when "One" is already present gives 2 entries, not 3.
        helper.addSongsToFavList(List.of(one, two));
        assertEquals(2, helper.getFavSongsList().size());
        // A second toggle removes "One", leaving "Two".
        helper.updateFavList(one);
        assertEquals(List.of("Two"), Ui.titles(helper.getFavSongsList()));
        helper.updateFavList(one);

        // Home ends and saves them, the next start loads them; a removal is saved too.
        restart(List.of("One", "Two"));
        // A new model with the same title and path removes "Two", so the match is by the song's
        // data and not by object identity.
        TracksHelper.getInstance().removeFromFavPlaylist(List.of(Ui.newSong("Two", "/music/Two.wav", "Two")));
        assertEquals(List.of("One"), restart(List.of("One")));
    }

    /** Home ends (its destroy saves the favourites to Room), and a new start loads them. */
    private static List<String> restart(List<String> saved) throws Exception {
        // destroy is what writes the favourites to Room; Room is polled until the titles equal the
        // expected list.
        TracksHelper.getInstance().destroy();
        Ui.waitUntil("saved " + saved, () -> Ui.roomTitles(AppConstants.REALM_FAV_PLAYLIST_ID).equals(saved));
        // The reload is asynchronous, so the list is polled until it is filled.
        TracksHelper.getInstance().getFavUserPlaylist();
        Ui.waitUntil("favourites loaded", () -> !TracksHelper.getInstance().getFavSongsList().isEmpty());
        return Ui.titles(TracksHelper.getInstance().getFavSongsList());
    }
}
