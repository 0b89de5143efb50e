/*
 * Stores and reads scene preview records per theme through Room: timed resource rows live in
 * scene_preview_model, and one data hash per theme lives in scene_preview_update. Each write goes
 * through an INSERT OR REPLACE adapter or a shared delete statement, inside its own transaction on
 * the single RoomDatabase passed to the constructor. updateResource wraps the interface's default
 * implementation in one outer transaction, so its steps commit or roll back together. Reads bind
 * the theme id and timestamps into pooled RoomSQLiteQuery objects, map the cursor rows to
 * ScenePreviewModel objects or a single string, and release the cursor and query in finally
 * blocks.
 */
package com.dradenix.weathersence.predistributed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ScenePreviewDataDao_Impl implements ScenePreviewDataDao  {
  /**
   * Every query and transaction in this class runs on this database, which the owner supplies once
   * and never replaces.
   */
  private final RoomDatabase __db;

  /**
   * Binds a ScenePreviewModel to six placeholders; under INSERT OR REPLACE, a model whose _id
   * matches an existing row overwrites that row instead of adding one.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScenePreviewModel;

  /**
   * themeID is the primary key of scene_preview_update, so inserting a second hash for the same
   * theme replaces the first rather than adding a row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScenePreviewUpdate;

  /**
   * Compiled once and shared, so deleteSceneItem must acquire it and then release it on every
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSceneItem;

  public ScenePreviewDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScenePreviewModel = new EntityInsertionAdapter<ScenePreviewModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `scene_preview_model`(`themeId`,`resourceUrl`,`resourceMd5`,`resourceStartTime`,`resourceEndTime`,`_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScenePreviewModel value) {
        // Nullable strings go through bindNull because bindString rejects null; placeholders 1 to
        // 6 must stay in the same order as the columns in createQuery.
        if (value.getThemeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getThemeId());
        }
        if (value.getResourceUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResourceUrl());
        }
        if (value.getResourceMd5() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResourceMd5());
        }
        // Start and end times are primitive longs, so they need no null check.
        stmt.bindLong(4, value.getResourceStartTime());
        stmt.bindLong(5, value.getResourceEndTime());
        // A null _id binds NULL, and SQLite then assigns the next AUTOINCREMENT key; a non-null
        // _id replaces the row that already has that key.
        if (value.get_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.get_id());
        }
      }
    };
    this.__insertionAdapterOfScenePreviewUpdate = new EntityInsertionAdapter<ScenePreviewUpdate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `scene_preview_update`(`themeID`,`dataHash`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScenePreviewUpdate value) {
        if (value.getThemeID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getThemeID());
        }
        if (value.getDataHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataHash());
        }
      }
    };
    this.__preparedStmtOfDeleteSceneItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM scene_preview_model WHERE themeId = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateSceneData(final List<ScenePreviewModel> itemArray) {
    // The whole list is written in one transaction: if any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the earlier inserts too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScenePreviewModel.insert(itemArray);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDataHash(final ScenePreviewUpdate item) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScenePreviewUpdate.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateResource(final String themeId, final List<ScenePreviewModel> itemArray, final ScenePreviewUpdate item) {
    // If the default implementation throws, the success flag is never set, so endTransaction
    // discards everything it wrote.
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside one transaction
      ScenePreviewDataDao.DefaultImpls.updateResource(this, themeId, itemArray, item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSceneItem(final String themeId) {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSceneItem.acquire();
    __db.beginTransaction();
    try {
      // Every row with a matching themeId is removed; a bound NULL never satisfies "themeId = ?",
      // so a null id deletes nothing.
      if (themeId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, themeId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSceneItem.release(_stmt);
    }
  }

  @Override
  public List<ScenePreviewModel> getSceneConfigAfter(final long time, final String themeId) {
    // The end time must be strictly after time. With time 1000, a row ending at 1000 is left out
    // and one ending at 1001 is kept. No matches gives an empty list, not null.
    final String _sql = "SELECT * FROM scene_preview_model WHERE themeId = ? AND resourceEndTime> ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (themeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themeId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow fails
      // fast if the table lacks a column the model expects.
      final int _cursorIndexOfThemeId = _cursor.getColumnIndexOrThrow("themeId");
      final int _cursorIndexOfResourceUrl = _cursor.getColumnIndexOrThrow("resourceUrl");
      final int _cursorIndexOfResourceMd5 = _cursor.getColumnIndexOrThrow("resourceMd5");
      final int _cursorIndexOfResourceStartTime = _cursor.getColumnIndexOrThrow("resourceStartTime");
      final int _cursorIndexOfResourceEndTime = _cursor.getColumnIndexOrThrow("resourceEndTime");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final List<ScenePreviewModel> _result = new ArrayList<ScenePreviewModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScenePreviewModel _item;
        final String _tmpThemeId;
        _tmpThemeId = _cursor.getString(_cursorIndexOfThemeId);
        final String _tmpResourceUrl;
        _tmpResourceUrl = _cursor.getString(_cursorIndexOfResourceUrl);
        final String _tmpResourceMd5;
        _tmpResourceMd5 = _cursor.getString(_cursorIndexOfResourceMd5);
        final long _tmpResourceStartTime;
        _tmpResourceStartTime = _cursor.getLong(_cursorIndexOfResourceStartTime);
        final long _tmpResourceEndTime;
        _tmpResourceEndTime = _cursor.getLong(_cursorIndexOfResourceEndTime);
        final Long _tmpId;
        // _id is a nullable Long, so NULL is checked explicitly and stays null instead of being
        // read as a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item = new ScenePreviewModel(_tmpThemeId,_tmpResourceUrl,_tmpResourceMd5,_tmpResourceStartTime,_tmpResourceEndTime,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to RoomSQLiteQuery's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getCurrentDataHash(final String themeID) {
    final String _sql = "SELECT dataHash FROM scene_preview_update WHERE themeID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (themeID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themeID);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read; themeID is the primary key, so at most one row matches, and
      // null means no hash is stored for the theme.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
  public String getInTimeScene(final long nowTime, final String themeID) {
    // nowTime is bound twice, so a row matches only when start < nowTime < end, both strict. For
    // start 100 and end 200, nowTime 150 matches but 100 and 200 do not.
    final String _sql = "SELECT resourceMd5 FROM scene_preview_model WHERE themeId = ? AND resourceStartTime < ? AND resourceEndTime >?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (themeID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, themeID);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, nowTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, nowTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // If several windows for the theme contain nowTime, only the first row returned is used, and
      // with no ORDER BY that row is not fixed.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
