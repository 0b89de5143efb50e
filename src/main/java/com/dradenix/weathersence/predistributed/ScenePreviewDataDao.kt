/*
 * Room access to the preview tables. Each theme's rows are replaced as one unit by updateResource,
 * and two time-window queries read them back.
 */
package com.dradenix.weathersence.predistributed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ScenePreviewDataDao {
    @Query("DELETE  FROM scene_preview_model WHERE themeId = :themeId")
    fun deleteSceneItem(themeId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateSceneData(items: List<ScenePreviewModel>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateDataHash(scenePreviewUpdate: ScenePreviewUpdate)

    /**
     * Both bounds are strict: with start 100 and end 200, time 150 matches but 100 and 200 do not.
     * Only one md5 is returned even if several rows match.
     */
    @Query("SELECT resourceMd5 FROM scene_preview_model WHERE themeId = :themeId AND resourceStartTime < :currentTime AND resourceEndTime >:currentTime")
    fun getInTimeScene(currentTime: Long, themeId: String): String?

    @Query("SELECT dataHash FROM scene_preview_update WHERE themeID = :themeId")
    fun getCurrentDataHash(themeId: String): String?

    @Query("SELECT * FROM scene_preview_model WHERE themeId = :themeId AND resourceEndTime> :currentTime ")
    fun getSceneConfigAfter(currentTime: Long, themeId: String): List<ScenePreviewModel>

    /**
     * Runs as one transaction, so readers never see a theme with its old rows deleted but its new
     * rows or hash missing.
     */
    @Transaction
    fun updateResource(
        themeId: String,
        result: List<ScenePreviewModel>,
        scenePreviewUpdate: ScenePreviewUpdate
    ) {
        deleteSceneItem(themeId)
        updateSceneData(result)
        // REPLACE on the themeID primary key keeps one hash row per theme.
        updateDataHash(scenePreviewUpdate)
    }
}
