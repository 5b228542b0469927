/*
 * Loads playlist rows from UserPlaylistModel and attaches to each the songs whose mSongPlaylistId
 * equals that playlist's id. Both query methods read playlist rows first. Each result gets a song
 * list taken from an ArrayMap keyed by playlist id, and the map is then handed to the private
 * fetch helper. The helper runs one IN query over all keys and appends songs into those same list
 * objects. Because the results hold references to the map's lists, songs appear in the returned
 * objects only after the helper has run, which happens before the cursor is closed and the method
 * returns.
 */
package com.lorbezo.android.emp.db.room.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.lorbezo.android.emp.db.room.entity.PlaylistWithSongsModel;
import com.lorbezo.android.emp.db.room.entity.SongsModel;
import com.lorbezo.android.emp.db.room.entity.UserPlaylistModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlaylistWithSongsDao_Impl implements PlaylistWithSongsDao {
  /**
   * Database that every query in this class runs against; set once in the constructor.
   */
  private final RoomDatabase __db;

  public PlaylistWithSongsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<PlaylistWithSongsModel> getPlaylistWithSongs(long playlistId) {
    // Matches every playlist whose id is at least playlistId, so one call can return several
    // playlists; for example, playlistId 5 returns the rows with ids 5, 6 and 9 if those exist.
    final String _sql = "SELECT * FROM UserPlaylistModel WHERE mPlaylistId >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Maps each playlist id to the single song list shared by every result row with that id; the
      // fetch helper fills these lists after the loop.
      final ArrayMap<Long, ArrayList<SongsModel>> _collectionSongsModelList = new ArrayMap<Long, ArrayList<SongsModel>>();
      final int _cursorIndexOfMPlaylistId = _cursor.getColumnIndexOrThrow("mPlaylistId");
      final int _cursorIndexOfMPlaylistName = _cursor.getColumnIndexOrThrow("mPlaylistName");
      // Presized to the row count, since the loop adds exactly one item per cursor row.
      final List<PlaylistWithSongsModel> _result = new ArrayList<PlaylistWithSongsModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserPlaylistModel _tmpUserPlaylistModel;
        // A playlist model is built unless both columns are NULL; in that case the item keeps a
        // null userPlaylistModel but is still added to the result.
        if (! (_cursor.isNull(_cursorIndexOfMPlaylistId) && _cursor.isNull(_cursorIndexOfMPlaylistName))) {
          _tmpUserPlaylistModel = new UserPlaylistModel();
          final long _tmpMPlaylistId;
          _tmpMPlaylistId = _cursor.getLong(_cursorIndexOfMPlaylistId);
          _tmpUserPlaylistModel.setPlaylistId(_tmpMPlaylistId);
          final String _tmpMPlaylistName;
          _tmpMPlaylistName = _cursor.getString(_cursorIndexOfMPlaylistName);
          _tmpUserPlaylistModel.setPlaylistName(_tmpMPlaylistName);
        }  else  {
          _tmpUserPlaylistModel = null;
        }
        final PlaylistWithSongsModel _item = new PlaylistWithSongsModel();
        ArrayList<SongsModel> _tmpCollection;
        // Without a playlist id there is no key to look songs up by, so songsModelList is left as
        // PlaylistWithSongsModel initialised it.
        if (! _cursor.isNull(_cursorIndexOfMPlaylistId)) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfMPlaylistId);
          // Reusing an existing list means rows with duplicate ids share one list, and their songs
          // are queried only once.
          _tmpCollection = _collectionSongsModelList.get(_tmpKey);
          if (_tmpCollection == null) {
            _tmpCollection = new ArrayList<SongsModel>();
            _collectionSongsModelList.put(_tmpKey, _tmpCollection);
          }
          _item.songsModelList = _tmpCollection;
        }
        _item.userPlaylistModel = _tmpUserPlaylistModel;
        _result.add(_item);
      }
      // Runs while the playlist cursor is still open and fills the lists already referenced by the
      // items in _result; returning before this call would leave each newly created songsModelList
      // empty.
      __fetchRelationshipSongsModelAscomLorbezoAndroidEmpDbRoomEntitySongsModel(_collectionSongsModelList);
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PlaylistWithSongsModel getPlaylistWithSongsById(long playlistId) {
    // Exact match on the id; only the first matching row is read.
    final String _sql = "SELECT * FROM UserPlaylistModel WHERE mPlaylistId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final ArrayMap<Long, ArrayList<SongsModel>> _collectionSongsModelList = new ArrayMap<Long, ArrayList<SongsModel>>();
      final int _cursorIndexOfMPlaylistId = _cursor.getColumnIndexOrThrow("mPlaylistId");
      final int _cursorIndexOfMPlaylistName = _cursor.getColumnIndexOrThrow("mPlaylistName");
      final PlaylistWithSongsModel _result;
      // No row means no such playlist, so the method returns null; the fetch helper then receives
      // an empty map and returns at once.
      if(_cursor.moveToFirst()) {
        final UserPlaylistModel _tmpUserPlaylistModel;
        if (! (_cursor.isNull(_cursorIndexOfMPlaylistId) && _cursor.isNull(_cursorIndexOfMPlaylistName))) {
          _tmpUserPlaylistModel = new UserPlaylistModel();
          final long _tmpMPlaylistId;
          _tmpMPlaylistId = _cursor.getLong(_cursorIndexOfMPlaylistId);
          _tmpUserPlaylistModel.setPlaylistId(_tmpMPlaylistId);
          final String _tmpMPlaylistName;
          _tmpMPlaylistName = _cursor.getString(_cursorIndexOfMPlaylistName);
          _tmpUserPlaylistModel.setPlaylistName(_tmpMPlaylistName);
        }  else  {
          _tmpUserPlaylistModel = null;
        }
        _result = new PlaylistWithSongsModel();
        ArrayList<SongsModel> _tmpCollection;
        if (! _cursor.isNull(_cursorIndexOfMPlaylistId)) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfMPlaylistId);
          _tmpCollection = _collectionSongsModelList.get(_tmpKey);
          if (_tmpCollection == null) {
            _tmpCollection = new ArrayList<SongsModel>();
            _collectionSongsModelList.put(_tmpKey, _tmpCollection);
          }
          _result.songsModelList = _tmpCollection;
        }
        _result.userPlaylistModel = _tmpUserPlaylistModel;
      } else {
        _result = null;
      }
      __fetchRelationshipSongsModelAscomLorbezoAndroidEmpDbRoomEntitySongsModel(_collectionSongsModelList);
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads songs for all keys of _map in one query and appends each song to the list mapped to its
   * mSongPlaylistId. For keys {3, 7}, the SQL ends in IN (?,?), with the keys bound in key-set
   * order. Songs with mSongPlaylistId 7 are then added to _map.get(7).
   */
  private void __fetchRelationshipSongsModelAscomLorbezoAndroidEmpDbRoomEntitySongsModel(final ArrayMap<Long, ArrayList<SongsModel>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // With no keys there is nothing to attach to and the IN list would be empty, so no query runs.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT mId,mSongID,mSongTitle,mSongArtist,mSongPath,mAlbumId,mSongPlaylistId,mTag,mIsSelected FROM `SongsModel` WHERE mSongPlaylistId IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key and no others.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("mSongPlaylistId");
      // If the result has no key column, no song can be matched to a list, so the lists stay as
      // they are.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMId = _cursor.getColumnIndexOrThrow("mId");
      final int _cursorIndexOfMSongID = _cursor.getColumnIndexOrThrow("mSongID");
      final int _cursorIndexOfMSongTitle = _cursor.getColumnIndexOrThrow("mSongTitle");
      final int _cursorIndexOfMSongArtist = _cursor.getColumnIndexOrThrow("mSongArtist");
      final int _cursorIndexOfMSongPath = _cursor.getColumnIndexOrThrow("mSongPath");
      final int _cursorIndexOfMAlbumId = _cursor.getColumnIndexOrThrow("mAlbumId");
      final int _cursorIndexOfMSongPlaylistId = _cursor.getColumnIndexOrThrow("mSongPlaylistId");
      final int _cursorIndexOfMTag = _cursor.getColumnIndexOrThrow("mTag");
      final int _cursorIndexOfMIsSelected = _cursor.getColumnIndexOrThrow("mIsSelected");
      while(_cursor.moveToNext()) {
        // Songs with a NULL playlist id, or with an id that is not among the requested keys, are
        // skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<SongsModel> _tmpCollection = _map.get(_tmpKey);
          if (_tmpCollection != null) {
            final SongsModel _item_1 = new SongsModel();
            final long _tmpMId;
            _tmpMId = _cursor.getLong(_cursorIndexOfMId);
            _item_1.setId(_tmpMId);
            final String _tmpMSongID;
            _tmpMSongID = _cursor.getString(_cursorIndexOfMSongID);
            _item_1.setSongID(_tmpMSongID);
            final String _tmpMSongTitle;
            _tmpMSongTitle = _cursor.getString(_cursorIndexOfMSongTitle);
            _item_1.setSongTitle(_tmpMSongTitle);
            final String _tmpMSongArtist;
            _tmpMSongArtist = _cursor.getString(_cursorIndexOfMSongArtist);
            _item_1.setSongArtist(_tmpMSongArtist);
            final String _tmpMSongPath;
            _tmpMSongPath = _cursor.getString(_cursorIndexOfMSongPath);
            _item_1.setSongPath(_tmpMSongPath);
            final long _tmpMAlbumId;
            _tmpMAlbumId = _cursor.getLong(_cursorIndexOfMAlbumId);
            _item_1.setAlbumId(_tmpMAlbumId);
            final long _tmpMSongPlaylistId;
            _tmpMSongPlaylistId = _cursor.getLong(_cursorIndexOfMSongPlaylistId);
            _item_1.setSongPlaylistId(_tmpMSongPlaylistId);
            final long _tmpMTag;
            _tmpMTag = _cursor.getLong(_cursorIndexOfMTag);
            _item_1.setTag(_tmpMTag);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMIsSelected);
            // mIsSelected is stored as an integer; any non-zero value reads as true.
            _item_1.setIsSelected(_tmp != 0);
            _tmpCollection.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
