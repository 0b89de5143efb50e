/*
 * Holds the list of classify tabs Gson reads from the "tabs" key, plus an isFromRemote flag that
 * defaults to false.
 */
package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

data class CmGameClassifyTabsInfo(
    var isFromRemote: Boolean = false,
    @SerializedName("tabs")
    var tabs: List<ClassifyTab>? = null
)
