/*
 * Supplies the allergy card's texts, colours and drawables for the main page and the last screen,
 * chosen by a level in 1..4. Every level switch falls back to the level-1 value for any other
 * number, and subType is never read. The two card text methods ignore level and instead read
 * levelDesc and type from NewCardData.
 */
package com.dradenix.card.mainpage.view

import android.text.TextUtils

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

class MainPageAllergyResources : AbsMainPageResources {

  override fun getCardTitle(level: Int, subType: Int): String {
    return "过敏"
  }

  override fun getLevelDescription(level: Int, subType: Int): String {
    // Level 1..4 climbs from not prone to extremely prone; 0, negative or larger values read as
    // level 1.
    return when (level) {
      1 -> "不易发"
      2 -> "较易发"
      3 -> "易发"
      4 -> "极易发"
      else -> "不易发"
    }
  }

  /**
   * A null or empty levelDesc yields a try-later text; otherwise the allergen source comes from
   * type, e.g. type 1 gives 主要过敏源：植物花粉类.
   */
  override fun getCardDesString(showingData: NewCardData): String {
    return if (TextUtils.isEmpty(showingData.levelDesc)) {
      "请稍后再试..."
    } else {
      "主要过敏源：${describeAllergenSource(showingData.type)}"
    }
  }

  override fun getCardMainString(showingData: NewCardData): String {
    // Uses the same emptiness test as the description, so a missing levelDesc shows the
    // no-forecast text on both lines.
    return if (TextUtils.isEmpty(showingData.levelDesc)) {
      "该地暂无过敏预报数据"
    } else {
      showingData.levelDesc
    }
  }


  @ColorRes
  override fun getCardDesColor(level: Int, subType: Int): Int {
    return when (level) {
      1 -> R.color.card_color_green1
      2 -> R.color.card_color_yellow
      3 -> R.color.card_color_orange
      4 -> R.color.card_color_red
      else -> R.color.card_color_green1
    }
  }

  @DrawableRes
  override fun getIconSrc(level: Int, subType: Int): Int {
    return when (level) {
      1 -> R.drawable.main_page_allergy_icon_1
      2 -> R.drawable.main_page_allergy_icon_2
      3 -> R.drawable.main_page_allergy_icon_3
      4 -> R.drawable.main_page_allergy_icon_4
      else -> R.drawable.main_page_allergy_icon_1
    }
  }

  @DrawableRes
  override fun getViewBG(level: Int, subType: Int): Int {
    return when (level) {
      1 -> R.drawable.main_page_card_bg_1
      // Levels 2, 3 and 4 map to backgrounds 3, 4 and 5, so the background file numbers do not
      // track the level.
      2 -> R.drawable.main_page_card_bg_3
      3 -> R.drawable.main_page_card_bg_4
      4 -> R.drawable.main_page_card_bg_5
      else -> R.drawable.main_page_card_bg_1
    }
  }

  @DrawableRes
  override fun getMainPageIconBG(level: Int, subType: Int): Int {
    return when (level) {
      1 -> R.drawable.main_page_allergy_icon_bg_1
      2 -> R.drawable.main_page_allergy_icon_bg_2
      3 -> R.drawable.main_page_allergy_icon_bg_3
      4 -> R.drawable.main_page_allergy_icon_bg_4
      else -> R.drawable.main_page_allergy_icon_bg_1
    }
  }

  /**
   * Level is ignored; one tip drawable serves all levels.
   */
  @DrawableRes
  override fun getMainPageTipSrc(level: Int, subType: Int): Int {
    return R.drawable.main_page_allergy_tip
  }

  @DrawableRes
  override fun getLastCardIconBG(level: Int, subType: Int): Int {
    return when (level) {
      1 -> R.drawable.last_card_allergy_icon_bg_1
      2 -> R.drawable.last_card_allergy_icon_bg_2
      3 -> R.drawable.last_card_allergy_icon_bg_3
      4 -> R.drawable.last_card_allergy_icon_bg_4
      else -> R.drawable.last_card_allergy_icon_bg_1
    }
  }

  /**
   * Subhead strip drawables follow the same green, yellow, orange, red order as getCardDesColor.
   */
  override fun getNormalCardBG(level: Int, subType: Int): Int {
    return when (level) {
      1 -> R.drawable.lastscreen_card_subhead_green_bg_l1
      2 -> R.drawable.lastscreen_card_subhead_yellow_bg
      3 -> R.drawable.lastscreen_card_subhead_orange_bg
      4 -> R.drawable.lastscreen_card_subhead_red_bg
      else -> R.drawable.lastscreen_card_subhead_green_bg_l1
    }
  }

  override fun getRecommendButtonBG(level: Int, subType: Int): Int {
    return when (level) {
      1 -> R.drawable.recommend_card_button_green_bg_l1
      2 -> R.drawable.recommend_card_button_yellow_bg
      3 -> R.drawable.recommend_card_button_orange_bg
      4 -> R.drawable.recommend_card_button_red_bg
      else -> R.drawable.recommend_card_button_green_bg_l1
    }
  }


  /**
   * Maps the allergen type code to a label; 0 and any unknown code both give 无 (none).
   */
  private fun describeAllergenSource(type: Int): String {
    return when (type) {
      0 -> "无"
      1 -> "植物花粉类"
      2 -> "空气污染类"
      else -> "无"
    }
  }


}
