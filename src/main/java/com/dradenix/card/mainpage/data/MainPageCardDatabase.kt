/*
 * Defines the Room database file "main_page_card", which holds NewCardResp rows and uses
 * MainPageCardDataConverter for their card lists. One instance per process is built on first
 * access and shared by every caller.
 */
package com.dradenix.card.mainpage.data

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.dradenix.http.card.NewCardResp
import com.dradenix.tool.AppDelegate

import kotlin.LazyThreadSafetyMode

@Database(
    entities = [NewCardResp::class],
    version = 7
)
@TypeConverters(MainPageCardDataConverter::class)
internal abstract class MainPageCardDatabase : RoomDatabase() {

    internal abstract fun mainPageCardDao(): MainPageCardDao

    companion object {

        /**
         * The first read builds the database under a lock, and every later read returns that same
         * instance.
         */
        val database: MainPageCardDatabase
            get() = databaseLazy.value

        @JvmStatic
        private val databaseLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // When the schema version changes and no migration exists, the tables are dropped and
            // recreated, so the cached cards are lost instead of the open failing.
            Room.databaseBuilder(
                AppDelegate.getAppContext(),
                MainPageCardDatabase::class.java,
                "main_page_card"
            ).fallbackToDestructiveMigration().build()
        }
    }
}
