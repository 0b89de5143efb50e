/*
 * Carries optional styling for the game list's category titles and tab indicator, mapped by Gson
 * from keys that match the property names.
 */
package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/**
 * Nullable fields stay null when their key is absent from the JSON, unlike autoHeight and
 * background, which start at false and -1.
 */
class GameUISettingInfo {
    // 分类列表标题颜色
    @SerializedName("categoryTitleColor")
    var categoryTitleColor : Int? = null
    // 分类列表标题字号
    @SerializedName("categoryTitleSize")
    var categoryTitleSize : Float? = null
    // tab指示器的颜色
    @SerializedName("tabIndicatorColor")
    var tabIndicatorColor : Int? = null
    // tab指示器的高度
    @SerializedName("tabIndicatorHeight")
    var tabIndicatorHeight : Float? = null
    // tab指示器的圆角角度
    @SerializedName("tabIndicatorCornerRadius")
    var tabIndicatorCornerRadius : Float? = null
    // 已选中tab的标题文字颜色
    @SerializedName("tabTitleTextSelectColor")
    var tabTitleTextSelectColor : Int? = null
    // 未被选中tab的标题文字颜色
    @SerializedName("tabTitleTextNotSelectColor")
    var tabTitleTextNotSelectColor : Int? = null
    // 高度自适应
    @SerializedName("autoHeight")
    var autoHeight : Boolean = false
    // 背景色
    @SerializedName("background")
    var background : Int = -1
}
