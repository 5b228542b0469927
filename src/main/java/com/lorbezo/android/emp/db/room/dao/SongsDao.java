/*
 * Declares the database operations on SongsModel rows: inserting songs so that they replace
 * conflicting rows, removing them by entity or by song id within one playlist, listing a
 * playlist's songs, and deleting songs by id.
 */
package com.lorbezo.android.emp.db.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.lorbezo.android.emp.db.room.entity.SongsModel;

import java.util.List;

@Dao
public interface SongsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertPlaylistSongs(List<SongsModel> songsModelList);

    @Delete
    void removeSongsFromPlaylist(List<SongsModel> songsModelList);

    /**
     * Matches song id and playlist together, so the same song stays in other playlists.
     */
    @Query("DELETE FROM SongsModel WHERE mSongID = :songId AND mSongPlaylistId = :playlistId")
    void removeSongsFromPlaylist(String songId, long playlistId);

    @Query("SELECT * FROM SongsModel WHERE mSongPlaylistId = :playlistId")
    List<SongsModel> getPlaylistSongs(long playlistId);

    /**
     * No playlist condition, so matching songs are removed from every playlist.
     */
    @Query("DELETE FROM SongsModel WHERE mSongID IN (:songsIds)")
    void deleteSongs(List<String> songsIds);
}
