/*
 * Supplies the sakura-forecast card's resources through AbsMainPageResources. Every image, colour
 * and background is a single fixed resource, whatever the level or subType. Only the texts vary;
 * they are built from the location, levelDesc and draft fields of NewCardData, and the level
 * affects only getLevelDescription.
 */
package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

/**
 * @className：MainPageSakuraResources
 */
class MainPageSakuraResources : AbsMainPageResources {
    @DrawableRes
    override fun getIconSrc(level: Int, subType: Int): Int {
        return R.drawable.main_page_sakura_icon
    }

    override fun getCardTitle(level: Int, subType: Int): String = "樱花预报"

    override fun getCardMainString(showingData: NewCardData): String {
        // A missing location or levelDesc counts as no data, and then a non-empty draft is
        // preferred over the fixed no-scenic-area message. getCardDesString uses the same test, so
        // both lines switch to their fallbacks together.
        if (showingData.location.isNullOrEmpty() || showingData.levelDesc.isNullOrEmpty()) {
            return if (showingData.draft.isNullOrEmpty()) {
                "附近300km无樱花景区信息"
            } else showingData.draft
        }
        return "樱花状态：" + showingData.levelDesc
    }

    /**
     * Five levels exist here, one more than in the other resource classes; any other value reads
     * as level 1.
     */
    override fun getLevelDescription(level: Int, subType: Int): String {
        return when (level) {
            1 -> "花蕾期"
            2 -> "初开期"
            3 -> "盛开期"
            4 -> "樱花雪"
            5 -> "花期结束"
            else -> "花蕾期"
        }
    }

    override fun getCardDesString(showingData: NewCardData): String {
        // When data is present, the description line is the location itself rather than text built
        // from the level.
        return if (showingData.location.isNullOrEmpty() || showingData.levelDesc.isNullOrEmpty()) {
            "点击查看其他樱花景区"
        } else {
            showingData.location
        }
    }

    @ColorRes
    override fun getCardDesColor(level: Int, subType: Int): Int {
        return R.color.sakura_bg
    }

    @DrawableRes
    override fun getViewBG(level: Int, subType: Int): Int {
        return R.drawable.main_page_sakura_bg
    }

    @DrawableRes
    override fun getMainPageIconBG(level: Int, subType: Int): Int {
        return R.drawable.main_page_sakura_icon_bg
    }

    @DrawableRes
    override fun getLastCardIconBG(level: Int, subType: Int): Int {
        return R.drawable.last_card_sakura_icon_bg
    }

    @DrawableRes
    override fun getMainPageTipSrc(level: Int, subType: Int): Int {
        return R.drawable.main_page_sakura_tip
    }

    override fun getNormalCardBG(level: Int, subType: Int): Int {
        return R.drawable.lastscreen_card_subhead_sakura_bg
    }

    override fun getRecommendButtonBG(level: Int, subType: Int): Int {
        return R.drawable.recommend_card_button_sakura_bg
    }

}
