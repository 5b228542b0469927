/*
 * Implements PlaylistDao on a RoomDatabase. The constructor builds three statement adapters once,
 * each pairing fixed SQL with a bind step that maps entity fields to argument indexes. Each write
 * method wraps its adapter call in a transaction, committing only when the call returns normally.
 * Each read method acquires a pooled query, binds its arguments, maps cursor rows into new
 * UserPlaylistModel objects, then closes the cursor and releases the query in a finally block.
 */
package com.lorbezo.android.emp.db.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class PlaylistDao_Impl implements PlaylistDao {
  /**
   * Database that every query and transaction here runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserPlaylistModel;

  /**
   * Deletes by primary key only; the name field is never bound.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserPlaylistModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserPlaylistModel;

  public PlaylistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserPlaylistModel = new EntityInsertionAdapter<UserPlaylistModel>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes: 1 is the id, 2 the name.
        return "INSERT OR REPLACE INTO `UserPlaylistModel`(`mPlaylistId`,`mPlaylistName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPlaylistModel value) {
        stmt.bindLong(1, value.getPlaylistId());
        // A null name is bound as SQL NULL rather than passed to bindString.
        if (value.getPlaylistName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlaylistName());
        }
      }
    };
    this.__deletionAdapterOfUserPlaylistModel = new EntityDeletionOrUpdateAdapter<UserPlaylistModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserPlaylistModel` WHERE `mPlaylistId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPlaylistModel value) {
        stmt.bindLong(1, value.getPlaylistId());
      }
    };
    this.__updateAdapterOfUserPlaylistModel = new EntityDeletionOrUpdateAdapter<UserPlaylistModel>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both in SET and in WHERE with the same value, so an update finds the row
        // by id and leaves the id unchanged. Only the name changes. OR ABORT stops the statement
        // on a constraint conflict.
        return "UPDATE OR ABORT `UserPlaylistModel` SET `mPlaylistId` = ?,`mPlaylistName` = ? WHERE `mPlaylistId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserPlaylistModel value) {
        stmt.bindLong(1, value.getPlaylistId());
        if (value.getPlaylistName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlaylistName());
        }
        // Index 3 is the WHERE id, matching index 1.
        stmt.bindLong(3, value.getPlaylistId());
      }
    };
  }

  @Override
  public long insertPlaylist(UserPlaylistModel userPlaylistModel) {
    // Changes commit only if setTransactionSuccessful runs; if the insert throws, endTransaction
    // in finally ends the transaction without it and rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserPlaylistModel.insertAndReturnId(userPlaylistModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlaylist(UserPlaylistModel userPlaylistModel) {
    __db.beginTransaction();
    try {
      // Matches by id; if no row has that id, nothing is deleted and no error is raised.
      __deletionAdapterOfUserPlaylistModel.handle(userPlaylistModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void renamePlaylist(UserPlaylistModel userPlaylistModel) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUserPlaylistModel.handle(userPlaylistModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserPlaylistModel> getAll() {
    final String _sql = "SELECT * FROM UserPlaylistModel";
    // The second argument is the bind-argument count, zero here since the query has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws if the result lacks the column, rather than reading a wrong index.
      final int _cursorIndexOfMPlaylistId = _cursor.getColumnIndexOrThrow("mPlaylistId");
      final int _cursorIndexOfMPlaylistName = _cursor.getColumnIndexOrThrow("mPlaylistName");
      // Sized to the row count, so an empty table gives an empty list, never null.
      final List<UserPlaylistModel> _result = new ArrayList<UserPlaylistModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserPlaylistModel _item;
        _item = new UserPlaylistModel();
        final long _tmpMPlaylistId;
        _tmpMPlaylistId = _cursor.getLong(_cursorIndexOfMPlaylistId);
        _item.setPlaylistId(_tmpMPlaylistId);
        final String _tmpMPlaylistName;
        _tmpMPlaylistName = _cursor.getString(_cursorIndexOfMPlaylistName);
        _item.setPlaylistName(_tmpMPlaylistName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query to Room's pool; doing it in finally keeps it from leaking when
      // mapping throws.
      _statement.release();
    }
  }

  @Override
  public UserPlaylistModel getPlaylistById(long playlistId) {
    final String _sql = "SELECT * FROM UserPlaylistModel WHERE mPlaylistId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMPlaylistId = _cursor.getColumnIndexOrThrow("mPlaylistId");
      final int _cursorIndexOfMPlaylistName = _cursor.getColumnIndexOrThrow("mPlaylistName");
      final UserPlaylistModel _result;
      // Only the first row is read; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new UserPlaylistModel();
        final long _tmpMPlaylistId;
        _tmpMPlaylistId = _cursor.getLong(_cursorIndexOfMPlaylistId);
        _result.setPlaylistId(_tmpMPlaylistId);
        final String _tmpMPlaylistName;
        _tmpMPlaylistName = _cursor.getString(_cursorIndexOfMPlaylistName);
        _result.setPlaylistName(_tmpMPlaylistName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserPlaylistModel getPlaylistByName(String playlistName) {
    final String _sql = "SELECT * FROM UserPlaylistModel WHERE mPlaylistName = ? COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null name the query compares against NULL, which SQL never counts as equal, so the
    // method returns null.
    if (playlistName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMPlaylistId = _cursor.getColumnIndexOrThrow("mPlaylistId");
      final int _cursorIndexOfMPlaylistName = _cursor.getColumnIndexOrThrow("mPlaylistName");
      final UserPlaylistModel _result;
      if(_cursor.moveToFirst()) {
        _result = new UserPlaylistModel();
        final long _tmpMPlaylistId;
        _tmpMPlaylistId = _cursor.getLong(_cursorIndexOfMPlaylistId);
        _result.setPlaylistId(_tmpMPlaylistId);
        final String _tmpMPlaylistName;
        _tmpMPlaylistName = _cursor.getString(_cursorIndexOfMPlaylistName);
        _result.setPlaylistName(_tmpMPlaylistName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getLastPlaylistId() {
    // Rows with ids 3 and 7 give 7. The id is read as an int through getInt.
    final String _sql = "SELECT mPlaylistId FROM UserPlaylistModel ORDER BY mPlaylistId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Empty table: 0 stands in for "no playlists".
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
