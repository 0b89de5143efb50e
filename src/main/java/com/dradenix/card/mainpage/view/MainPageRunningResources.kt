/*
 * Maps a running-index card's level, 1 to 4, to the icons, colours, backgrounds, tip images and
 * texts that the main page and later cards show, by implementing AbsMainPageResources. Every
 * resource lookup switches on level alone and ignores subType. Any level outside 1..4 gets the
 * level-1 resource. Levels 1 and 2 use green variants, 3 orange and 4 red, so the colour scale
 * stays consistent only while these methods are edited together. The text methods read a
 * NewCardData and fall back to fixed placeholder strings when its fields are missing.
 */
package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

/**
 * @className：MainPageRunningResources
 * @description：跑步
 */
class MainPageRunningResources : AbsMainPageResources {
    @DrawableRes
    override fun getIconSrc(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.runnig_shoe_level1//一级
            2 -> R.drawable.runnig_shoe_level2
            3 -> R.drawable.runnig_shoe_level3
            4 -> R.drawable.runnig_shoe_level4
            else -> R.drawable.runnig_shoe_level1
        }
    }

    override fun getCardTitle(level: Int, subType: Int): String = "跑步"

    /**
     * Shows draft only when both levelDesc and draft are non-empty. If either is null or empty,
     * the same retry placeholder is returned, so a draft is never shown without a levelDesc.
     */
    override fun getCardDesString(showingData: NewCardData): String {
        return if (showingData.levelDesc.isNullOrEmpty()) {//级别描述
            "请稍后再试..."
        } else {
            if (showingData.draft.isNullOrEmpty()) {
                "请稍后再试..."
            } else showingData.draft
        }
    }

    @ColorRes
    override fun getCardDesColor(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.color.card_color_green1
            2 -> R.color.card_color_green2
            3 -> R.color.card_color_orange
            4 -> R.color.card_color_red
            else -> R.color.card_color_green1
        }
    }

    @DrawableRes
    override fun getViewBG(level: Int, subType: Int): Int {
        // Levels 3 and 4 map to the _4 and _5 backgrounds, not _3 and _4, so the background
        // numbering does not follow the level number.
        return when (level) {
            1 -> R.drawable.main_page_card_bg_1
            2 -> R.drawable.main_page_card_bg_2
            3 -> R.drawable.main_page_card_bg_4
            4 -> R.drawable.main_page_card_bg_5
            else -> R.drawable.main_page_card_bg_1
        }
    }

    @DrawableRes
    override fun getMainPageIconBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.main_page_running_icon_bg_1
            2 -> R.drawable.main_page_running_icon_bg_2
            3 -> R.drawable.main_page_running_icon_bg_3
            4 -> R.drawable.main_page_running_icon_bg_4
            else -> R.drawable.main_page_running_icon_bg_1
        }
    }

    @DrawableRes
    override fun getLastCardIconBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.last_card_running_icon_bg_1
            2 -> R.drawable.last_card_running_icon_bg_2
            3 -> R.drawable.last_card_running_icon_bg_3
            4 -> R.drawable.last_card_running_icon_bg_4
            else -> R.drawable.last_card_running_icon_bg_1
        }
    }

    @DrawableRes
    override fun getMainPageTipSrc(level: Int, subType: Int): Int {

        // Levels 1 and 2 share one tip drawable; only levels 3 and 4 have their own.
        return when (level) {
            1 -> R.drawable.main_page_running_tip_1_2
            2 -> R.drawable.main_page_running_tip_1_2
            3 -> R.drawable.main_page_running_tip_3
            4 -> R.drawable.main_page_running_tip_4
            else -> R.drawable.main_page_running_tip_1_2
        }
    }

    override fun getCardMainString(showingData: NewCardData): String {
        // Both the 1..4 range and a non-empty levelDesc are required. For example, level 3 with
        // levelDesc "X" yields "3级 X", while level 5 or an empty levelDesc yields the fixed
        // no-data message. The data's type is passed as subType, which getLevelDescription
        // ignores.
        if (showingData.level in 1..4 && !showingData.levelDesc.isNullOrEmpty()) {
            return getLevelDescription(showingData.level, showingData.type) + " " + showingData.levelDesc
        }
        return "该地暂无跑步指数数据"
    }

    override fun getNormalCardBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.lastscreen_card_subhead_green_bg_l1
            2 -> R.drawable.lastscreen_card_subhead_green_bg_l2
            3 -> R.drawable.lastscreen_card_subhead_orange_bg
            4 -> R.drawable.lastscreen_card_subhead_red_bg
            else -> R.drawable.lastscreen_card_subhead_green_bg_l1
        }
    }

    override fun getRecommendButtonBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.recommend_card_button_green_bg_l1
            2 -> R.drawable.recommend_card_button_green_bg_l2
            3 -> R.drawable.recommend_card_button_orange_bg
            4 -> R.drawable.recommend_card_button_red_bg
            else -> R.drawable.recommend_card_button_green_bg_l1
        }
    }

    /**
     * Out-of-range levels read as level 1 here as well, though getCardMainString only calls this
     * for levels 1..4.
     */
    override fun getLevelDescription(level: Int, subType: Int): String {
        return when (level) {
            1 -> "1级"
            2 -> "2级"
            3 -> "3级"
            4 -> "4级"
            else -> "1级"
        }
    }
}
