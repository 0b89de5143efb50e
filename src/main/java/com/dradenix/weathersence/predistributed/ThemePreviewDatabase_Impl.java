/*
 * Sets up the preview database's schema and hands out its single DAO. createOpenHelper builds a
 * version-1 RoomOpenHelper delegate that creates and drops the two entity tables plus Room's
 * master table and forwards onCreate and onOpen to the registered callbacks. After a migration,
 * the delegate also checks each table's real structure against the expected columns. The
 * invalidation tracker watches both tables, clearAllTables empties them, and previewDao lazily
 * builds one ScenePreviewDataDao_Impl that all callers share.
 */
package com.dradenix.weathersence.predistributed;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class ThemePreviewDatabase_Impl extends ThemePreviewDatabase {
  /**
   * volatile ensures that a DAO published inside the synchronized block in previewDao is seen
   * fully built by threads that read it without the lock.
   */
  private volatile ScenePreviewDataDao _scenePreviewDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first string after the delegate must equal the identity written into room_master_table
    // in createAllTables; Room compares the stored value on open to detect schema changes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // An AUTOINCREMENT key is never reused for later rows, and every column except _id is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scene_preview_model` (`themeId` TEXT NOT NULL, `resourceUrl` TEXT NOT NULL, `resourceMd5` TEXT NOT NULL, `resourceStartTime` INTEGER NOT NULL, `resourceEndTime` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // With themeID as the primary key, each theme has at most one hash row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scene_preview_update` (`themeID` TEXT NOT NULL, `dataHash` TEXT NOT NULL, PRIMARY KEY(`themeID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7b8dfb3094772267d3ffe5bd679357ee\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `scene_preview_model`");
        _db.execSQL("DROP TABLE IF EXISTS `scene_preview_update`");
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
        // mDatabase is set before the tracker is initialised and the callbacks run, so both can
        // already use the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, notNull and primary-key position; _id is the only nullable
        // column and is key position 1, and the others use 0 because they are not keys.
        final HashMap<String, TableInfo.Column> _columnsScenePreviewModel = new HashMap<String, TableInfo.Column>(6);
        _columnsScenePreviewModel.put("themeId", new TableInfo.Column("themeId", "TEXT", true, 0));
        _columnsScenePreviewModel.put("resourceUrl", new TableInfo.Column("resourceUrl", "TEXT", true, 0));
        _columnsScenePreviewModel.put("resourceMd5", new TableInfo.Column("resourceMd5", "TEXT", true, 0));
        _columnsScenePreviewModel.put("resourceStartTime", new TableInfo.Column("resourceStartTime", "INTEGER", true, 0));
        _columnsScenePreviewModel.put("resourceEndTime", new TableInfo.Column("resourceEndTime", "INTEGER", true, 0));
        _columnsScenePreviewModel.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScenePreviewModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScenePreviewModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScenePreviewModel = new TableInfo("scene_preview_model", _columnsScenePreviewModel, _foreignKeysScenePreviewModel, _indicesScenePreviewModel);
        final TableInfo _existingScenePreviewModel = TableInfo.read(_db, "scene_preview_model");
        // Any extra, missing or differently typed column makes the tables unequal and throws,
        // which stops the database from opening after a faulty migration.
        if (! _infoScenePreviewModel.equals(_existingScenePreviewModel)) {
          throw new IllegalStateException("Migration didn't properly handle scene_preview_model(com.dradenix.weathersence.predistributed.ScenePreviewModel).\n"
                  + " Expected:\n" + _infoScenePreviewModel + "\n"
                  + " Found:\n" + _existingScenePreviewModel);
        }
        final HashMap<String, TableInfo.Column> _columnsScenePreviewUpdate = new HashMap<String, TableInfo.Column>(2);
        // themeID is NOT NULL and is key position 1, matching PRIMARY KEY(`themeID`) in
        // createAllTables.
        _columnsScenePreviewUpdate.put("themeID", new TableInfo.Column("themeID", "TEXT", true, 1));
        _columnsScenePreviewUpdate.put("dataHash", new TableInfo.Column("dataHash", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScenePreviewUpdate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScenePreviewUpdate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScenePreviewUpdate = new TableInfo("scene_preview_update", _columnsScenePreviewUpdate, _foreignKeysScenePreviewUpdate, _indicesScenePreviewUpdate);
        final TableInfo _existingScenePreviewUpdate = TableInfo.read(_db, "scene_preview_update");
        if (! _infoScenePreviewUpdate.equals(_existingScenePreviewUpdate)) {
          throw new IllegalStateException("Migration didn't properly handle scene_preview_update(com.dradenix.weathersence.predistributed.ScenePreviewUpdate).\n"
                  + " Expected:\n" + _infoScenePreviewUpdate + "\n"
                  + " Found:\n" + _existingScenePreviewUpdate);
        }
      }
    }, "7b8dfb3094772267d3ffe5bd679357ee", "855792beabfdd0e21a8d8e73bf5ff39e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory in the configuration, so the file name and callback set
    // above decide which database file the factory opens.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these two table names are the ones that notify observers through the tracker.
    return new InvalidationTracker(this, "scene_preview_model","scene_preview_update");
  }

  @Override
  public void clearAllTables() {
    // Blocking deletes and VACUUM are refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `scene_preview_model`");
      _db.execSQL("DELETE FROM `scene_preview_update`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the deletions into the main file. VACUUM cannot run inside a
      // transaction, so it is skipped when the caller already holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ScenePreviewDataDao previewDao() {
    // Double-checked locking: the fast path reads without the lock, and the second null check
    // under the lock keeps concurrent first callers from creating two instances.
    if (_scenePreviewDataDao != null) {
      return _scenePreviewDataDao;
    } else {
      synchronized(this) {
        if(_scenePreviewDataDao == null) {
          _scenePreviewDataDao = new ScenePreviewDataDao_Impl(this);
        }
        return _scenePreviewDataDao;
      }
    }
  }
}
