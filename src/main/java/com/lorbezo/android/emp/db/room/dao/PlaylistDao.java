/*
 * Room data-access contract for playlist rows: insert-or-replace by id, delete, update, and
 * lookups by id, by case-insensitive name, and for the highest id.
 */
package com.lorbezo.android.emp.db.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;

import java.util.List;

@Dao
public interface PlaylistDao {

    /**
     * REPLACE means inserting a playlist whose id already exists overwrites that row; the returned
     * long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertPlaylist(UserPlaylistModel userPlaylistModel);

    @Delete
    void deletePlaylist(UserPlaylistModel userPlaylistModel);

    @Update
    void renamePlaylist(UserPlaylistModel userPlaylistModel);

    @Query("SELECT * FROM UserPlaylistModel")
    List<UserPlaylistModel> getAll();

    @Query("SELECT * FROM UserPlaylistModel WHERE mPlaylistId = :playlistId")
    UserPlaylistModel getPlaylistById(long playlistId);

    /**
     * NOCASE makes "rock" match a stored "Rock"; if several rows match, the implementation returns
     * the first.
     */
    @Query("SELECT * FROM UserPlaylistModel WHERE mPlaylistName = :playlistName COLLATE NOCASE")
    UserPlaylistModel getPlaylistByName(String playlistName);

    /**
     * Highest id only; the implementation returns 0 when the table is empty.
     */
    @Query("SELECT mPlaylistId FROM UserPlaylistModel ORDER BY mPlaylistId DESC LIMIT 1")
    int getLastPlaylistId();
}
