/*
 * Copies every playlist and its songs from the Realm store into the Room database. It then sets a
 * shared-preference flag and calls the listener. The copy runs in a Realm async transaction, whose
 * body Realm runs on a background thread. The listener is therefore called from that thread,
 * inside the transaction body.
 */
package com.lorbezo.android.emp.db.migration;

import com.lorbezo.android.emp.constants.AppConstants;
import com.lorbezo.android.emp.db.AppDatabase;
import com.lorbezo.android.emp.db.AppDbHelper;
import com.lorbezo.android.emp.db.realm.UserPlaylistModel;
import com.lorbezo.android.emp.db.room.entity.SongsModel;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DbMigrationHelper {

    public static void migrate(final IOnDBMigrationListener onDBMigrationListener) {

        final Realm realm = Realm.getDefaultInstance();
        // Declared outside the transaction so the anonymous class can fill it; being final is what
        // lets the inner class capture it.
        final List<UserPlaylistModel> lists = new ArrayList<>();

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<UserPlaylistModel> list = realm.where(UserPlaylistModel.class).findAll();
                // copyFromRealm detaches the results, so the loop below reads plain objects rather
                // than live Realm-managed ones.
                lists.addAll(realm.copyFromRealm(list));

                for (UserPlaylistModel userPlaylistModel : lists) {
                    AppDatabase appDatabase = AppDbHelper.getInstance().getAppDatabase();
                    // Fully qualified because the Realm and Room packages each define a
                    // UserPlaylistModel; this one is the Room entity.
                    com.lorbezo.android.emp.db.room.entity.UserPlaylistModel playlistModel = new com.lorbezo.android.emp.db.room.entity.UserPlaylistModel();
                    playlistModel.setPlaylistId(userPlaylistModel.getPlaylistId());
                    playlistModel.setPlaylistName(userPlaylistModel.getPlaylistName());
                    // Insert uses REPLACE, so if the migration runs again, a playlist with the
                    // same id overwrites its row instead of failing.
                    appDatabase.playlistDao().insertPlaylist(playlistModel);

                    List<SongsModel> songsModelList = new ArrayList<>();
                    // The loop variable is the Realm song type, copied field by field into a Room
                    // SongsModel.
                    for (com.lorbezo.android.emp.db.realm.SongsModel songModel : userPlaylistModel.getPlaylist()) {
                        SongsModel songsModel = new SongsModel();
                        songsModel.setSongID(songModel.getSongID());
                        songsModel.setSongTitle(songModel.getSongTitle());
                        songsModel.setSongArtist(songModel.getSongArtist());
                        songsModel.setSongPath(songModel.getSongPath());
                        songsModel.setAlbumId(songModel.getAlbumId());
                        // Each song gets its own nanoTime tag, so two copies of one song in a
                        // playlist still differ by tag; favourites keep tag 0, as TracksHelper
                        // saves and compares them.
                        songsModel.setTag(playlistModel.getPlaylistId() == AppConstants.REALM_FAV_PLAYLIST_ID
                                ? 0L : System.nanoTime());
                        songsModel.setSongPlaylistId(playlistModel.getPlaylistId());
                        songsModelList.add(songsModel);
                    }
                    // Songs go in as one batch per playlist, after that playlist's row has been
                    // inserted.
                    appDatabase.songsDao().insertPlaylistSongs(songsModelList);
                }

                // Reached only if every playlist and song insert above returned without throwing,
                // so a failure part-way leaves the flag unset.
                AppSharedPreference.getInstance().setBoolean("key.db.migration.complete", true);
                LoggerHelper.e("DB Migration Complete");
                onDBMigrationListener.onDbMigrationComplete();
            }
        });
    }


    /**
     * Callback handed to migrate; its single method is invoked once, after the flag is stored.
     */
    public interface IOnDBMigrationListener {
        void onDbMigrationComplete();
    }
}
