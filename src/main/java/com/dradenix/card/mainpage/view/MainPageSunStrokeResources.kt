/*
 * Supplies the heatstroke card's visuals and texts for the main page and the last screen by
 * mapping a level to drawables, colours and fixed strings. Every level-based getter maps 1 to 5 to
 * their own resources and sends any other value, including 0 or negatives, to the level 1
 * resource; subType is accepted but never read. The two text getters both branch on whether the
 * card's levelDesc is empty, so a card without one shows only fallback text. The class keeps no
 * state, so its getters can be called in any order.
 */
package com.dradenix.card.mainpage.view

import android.text.TextUtils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

class MainPageSunStrokeResources : AbsMainPageResources {

    /**
     * Levels 1 and 2 use two green backgrounds, 3 yellow, 4 orange and 5 red; for example level 7
     * falls into else and gets the level 1 green background.
     */
    override fun getRecommendButtonBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.recommend_card_button_green_bg_l1
            2 -> R.drawable.recommend_card_button_green_bg_l2
            3 -> R.drawable.recommend_card_button_yellow_bg
            4 -> R.drawable.recommend_card_button_orange_bg
            5 -> R.drawable.recommend_card_button_red_bg
            else -> {
                R.drawable.recommend_card_button_green_bg_l1
            }
        }
    }

    /**
     * Returns the same fixed label for every level and subType.
     */
    override fun getLevelDescription(level: Int, subType: Int): String {
        return "等级"
    }

    override fun getCardTitle(level: Int, subType: Int): String {
        return "中暑"
    }

    @DrawableRes
    override fun getIconSrc(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.main_page_sunstroke_level1
            2 -> R.drawable.main_page_sunstroke_level2
            3 -> R.drawable.main_page_sunstroke_level3
            4 -> R.drawable.main_page_sunstroke_level4
            5 -> R.drawable.main_page_sunstroke_level5
            else -> R.drawable.main_page_sunstroke_level1
        }
    }


    override fun getNormalCardBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.lastscreen_card_subhead_green_bg_l1
            2 -> R.drawable.lastscreen_card_subhead_green_bg_l2
            3 -> R.drawable.lastscreen_card_subhead_yellow_bg
            4 -> R.drawable.lastscreen_card_subhead_orange_bg
            5 -> R.drawable.lastscreen_card_subhead_red_bg
            else -> R.drawable.lastscreen_card_subhead_green_bg_l1
        }
    }

    /**
     * Colour ids follow the same level order as the background getters, with the same level 1
     * fallback.
     */
    @ColorRes
    override fun getCardDesColor(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.color.card_color_green1
            2 -> R.color.card_color_green2
            3 -> R.color.card_color_yellow
            4 -> R.color.card_color_orange
            5 -> R.color.card_color_red
            else -> {
                R.color.card_color_green1
            }
        }
    }

    /**
     * The description is the current city name rather than card text, and only when levelDesc is
     * non-empty; an empty levelDesc and a null current area from MJAreaManager both give the same
     * retry text.
     */
    override fun getCardDesString(showingData: NewCardData): String {
        return if (!TextUtils.isEmpty(showingData.levelDesc)) {
            val areaInfo = MJAreaManager.getCurrentArea() ?: return "请稍后再试..."
            areaInfo.cityName
        } else {
            "请稍后再试..."
        }
    }

    /**
     * Shows levelDesc itself, or a fixed no-data message when it is null or empty, using the same
     * test as getCardDesString.
     */
    override fun getCardMainString(showingData: NewCardData): String {
        return if (!TextUtils.isEmpty(showingData.levelDesc)) {
            showingData.levelDesc
        } else {
            "该地暂无中暑预报数据"
        }
    }

    @DrawableRes
    override fun getViewBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.main_page_card_bg_1
            2 -> R.drawable.main_page_card_bg_2
            3 -> R.drawable.main_page_card_bg_3
            4 -> R.drawable.main_page_card_bg_4
            5 -> R.drawable.main_page_card_bg_5
            else -> R.drawable.main_page_card_bg_1
        }
    }

    @DrawableRes
    override fun getMainPageTipSrc(level: Int, subType: Int): Int {
        // One tip drawable is used for every level.
        return R.drawable.main_page_sunstroke_tip
    }


    @DrawableRes
    override fun getMainPageIconBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.main_page_sunstroke_icon_bg_1
            2 -> R.drawable.main_page_sunstroke_icon_bg_2
            3 -> R.drawable.main_page_sunstroke_icon_bg_3
            4 -> R.drawable.main_page_sunstroke_icon_bg_4
            5 -> R.drawable.main_page_sunstroke_icon_bg_5
            else -> R.drawable.main_page_sunstroke_icon_bg_1
        }
    }

    @DrawableRes
    override fun getLastCardIconBG(level: Int, subType: Int): Int {
        return when (level) {
            1 -> R.drawable.last_card_sunstroke_icon_bg_1
            2 -> R.drawable.last_card_sunstroke_icon_bg_2
            3 -> R.drawable.last_card_sunstroke_icon_bg_3
            4 -> R.drawable.last_card_sunstroke_icon_bg_4
            5 -> R.drawable.last_card_sunstroke_icon_bg_5
            else -> R.drawable.last_card_sunstroke_icon_bg_1
        }
    }


}
