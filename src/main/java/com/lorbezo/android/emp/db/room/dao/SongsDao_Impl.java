/*
 * Runs SongsModel reads and writes against a RoomDatabase through statements set up once in the
 * constructor. These are an insertion adapter, a deletion adapter keyed on mId, and a shared
 * delete statement reused between calls. Each write runs inside a transaction that is marked
 * successful only after the statement finishes, so an exception leaves it uncommitted when
 * endTransaction runs. Reads build a RoomSQLiteQuery, map every cursor row to a SongsModel, and
 * close the cursor and release the query in finally.
 */
package com.lorbezo.android.emp.db.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.lorbezo.android.emp.db.room.entity.SongsModel;

import java.util.ArrayList;
import java.util.List;

public class SongsDao_Impl implements SongsDao {
  private final RoomDatabase __db;

  /**
   * Writes SongsModel rows with INSERT OR REPLACE; used only by insertPlaylistSongs.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSongsModel;

  /**
   * Deletes SongsModel rows by mId alone; the other fields of the passed objects are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSongsModel;

  /**
   * Cached statement for removing one song from one playlist; each acquire must be paired with a
   * release so that the statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveSongsFromPlaylist;

  public SongsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSongsModel = new EntityInsertionAdapter<SongsModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an unset id of 0 into NULL, which lets the database assign a new key; any
        // other id is written as given, and OR REPLACE overwrites a conflicting row.
        return "INSERT OR REPLACE INTO `SongsModel`(`mId`,`mSongID`,`mSongTitle`,`mSongArtist`,`mSongPath`,`mAlbumId`,`mSongPlaylistId`,`mTag`,`mIsSelected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongsModel value) {
        // Argument 1 feeds nullif, so an id of 0 here produces a new row.
        stmt.bindLong(1, value.getId());
        if (value.getSongID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSongID());
        }
        if (value.getSongTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSongTitle());
        }
        if (value.getSongArtist() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSongArtist());
        }
        if (value.getSongPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSongPath());
        }
        stmt.bindLong(6, value.getAlbumId());
        stmt.bindLong(7, value.getSongPlaylistId());
        stmt.bindLong(8, value.getTag());
        final int _tmp;
        // The boolean is stored as 1 or 0, matching the non-zero check used when reading.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__deletionAdapterOfSongsModel = new EntityDeletionOrUpdateAdapter<SongsModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SongsModel` WHERE `mId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongsModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfRemoveSongsFromPlaylist = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SongsModel WHERE mSongID = ? AND mSongPlaylistId = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertPlaylistSongs(List<SongsModel> songsModelList) {
    __db.beginTransaction();
    try {
      // Returns the new row ids in the order of songsModelList; the transaction makes the whole
      // batch commit together or not at all.
      List<Long> _result = __insertionAdapterOfSongsModel.insertAndReturnIdsList(songsModelList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeSongsFromPlaylist(List<SongsModel> songsModelList) {
    __db.beginTransaction();
    try {
      // Deletes each song by its mId; a song whose id matches no row changes nothing.
      __deletionAdapterOfSongsModel.handleMultiple(songsModelList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeSongsFromPlaylist(String songId, long playlistId) {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is freed even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveSongsFromPlaylist.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null song id binds NULL, and because NULL never compares equal in SQL, such a call
      // deletes nothing.
      if (songId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, songId);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, playlistId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveSongsFromPlaylist.release(_stmt);
    }
  }

  @Override
  public List<SongsModel> getPlaylistSongs(long playlistId) {
    final String _sql = "SELECT * FROM SongsModel WHERE mSongPlaylistId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("mId");
      final int _cursorIndexOfMSongID = _cursor.getColumnIndexOrThrow("mSongID");
      final int _cursorIndexOfMSongTitle = _cursor.getColumnIndexOrThrow("mSongTitle");
      final int _cursorIndexOfMSongArtist = _cursor.getColumnIndexOrThrow("mSongArtist");
      final int _cursorIndexOfMSongPath = _cursor.getColumnIndexOrThrow("mSongPath");
      final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("mAlbumId");
      final int _cursorIndexOfMSongPlaylistId = _cursor.getColumnIndexOrThrow("mSongPlaylistId");
      final int _cursorIndexOfMTag = _cursor.getColumnIndexOrThrow("mTag");
      final int _cursorIndexOfMIsSelected = _cursor.getColumnIndexOrThrow("mIsSelected");
      // Presized to the row count; one SongsModel is added per row.
      final List<SongsModel> _result = new ArrayList<SongsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SongsModel _item;
        _item = new SongsModel();
        final long _tmpMId;
        _tmpMId = _cursor.getLong(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        final String _tmpMSongID;
        _tmpMSongID = _cursor.getString(_cursorIndexOfMSongID);
        _item.setSongID(_tmpMSongID);
        final String _tmpMSongTitle;
        _tmpMSongTitle = _cursor.getString(_cursorIndexOfMSongTitle);
        _item.setSongTitle(_tmpMSongTitle);
        final String _tmpMSongArtist;
        _tmpMSongArtist = _cursor.getString(_cursorIndexOfMSongArtist);
        _item.setSongArtist(_tmpMSongArtist);
        final String _tmpMSongPath;
        _tmpMSongPath = _cursor.getString(_cursorIndexOfMSongPath);
        _item.setSongPath(_tmpMSongPath);
        final long _tmpMAlbumId;
        _tmpMAlbumId = _cursor.getLong(_cursorIndexOfMAlbumId);
        _item.setAlbumId(_tmpMAlbumId);
        final long _tmpMSongPlaylistId;
        _tmpMSongPlaylistId = _cursor.getLong(_cursorIndexOfMSongPlaylistId);
        _item.setSongPlaylistId(_tmpMSongPlaylistId);
        final long _tmpMTag;
        _tmpMTag = _cursor.getLong(_cursorIndexOfMTag);
        _item.setTag(_tmpMTag);
        final boolean _tmpMIsSelected;
        // Any non-zero integer in mIsSelected reads as selected.
        _tmpMIsSelected = _cursor.getInt(_cursorIndexOfMIsSelected) != 0;
        _item.setIsSelected(_tmpMIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteSongs(List<String> songsIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SongsModel WHERE mSongID IN (");
    // The number of placeholders follows the list size, so the SQL differs by size and is compiled
    // on each call rather than cached; for three ids it reads IN (?,?,?).
    final int _inputSize = songsIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : songsIds) {
      // A null entry binds NULL, which matches no row but keeps the argument positions aligned.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only execution is inside the transaction; compiling and binding happen before it starts.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
