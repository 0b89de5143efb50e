/*
 * Holds an HTML5 game's page address, resource package location and versions, mapped from JSON
 * keys matching the property names.
 */
package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/**
 * Only h5_game_ver and back_position are non-nullable, defaulting to an empty string and 1.
 */
data class H5Game(
    // h5游戏地址
    @SerializedName("h5_game_url") var h5_game_url: String? = "",
    // 游戏资源版本号
    @SerializedName("h5_game_ver") var h5_game_ver: String = "",
    // 资源包根地址
    @SerializedName("pkg_root_url") var pkg_root_url: String? = "",
    // 资源包版本号
    @SerializedName("pkg_ver") var pkg_ver: String? = "",
    @SerializedName("game_channel_id") var game_channel_id: String? = "",
    @SerializedName("back_position") var back_position: Int = 1,
    @SerializedName("rewardvideoid") var rewardvideoid: String? = "",
    // 游戏loading背景图
    @SerializedName("gameLoadingImg") var gameLoadingImg: String? = ""
)
