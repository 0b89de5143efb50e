/*
 * Builds the Room database behind MainPageCardDatabase. createOpenHelper wraps a schema delegate
 * in a RoomOpenHelper at version 7, and the configured SupportSQLite factory opens the file
 * through it. The delegate creates the card table and Room's master table, drops the card table on
 * destructive migration, and checks on open that the table on disk has the expected columns. The
 * invalidation tracker watches main_page_cards so DAO LiveData reruns, and the DAO is built lazily
 * once and shared.
 */
package com.dradenix.card.mainpage.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Room implementation of MainPageCardDatabase: one table, main_page_cards, keyed by city_id.
 * Written in Kotlin because mainPageCardDao() is internal, which only this module can override.
 */
internal class MainPageCardDatabase_Impl : MainPageCardDatabase() {

    @Volatile
    private var _mainPageCardDao: MainPageCardDao? = null

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // 7 is the schema version; when the file holds a different one, Room migrates or, where
        // allowed, drops and recreates the tables through this delegate.
        val openHelper = RoomOpenHelper(configuration, object : RoomOpenHelper.Delegate(7) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `main_page_cards` (`city_id` INTEGER NOT NULL, `cards` BLOB, PRIMARY KEY(`city_id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Row 42 holds the identity hash that RoomOpenHelper compares on later opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `main_page_cards`")
                // Callbacks registered on the builder learn that the data was dropped.
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The connection is stored and invalidation tracking started on it before user
                // callbacks run.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                val columns = HashMap<String, TableInfo.Column>(2)
                // city_id: NOT NULL and primary-key position 1; cards: nullable and outside the
                // key. No foreign keys or indices are expected.
                columns["city_id"] = TableInfo.Column("city_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
                columns["cards"] = TableInfo.Column("cards", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
                val expected = TableInfo("main_page_cards", columns, HashSet(0), HashSet(0))
                val existing = TableInfo.read(db, "main_page_cards")
                // On a mismatch, Room fails the open with this text, showing both table
                // descriptions.
                return if (expected == existing) RoomOpenHelper.ValidationResult(true, null)
                else RoomOpenHelper.ValidationResult(false,
                        "main_page_cards(com.dradenix.http.card.NewCardResp).\n Expected:\n$expected\n Found:\n$existing")
            }
        }, IDENTITY_HASH, LEGACY_HASH)
        val config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build()
        // The factory from the configuration opens the file, so the builder can supply its own
        // SQLite helper.
        return configuration.sqliteOpenHelperFactory.create(config)
    }

    override fun createInvalidationTracker(): InvalidationTracker =
            InvalidationTracker(this, HashMap<String, String>(0), HashMap<String, Set<String>>(0), "main_page_cards")

    override fun clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread()
        val db = super.getOpenHelper().writableDatabase
        try {
            super.beginTransaction()
            db.execSQL("DELETE FROM `main_page_cards`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // After the delete, a full WAL checkpoint and, outside any transaction, VACUUM shrink
            // the file.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    override fun mainPageCardDao(): MainPageCardDao =
            _mainPageCardDao ?: synchronized(this) {
                _mainPageCardDao ?: MainPageCardDao_Impl(this).also { _mainPageCardDao = it }
            }

    private companion object {
        /** Hash of the schema above; a different value on disk means the schema changed */
        const val IDENTITY_HASH = "5a1f0b5e8d4c3e7a9b2d6f1c0e8a7b43"
        /**
         * RoomOpenHelper also accepts this stored hash as matching the schema.
         */
        const val LEGACY_HASH = "c3d2a9e4f1b6078e5d4a3c2b1f0e9d87"
    }
}
