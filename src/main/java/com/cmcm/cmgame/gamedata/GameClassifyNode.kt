/*
 * A Gson-mapped entry in a classify list: each node is either a title row or a game row, told
 * apart by type, and a game row can carry its GameInfo.
 */
package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

class GameClassifyNode {

    /**
     * String fields default to empty rather than null when their JSON key is absent, because the
     * class has a no-arg constructor that sets these values.
     */
    @SerializedName("uuid")
    var uuid: String = ""

    /**
     * 分类名称
     */
    @SerializedName("title")
    var title: String = ""

    @SerializedName("goTo")
    var goTo: String = ""

    @SerializedName("backTo")
    var backTo: String = ""

    /**
     * type==1:标题
     * type==2:游戏
     */
    @SerializedName("type")
    var type: Int = 0

    /**
     * 所属分类ID
     */
    @SerializedName("categoryId")
    var categoryId: String = ""

    @SerializedName("gameInfo")
    var gameInfo: GameInfo? = null

    /**
     * 是否可以显示上次玩过标签
     */
    @SerializedName("isLastPlayed")
    var isLastPlayed: Boolean = false

    companion object {

        /**
         * Values for type; any other value, such as the default 0, matches neither constant.
         */
        const val TYPE_TITLE = 1
        const val TYPE_GAME = 2

        /**
         * A categoryId value; a node whose JSON has no categoryId keeps the empty default, not
         * this value.
         */
        const val CATEGORY_NORMAL = "normal"
    }
}
