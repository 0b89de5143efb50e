/*
 * Room database at version 1 that holds both preview tables, reached through previewDao.
 */
package com.dradenix.weathersence.predistributed

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ScenePreviewModel::class, ScenePreviewUpdate::class], version = 1)
abstract class ThemePreviewDatabase : RoomDatabase() {
    abstract fun previewDao(): ScenePreviewDataDao
}
