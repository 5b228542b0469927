/*
 * Declares the Room database for songs and user playlists at schema version 1, with one accessor
 * per DAO; AppDatabase_Impl supplies the concrete tables and DAO instances.
 */
package com.lorbezo.android.emp.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.lorbezo.android.emp.db.room.dao.PlaylistDao;
import com.lorbezo.android.emp.db.room.dao.PlaylistWithSongsDao;
import com.lorbezo.android.emp.db.room.dao.SongsDao;
import com.lorbezo.android.emp.db.room.entity.SongsModel;
import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;

@Database(entities = {SongsModel.class, UserPlaylistModel.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    public abstract PlaylistDao playlistDao();

    public abstract SongsDao songsDao();

    public abstract PlaylistWithSongsDao playlistWithSongsDao();
}
