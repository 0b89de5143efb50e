/*
 * Supplies the snow-cover card's resources through AbsMainPageResources; every image and colour is
 * fixed, and level and subType are ignored. The texts depend only on levelDesc and draft. The
 * description takes the city name from MJAreaManager's current area instead of from the card data.
 */
package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

/**
 * @className：MainPageSnowResources
 * @description：积雪
 */
class MainPageSnowResources : AbsMainPageResources {

    @ColorRes
    override fun getCardDesColor(level: Int, subType: Int): Int {
        return R.color.weather_card_snow_bg
    }

    @DrawableRes
    override fun getMainPageIconBG(level: Int, subType: Int): Int {
        return R.drawable.main_page_rainbow_icon_bg
    }

    override fun getCardTitle(level: Int, subType: Int): String = "积雪预报"

    override fun getLevelDescription(level: Int, subType: Int): String {
        // Always empty, so this card has no level label.
        return ""
    }

    override fun getCardDesString(showingData: NewCardData): String {
        // When levelDesc is present, the city name is used. If there is no current area, or it has
        // no cityName, the same fallback text as the empty case is shown.
        return if (showingData.levelDesc.isNullOrEmpty()) {
            "点击查看其他积雪报告"
        } else {
            MJAreaManager.getCurrentArea()?.cityName ?: "点击查看其他积雪报告"
        }
    }

    override fun getCardMainString(showingData: NewCardData): String {
        if (showingData.levelDesc.isNullOrEmpty()) {
            return if (showingData.draft.isNullOrEmpty()) {
                "今日积雪数据异常"
            } else showingData.draft
        }
        // levelDesc is shown as it is, with no prefix, unlike the sakura and skiing cards.
        return showingData.levelDesc
    }

    @DrawableRes
    override fun getMainPageTipSrc(level: Int, subType: Int): Int {
        return 0
    }

    @DrawableRes
    override fun getViewBG(level: Int, subType: Int): Int {
        return android.R.color.transparent
    }

    @DrawableRes
    override fun getIconSrc(level: Int, subType: Int): Int {
        return R.drawable.main_page_snow_icon
    }

    @DrawableRes
    override fun getLastCardIconBG(level: Int, subType: Int): Int {
        return R.drawable.last_card_rainbow_icon_bg
    }

    override fun getNormalCardBG(level: Int, subType: Int): Int {
        return R.drawable.lastscreen_card_subhead_snow_bg
    }

    override fun getRecommendButtonBG(level: Int, subType: Int): Int {
        return R.drawable.recommend_card_button_snow_bg
    }
}
