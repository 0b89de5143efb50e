package com.dradenix.weathersence.predistributed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null _id lets Room autogenerate the key on insert.
 */
@Entity(tableName = "scene_preview_model")
data class ScenePreviewModel(
    val themeId: String,
    val resourceUrl: String,
    val resourceMd5: String,
    val resourceStartTime: Long,
    val resourceEndTime: Long,
    @PrimaryKey(autoGenerate = true)
    var _id: Long? = null
)
