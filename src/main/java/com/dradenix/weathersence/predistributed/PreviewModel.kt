/*
 * Serializable holder of a theme's preview resources. toModelList turns it into database rows.
 */
package com.dradenix.weathersence.predistributed

import java.io.Serializable

class PreviewModel : Serializable {
    var themeId: String? = null
    var resource: List<Resource>? = null

    class Resource : Serializable {
        var resourceUrl: String? = null
        var resourceJsonMd5: String? = null
        var resourceSize: String? = null
        var startTime: Long = 0
        var endTime: Long = 0
    }

    /**
     * A resource becomes a row only if themeId, resourceUrl and resourceJsonMd5 are all non-null,
     * and resourceJsonMd5 is stored as resourceMd5. A null resource list or null themeId gives an
     * empty list. resourceSize is not carried over.
     */
    fun toModelList(): List<ScenePreviewModel> {
        return mutableListOf<ScenePreviewModel>().also { list ->
            resource?.forEach {
                val themeId = this@PreviewModel.themeId
                val resourceUrl = it.resourceUrl
                val resourceJsonMd5 = it.resourceJsonMd5
                if (themeId != null && resourceUrl != null && resourceJsonMd5 != null) {
                    list.add(
                        ScenePreviewModel(
                            themeId = themeId,
                            resourceUrl = resourceUrl,
                            resourceMd5 = resourceJsonMd5,
                            resourceStartTime = it.startTime,
                            resourceEndTime = it.endTime
                        )
                    )
                }
            }
        }
    }
}
