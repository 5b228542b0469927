/*
 * Room contract returning playlists joined with their songs as PlaylistWithSongsModel, either all
 * from a starting id upward or one by exact id.
 */
package com.lorbezo.android.emp.db.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.lorbezo.android.emp.db.room.entity.PlaylistWithSongsModel;

import java.util.List;

@Dao
public interface PlaylistWithSongsDao {

    /**
     * Inclusive lower bound: with ids 3, 5 and 8, passing 5 returns playlists 5 and 8.
     */
    @Query("SELECT * FROM UserPlaylistModel WHERE mPlaylistId >= :playlistId")
    List<PlaylistWithSongsModel> getPlaylistWithSongs(long playlistId);

    @Query("SELECT * FROM UserPlaylistModel WHERE mPlaylistId = :playlistId")
    PlaylistWithSongsModel getPlaylistWithSongsById(long playlistId);
}
