/*
 * Drives the home screen through exporting a playlist into a folder under the app's export path
 * and through deleting songs. Export first asks about storage, then, if the folder already exists,
 * offers to create the playlist under a new name (continue) or to overwrite it (cancel), and it
 * ends in a toast naming the track count and the folder. Deleting from the song options removes
 * the file and takes the song out of the Tracks list, its folder row, the queue and every
 * playlist. If the song was playing, playback moves to the next song once the pending service
 * starts are handed over. Deleting through DeleteSongsHelper with false keeps the file but still
 * takes the song out of every list. Each test starts home on its own music folder, and
 * closeScreens closes what is left open.
 */
package com.lorbezo.android.emp;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.helper.DeleteSongsHelper;
import com.lorbezo.android.emp.helper.ExportPlaylistHelper;
import com.lorbezo.android.emp.helper.MusicHelper;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.models.SongsModel;
import com.lorbezo.android.emp.module.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exporting a playlist into a folder, and deleting songs from storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ExportDeleteTest {

    @After
    public void closeScreens() throws Exception {
        Ui.closeAll();
    }

    @Test
    public void exportAndDeleteJob() throws Exception {
        ActivityController<HomeActivity> home = Ui.startHome(Ui.musicFolder("export-music"));
        HomeActivity screen = home.get();
        // The playlist is saved under id 10; onPlaylistUpdated then makes the home screen reload
        // it so that its row shows "2 tracks".
        Ui.savePlaylist(10, "Road", Ui.song("Blue Rain"), Ui.song("Night Drive"));
        screen.onPlaylistUpdated();
        Ui.waitUntil("Road listed", () -> Ui.countOf(screen, "Road").equals("2 tracks"));

        // Export: the storage dialog, the copy and the toast.
        File road = new File(Environment.getExternalStorageDirectory(), "EMP/Road");
        export(screen);
        // The toast text carries the target folder's path, so this wait also checks where the
        // files went.
        Ui.waitUntil("exported", () -> ("2 tracks exported to " + road).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("blue_rain.wav", "night_drive.wav"), files(road));

        // Again: the folder exists, so create new with another name.
        export(screen);
        // Continue on the folder-exists dialog means create new; the exportChecks test shows that
        // the cancel button there reads overwrite.
        Ui.tap(R.id.tv_confirmation_continue);
        ((EditText) Ui.dialog().findViewById(R.id.et_playlist_name)).setText("Trip");
        Ui.tap(R.id.btn_create_playlist);
        // Create new puts Trip next to Road, directly under the EMP folder.
        File trip = new File(road.getParentFile(), "Trip");
        Ui.waitUntil("exported as Trip", () -> ("2 tracks exported to " + trip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("blue_rain.wav", "night_drive.wav"), files(trip));

        // And again: overwrite replaces the folder.
        new File(road, "old.wav").createNewFile();
        // Without this reset the earlier "exported to Road" toast would already satisfy the wait
        // below.
        ShadowToast.reset();
        export(screen);
        Ui.tap(R.id.tv_confirmation_cancel);
        Ui.waitUntil("exported over Road", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("2 tracks exported to " + road, ShadowToast.getTextOfLatestToast());
        // old.wav is gone, so overwrite replaced the folder rather than copying into it.
        assertEquals(List.of("blue_rain.wav", "night_drive.wav"), files(road));

        // Delete a song that is not playing: it leaves storage, Tracks, its folder, the queue and its playlist.
        Ui.row(screen, "Blue Rain").performClick();
        // Clicking the row starts Blue Rain, so the next deletion is of a song that is not
        // playing.
        Ui.idle(500);
        // The path is read before deleting, because afterwards the song can no longer be found by
        // title.
        File nightDrive = new File(Ui.song("Night Drive").getSongPath());
        delete(screen, "Night Drive");
        Ui.waitUntil("Night Drive gone", () -> Ui.row(screen, "Night Drive") == null);
        assertFalse(nightDrive.exists());
        // Rock held Morning Light and Night Drive, so it drops from 2 tracks to 1.
        assertEquals("1 track", Ui.countOf(screen, "Rock"));
        assertEquals(List.of("Blue Rain", "Morning Light"), Ui.queue());
        Ui.waitUntil("Road has 1", () -> Ui.countOf(screen, "Road").equals("1 track"));

        // Delete the playing song: playback moves to the next one.
        delete(screen, "Blue Rain");
        // Jazz held only Blue Rain, so its folder row goes with it.
        Ui.waitUntil("Jazz folder gone", () -> Ui.row(screen, "Jazz") == null);
        // Moving to the next song goes through service starts that the app requests; they reach
        // MusicService only when delivered here.
        AndroidHost.deliverServiceStarts();
        TextView playing = screen.findViewById(R.id.tv_song_name);
        Ui.waitUntil("next song playing", () -> playing.getText().toString().equals("Morning Light"));
        assertEquals("Morning Light", MusicHelper.getInstance().getCurrentSong().getSongTitle());
        assertNull(Ui.row(screen, "Blue Rain"));
    }

    @Test
    public void deletingRemovesTheSongEverywhereAndSyncingKeepsTheFile() throws Exception {
        HomeActivity screen = Ui.startHome(Ui.musicFolder("delete-music")).get();
        SongsModel nightDrive = Ui.song("Night Drive");
        SongsModel morningLight = Ui.song("Morning Light");
        Ui.savePlaylist(10, "Road", nightDrive, Ui.song("Blue Rain"));
        Ui.savePlaylist(11, "Trip", nightDrive, morningLight);
        TracksHelper.getInstance().updateFavList(nightDrive);
        // Night Drive is queued twice and is current at index 1, so both entries and the current
        // song must all change.
        MusicHelper.getInstance().setCurrentQueue(List.of(nightDrive, morningLight, nightDrive), 1);

        // Syncing (exported songs leaving the library): the file stays, the song leaves every list.
        new DeleteSongsHelper(screen, false, null).deleteTracks(List.of(nightDrive));
        // The wait also needs the helper's dialog to be closed, so that the checks below run only
        // after the sync has finished.
        Ui.waitUntil("synced", () -> Ui.row(screen, "Night Drive") == null && !Ui.dialog().isShowing());
        assertTrue(new File(nightDrive.getSongPath()).exists());
        assertEquals(List.of("Blue Rain"), Ui.roomTitles(10));
        assertEquals(List.of("Morning Light"), Ui.roomTitles(11));
        assertTrue(TracksHelper.getInstance().getFavSongsList().isEmpty());
        // Both Night Drive entries have left the queue, and the next song, Morning Light, has
        // become current.
        assertEquals(List.of("Morning Light"), Ui.queue());
        assertEquals("Morning Light", MusicHelper.getInstance().getCurrentSong().getSongTitle());
        assertEquals("1 track", Ui.countOf(screen, "Rock"));
    }

    @Test
    public void exportChecksStorageAndAsksBeforeReusingAFolder() throws Exception {
        HomeActivity screen = Ui.startHome(Ui.musicFolder("export-rules")).get();
        List<SongsModel> songs = List.of(Ui.song("Blue Rain"), Ui.song("Night Drive"));
        File emp = new File(AppConstants.EXPORTED_PLAYLIST_PATH);

        // More than the free space: only the insufficient-storage dialog.
        File huge = new File("target/export-huge.wav");
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            // 1L << 36 is 64 GiB, set as a length without writing any data.
            file.setLength(1L << 36); // sparse
        }
        SongsModel hugeSong = new SongsModel(songs.get(0));
        hugeSong.setSongPath(huge.getAbsolutePath());
        // Usable space / 64 GiB + 1 copies always add up to more than the free space; for example,
        // with 100 GiB free, 100 / 64 + 1 gives 2 copies, which is 128 GiB.
        List<SongsModel> hugeSongs = Collections.nCopies(
                (int) (Environment.getExternalStorageDirectory().getUsableSpace() / huge.length() + 1), hugeSong);
        new ExportPlaylistHelper(screen).exportPlaylist("Huge", hugeSongs);
        Ui.idle(200);
        assertTrue(Ui.texts(Ui.dialog().getWindow().getDecorView()).containsAll(List.of(
                screen.getString(R.string.insufficient_storage), "OK")));
        Ui.tap(R.id.tv_confirmation_continue);
        // Dismissing the storage dialog leaves no Huge folder behind.
        assertFalse(new File(emp, "Huge").exists());
        huge.delete();

        // Both names taken: create new asks again until overwrite or a free name.
        new File(emp, "Road").mkdirs();
        new File(emp, "Trip").mkdirs();
        new ExportPlaylistHelper(screen).exportPlaylist("Road", songs);
        Ui.idle(200);
        // The first tap says yes to the storage dialog and the second chooses create new; Trip is
        // taken as well, so the name dialog is followed by the folder question again.
        Ui.tap(R.id.tv_confirmation_continue);
        Ui.tap(R.id.tv_confirmation_continue);
        ((EditText) Ui.dialog().findViewById(R.id.et_playlist_name)).setText("Trip");
        Ui.tap(R.id.btn_create_playlist);
        assertEquals(screen.getString(R.string.overwrite), Ui.text(Ui.dialog().findViewById(R.id.tv_confirmation_cancel)));
        Ui.tap(R.id.tv_confirmation_cancel);
        Ui.waitUntil("exported", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("2 tracks exported to " + new File(emp, "Trip"), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("blue_rain.wav", "night_drive.wav"), files(new File(emp, "Trip")));
        // Road stays as it was made, empty, because the export went to Trip.
        assertEquals(List.of(), files(new File(emp, "Road")));
    }

    /** The playlist's options, export, and yes to the storage dialog. */
    private static void export(HomeActivity screen) throws Exception {
        // Ui.options opens the options of the row titled "Road" through its options icon.
        Ui.options(screen, "Road", R.id.iv_playlist_options);
        Ui.tap(R.id.ll_export_playlist);
        Ui.tap(R.id.tv_confirmation_continue);
    }

    private static void delete(HomeActivity screen, String title) throws Exception {
        Ui.options(screen, title, R.id.iv_song_options);
        Ui.tap(R.id.ll_delete);
        // This is the option that removes the file from storage, as the file-exists checks after
        // delete show.
        Ui.tap(R.id.tv_delete_track_folder);
    }

    private static List<String> files(File folder) {
        String[] names = folder.list();
        // The sort makes the comparison independent of the order in which the file system lists
        // names.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
