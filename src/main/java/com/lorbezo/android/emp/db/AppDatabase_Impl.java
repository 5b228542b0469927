/*
 * Concrete Room database that defines how the SQLite file is created, opened and checked, and
 * hands out DAO instances. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks create
 * or drop both tables. On open they turn on foreign keys and start change tracking, and after
 * migrations they compare the real schema with the expected one. The schema identity string is
 * written into room_master_table and also passed to RoomOpenHelper, so both must change together.
 * Each DAO is created lazily and cached in a volatile field, giving one DAO of each kind per
 * database.
 */
package com.lorbezo.android.emp.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.lorbezo.android.emp.db.room.dao.PlaylistDao;
import com.lorbezo.android.emp.db.room.dao.PlaylistDao_Impl;
import com.lorbezo.android.emp.db.room.dao.PlaylistWithSongsDao;
import com.lorbezo.android.emp.db.room.dao.PlaylistWithSongsDao_Impl;
import com.lorbezo.android.emp.db.room.dao.SongsDao;
import com.lorbezo.android.emp.db.room.dao.SongsDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
    private volatile PlaylistDao _playlistDao;

    private volatile SongsDao _songsDao;

    private volatile PlaylistWithSongsDao _playlistWithSongsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 must match the version in the @Database annotation on AppDatabase.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SongsModel` (`mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mSongID` TEXT, `mSongTitle` TEXT, `mSongArtist` TEXT, `mSongPath` TEXT, `mAlbumId` INTEGER NOT NULL, `mSongPlaylistId` INTEGER NOT NULL, `mTag` INTEGER NOT NULL, `mIsSelected` INTEGER NOT NULL, FOREIGN KEY(`mSongPlaylistId`) REFERENCES `UserPlaylistModel`(`mPlaylistId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPlaylistModel` (`mPlaylistId` INTEGER NOT NULL, `mPlaylistName` TEXT, PRIMARY KEY(`mPlaylistId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The single row stores the identity string, which must equal the identity
                // argument given to RoomOpenHelper at the end of this delegate.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fbdb312475d9d98b616b3f759be115e1\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `SongsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `UserPlaylistModel`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and foreign keys enabled before the invalidation tracker starts
                // and before user callbacks run, so callbacks see a database that enforces the
                // cascade.
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsSongsModel = new HashMap<String, TableInfo.Column>(9);
                // Column arguments are name, SQL type, not-null flag and position in the primary
                // key, where 0 means not part of it; mId is the first and only key column.
                _columnsSongsModel.put("mId", new TableInfo.Column("mId", "INTEGER", true, 1));
                _columnsSongsModel.put("mSongID", new TableInfo.Column("mSongID", "TEXT", false, 0));
                _columnsSongsModel.put("mSongTitle", new TableInfo.Column("mSongTitle", "TEXT", false, 0));
                _columnsSongsModel.put("mSongArtist", new TableInfo.Column("mSongArtist", "TEXT", false, 0));
                _columnsSongsModel.put("mSongPath", new TableInfo.Column("mSongPath", "TEXT", false, 0));
                _columnsSongsModel.put("mAlbumId", new TableInfo.Column("mAlbumId", "INTEGER", true, 0));
                _columnsSongsModel.put("mSongPlaylistId", new TableInfo.Column("mSongPlaylistId", "INTEGER", true, 0));
                _columnsSongsModel.put("mTag", new TableInfo.Column("mTag", "INTEGER", true, 0));
                _columnsSongsModel.put("mIsSelected", new TableInfo.Column("mIsSelected", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSongsModel = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, on-delete action, on-update action, then
                // local and referenced columns; they must agree with the CREATE TABLE text in
                // createAllTables.
                _foreignKeysSongsModel.add(new TableInfo.ForeignKey("UserPlaylistModel", "CASCADE", "NO ACTION", Arrays.asList("mSongPlaylistId"), Arrays.asList("mPlaylistId")));
                final HashSet<TableInfo.Index> _indicesSongsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSongsModel = new TableInfo("SongsModel", _columnsSongsModel, _foreignKeysSongsModel, _indicesSongsModel);
                final TableInfo _existingSongsModel = TableInfo.read(_db, "SongsModel");
                if (!_infoSongsModel.equals(_existingSongsModel)) {
                    throw new IllegalStateException("Migration didn't properly handle SongsModel(com.lorbezo.android.emp.db.room.entity.SongsModel).\n"
                            + " Expected:\n" + _infoSongsModel + "\n"
                            + " Found:\n" + _existingSongsModel);
                }
                final HashMap<String, TableInfo.Column> _columnsUserPlaylistModel = new HashMap<String, TableInfo.Column>(2);
                _columnsUserPlaylistModel.put("mPlaylistId", new TableInfo.Column("mPlaylistId", "INTEGER", true, 1));
                _columnsUserPlaylistModel.put("mPlaylistName", new TableInfo.Column("mPlaylistName", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserPlaylistModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserPlaylistModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserPlaylistModel = new TableInfo("UserPlaylistModel", _columnsUserPlaylistModel, _foreignKeysUserPlaylistModel, _indicesUserPlaylistModel);
                final TableInfo _existingUserPlaylistModel = TableInfo.read(_db, "UserPlaylistModel");
                if (!_infoUserPlaylistModel.equals(_existingUserPlaylistModel)) {
                    throw new IllegalStateException("Migration didn't properly handle UserPlaylistModel(com.lorbezo.android.emp.db.room.entity.UserPlaylistModel).\n"
                            + " Expected:\n" + _infoUserPlaylistModel + "\n"
                            + " Found:\n" + _existingUserPlaylistModel);
                }
            }
        }, "fbdb312475d9d98b616b3f759be115e1");
        // The helper opens the file named in the configuration with the callback above, and the
        // configuration's factory chooses the SQLite implementation.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these two tables are tracked for change notifications to observers.
        return new InvalidationTracker(this, "SongsModel","UserPlaylistModel");
    }

    @Override
    public PlaylistDao playlistDao() {
        if (_playlistDao != null) {
            return _playlistDao;
        } else {
            synchronized(this) {
                if(_playlistDao == null) {
                    _playlistDao = new PlaylistDao_Impl(this);
                }
                return _playlistDao;
            }
        }
    }

    @Override
    public SongsDao songsDao() {
        if (_songsDao != null) {
            return _songsDao;
        } else {
            synchronized(this) {
                if(_songsDao == null) {
                    _songsDao = new SongsDao_Impl(this);
                }
                return _songsDao;
            }
        }
    }

    @Override
    public PlaylistWithSongsDao playlistWithSongsDao() {
        if (_playlistWithSongsDao != null) {
            return _playlistWithSongsDao;
        } else {
            synchronized(this) {
                if(_playlistWithSongsDao == null) {
                    _playlistWithSongsDao = new PlaylistWithSongsDao_Impl(this);
                }
                return _playlistWithSongsDao;
            }
        }
    }
}
