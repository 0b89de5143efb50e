/*
 * Room table holding one data hash per theme, keyed by themeID.
 */
package com.dradenix.weathersence.predistributed

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "scene_preview_update")
class ScenePreviewUpdate(
    @PrimaryKey
    val themeID: String,
    val dataHash: String
)
