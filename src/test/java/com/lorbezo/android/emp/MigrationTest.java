/*
 * Checks the one-time move of playlists from Realm to Room. The test clears the default Realm,
 * writes two ordinary playlists and one with the favourites id, runs DbMigrationHelper.migrate and
 * blocks on a latch until its completion callback fires. It then reads the Room playlists and
 * their songs, checks the completion flag in shared preferences, and loads favourites through
 * TracksHelper to see that the old favourite's song counts as one.
 */
package com.lorbezo.android.emp;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDatabase;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.migration.DbMigrationHelper;
import com.lorbezo.android.emp.db.realm.SongsModel;
import com.lorbezo.android.emp.db.realm.UserPlaylistModel;
import com.lorbezo.android.emp.helper.TracksHelper;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import io.realm.Realm;
import io.realm.RealmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The one-time migration copies each old Realm playlist and its songs into Room, favourites as such. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void oldPlaylistsAndTheirSongsEndUpInRoom() throws Exception {
        Ui.newProcess();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                // Clears whatever an earlier run left in Realm, so these three playlists are the
                // only ones migrated.
                r.deleteAll();
                r.copyToRealm(oldPlaylist(10, "Road", "1", "2"));
                r.copyToRealm(oldPlaylist(11, "Night", "3"));
                // REALM_FAV_PLAYLIST_ID marks the favourites playlist; its song "4" is checked
                // below through TracksHelper, not through a Room playlist id.
                r.copyToRealm(oldPlaylist(AppConstants.REALM_FAV_PLAYLIST_ID, "Favorites", "4"));
            }
        });
        // The completion callback may come after migrate returns; await gives up after 10 seconds
        // and returns false, which fails the assertion.
        final CountDownLatch done = new CountDownLatch(1);
        DbMigrationHelper.migrate(new DbMigrationHelper.IOnDBMigrationListener() {
            @Override
            public void onDbMigrationComplete() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        final AppDatabase db = AppDbHelper.getInstance().getAppDatabase();
        Ui.inRoom(new Callable<Void>() {
            @Override
            public Void call() {
                assertEquals("Road", db.playlistDao().getPlaylistById(10).getPlaylistName());
                assertEquals("Night", db.playlistDao().getPlaylistById(11).getPlaylistName());
                // Playlist 10 was written with songs "1" and "2", and both must arrive.
                assertEquals(2, db.songsDao().getPlaylistSongs(10).size());
                // The path built by oldPlaylist, "/music/" + id + ".mp3", must be carried over
                // unchanged.
                assertEquals("/music/3.mp3", db.songsDao().getPlaylistSongs(11).get(0).getSongPath());
                return null;
            }
        });
        // The flag defaults to false here, so true shows the migration recorded its completion.
        assertTrue(AppSharedPreference.getInstance().getBoolean("key.db.migration.complete", false));

        // An old favourite is a favourite of the library's song (the player's heart, removal on delete).
        TracksHelper.getInstance().getFavUserPlaylist();
        Ui.waitUntil("favourites loaded", () -> !TracksHelper.getInstance().getFavSongsList().isEmpty());
        // A new model with the favourite's id and path is tested, not the migrated object itself.
        assertTrue(TracksHelper.getInstance().isSongAddedToFav(Ui.newSong("4", "/music/4.mp3", "Song 4")));
    }

    /**
     * Builds an unmanaged playlist that copyToRealm then stores; each song gets title "Song <id>",
     * artist "Artist" and path "/music/<id>.mp3", which the checks above rely on.
     */
    private static UserPlaylistModel oldPlaylist(long id, String name, String... songIds) {
        RealmList<SongsModel> songs = new RealmList<>();
        for (String songId : songIds) {
            SongsModel song = new SongsModel();
            song.setSongID(songId);
            song.setSongTitle("Song " + songId);
            song.setSongArtist("Artist");
            song.setSongPath("/music/" + songId + ".mp3");
            songs.add(song);
        }
        UserPlaylistModel playlist = new UserPlaylistModel();
        playlist.setPlaylistId(id);
        playlist.setPlaylistName(name);
        playlist.setPlaylist(songs);
        return playlist;
    }
}
