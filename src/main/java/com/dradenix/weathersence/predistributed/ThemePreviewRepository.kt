/*
 * Single entry point to the preview database. It builds the database lazily on first use and
 * passes queries through to the DAO. The builder does not allow main-thread queries, so every
 * method must be called off the main thread.
 */
package com.dradenix.weathersence.predistributed

import androidx.room.Room
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

object ThemePreviewRepository {
    const val TAG = "ThemePreviewRepository"
    const val LEAST_SIZE = 10
    private val database by lazy {
        Room.databaseBuilder(
            AppDelegate.getAppContext(),
            ThemePreviewDatabase::class.java,
            "db_theme_preview"
        ).build()
    }

    fun getCurrentDataHash(themeId: String): String? {
        return database.previewDao().getCurrentDataHash(themeId)
    }

    fun getSceneConfigAfter(
        currentTimeMillis: Long,
        themeID: String
    ): Collection<ScenePreviewModel> {
        // When DeviceTool reports less than LEAST_SIZE available external memory, this returns an
        // empty list without querying, so callers find nothing to download.
        return if (DeviceTool.getAvailableExternalMemorySize() < LEAST_SIZE) {
            emptyList()
        } else {
            database.previewDao().getSceneConfigAfter(currentTimeMillis, themeID)
        }
    }

    fun updateResource(
        themeId: String,
        result: List<ScenePreviewModel>,
        scenePreviewUpdate: ScenePreviewUpdate
    ) {
        MJLogger.d(TAG, "theme is $themeId  list size is ${result.size}")
        // Delegates to the DAO transaction, so the theme's old rows are dropped even when the
        // result list is empty.
        database.previewDao().updateResource(themeId, result, scenePreviewUpdate)
    }

}
