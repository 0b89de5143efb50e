/*
 * Maps a skiing-forecast card's level, 1 to 4, to its images, colours and texts through
 * AbsMainPageResources, ignoring subType throughout. The scale runs the opposite way to the
 * running card: level 1 gets red resources and level 4 green. Any level outside 1..4 falls back to
 * level 1, so unknown levels display at the red end. The main and description texts both treat a
 * missing location or levelDesc as no data and show draft or fixed messages instead.
 */
package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

/**
 * @className：MainPageSkiingResources
 * @description：滑雪
 */
class MainPageSkiingResources : AbsMainPageResources {
    @DrawableRes
    override fun getIconSrc(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.main_page_skiing_level1//不适宜
            2 -> R.drawable.main_page_skiing_level2
            3 -> R.drawable.main_page_skiing_level3
            4 -> R.drawable.main_page_skiing_level4
            else -> R.drawable.main_page_skiing_level1
        }
    }

    override fun getCardTitle(level: Int, subType: Int): String = "滑雪预报"

    override fun getCardDesString(showingData: NewCardData): String {
        return if (showingData.location.isNullOrEmpty() || showingData.levelDesc.isNullOrEmpty()) {
            "点击查看其他滑雪预报"
        } else {
            showingData.location
        }
    }

    @ColorRes
    override fun getCardDesColor(level: Int, subType: Int): Int {
        // Level 3 is the only level using yellow. The same yellow step appears in getNormalCardBG
        // and getRecommendButtonBG, so the three lists must keep the same order.
        return when (level) {
            1 -> R.color.card_color_red//不适宜
            2 -> R.color.card_color_orange
            3 -> R.color.card_color_yellow
            4 -> R.color.card_color_green1
            else -> R.color.card_color_red
        }
    }

    @DrawableRes
    override fun getViewBG(level: Int, subType: Int): Int {
        // Level numbering runs against the background names: level 1 uses bg_5 and level 4 uses
        // bg_1.
        return when (level) {
            1 -> R.drawable.main_page_card_bg_5//不适宜
            2 -> R.drawable.main_page_card_bg_4
            3 -> R.drawable.main_page_card_bg_3
            4 -> R.drawable.main_page_card_bg_1
            else -> R.drawable.main_page_card_bg_5
        }
    }

    @DrawableRes
    override fun getMainPageIconBG(level: Int, subType: Int): Int {
        // Icon backgrounds reuse the sunstroke drawables, in the same reversed order as getViewBG.
        return when (level) {
            1 -> R.drawable.main_page_sunstroke_icon_bg_5//不适宜
            2 -> R.drawable.main_page_sunstroke_icon_bg_4
            3 -> R.drawable.main_page_sunstroke_icon_bg_3
            4 -> R.drawable.main_page_sunstroke_icon_bg_1
            else -> R.drawable.main_page_sunstroke_icon_bg_5
        }
    }

    @DrawableRes
    override fun getLastCardIconBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.last_card_sunstroke_icon_bg_5//不适宜
            2 -> R.drawable.last_card_sunstroke_icon_bg_4
            3 -> R.drawable.last_card_sunstroke_icon_bg_3
            4 -> R.drawable.last_card_sunstroke_icon_bg_1
            else -> R.drawable.last_card_sunstroke_icon_bg_5
        }
    }

    @DrawableRes
    override fun getMainPageTipSrc(level: Int, subType: Int): Int {
        return 0
    }

    override fun getCardMainString(showingData: NewCardData): String {
        // For example, location "A" and levelDesc "B" yield "滑雪指数：B". If either is missing, a
        // non-empty draft is shown, otherwise the no-ski-resort message.
        if (showingData.location.isNullOrEmpty() || showingData.levelDesc.isNullOrEmpty()) {
            return if (showingData.draft.isNullOrEmpty()) {
                "附近300km无滑雪场信息"
            } else showingData.draft
        }
        return "滑雪指数：" + showingData.levelDesc
    }

    override fun getNormalCardBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.lastscreen_card_subhead_red_bg//不适宜
            2 -> R.drawable.lastscreen_card_subhead_orange_bg
            3 -> R.drawable.lastscreen_card_subhead_yellow_bg
            4 -> R.drawable.lastscreen_card_subhead_green_bg_l1
            else -> R.drawable.lastscreen_card_subhead_red_bg
        }
    }

    override fun getRecommendButtonBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.recommend_card_button_red_bg//不适宜
            2 -> R.drawable.recommend_card_button_orange_bg
            3 -> R.drawable.recommend_card_button_yellow_bg
            4 -> R.drawable.recommend_card_button_green_bg_l1
            else -> R.drawable.recommend_card_button_red_bg
        }
    }

    override fun getLevelDescription(level: Int, subType: Int): String {
        // The texts run from least to most suitable as the level rises, matching the red-to-green
        // resources above.
        return when (level) {
            1 -> "不适宜"
            2 -> "较适宜"
            3 -> "适宜"
            4 -> "极适宜"
            else -> "不适宜"
        }
    }
}
