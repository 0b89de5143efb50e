/*
 * Describes one game as a Gson-mapped model, each property reading and writing the JSON key named
 * in its annotation. The nested h5Game and h5GameADConfig objects are mapped by their own classes,
 * and catCfg keeps its JSON as an untyped tree.
 */
package com.cmcm.cmgame.gamedata

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and keys absent from the
 * JSON keep these values.
 */
data class GameInfo(
    @SerializedName("game_id")
    var gameId: String? = "",
    @SerializedName("game_id_server")
    var gameIdServer: Int = 0,
    @SerializedName("isBQGame")
    var isBQGame: Boolean = false,
    @SerializedName("game_name")
    var name: String? = "",
    @SerializedName("game_icon_url")
    var iconUrl: String? = "",
    var isLastPlayed: Boolean = false,
    var isNew: Boolean = false,
    var isRecommend: Boolean = false,
    @SerializedName("type")
    var type: Int = 1,
    @SerializedName("cat_cfg")
    var catCfg: JsonObject? = null,
    @SerializedName("h5Game")
    var h5Game: H5Game? = null,

    @SerializedName("h5GameADConfig")
    var h5GameADConfig: H5GameADConfig = H5GameADConfig(),

    @SerializedName("game_type") var gameType: String? = "",

    @SerializedName("haveSetState")
    var haveSetState: Boolean? = false,

    @SerializedName("slogan")
    var slogan: String? = "",

    // 方形的图片
    @SerializedName("game_icon_url_square")
    var iconUrlSquare: String? = ""
)
