package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.dradenix.card.R
import com.dradenix.card.util.LastScreenHelper
import com.dradenix.http.card.NewCardData
import com.dradenix.tool.DateFormatTool

/**
 * Supplies the rainbow card's texts and drawables. Every colour and drawable is fixed. The texts
 * depend on the report time, location and type in NewCardData.
 */
class MainPageRainbowResources : AbsMainPageResources {

  override fun getCardTitle(level: Int, subType: Int): String {
    return "彩虹"
  }

  override fun getLevelDescription(level: Int, subType: Int): String {
    // Returns an empty level description for every level.
    return ""
  }

  override fun getCardDesString(showingData: NewCardData): String {
    // A time of zero is checked before location, so zero time shows the try-later text even when a
    // location is present.
    if (showingData.time.toInt() == 0) {
      return "请稍后再试..."
    }
    if (showingData.location.isNullOrEmpty()) {
      return "还没有报告，再等等..."
    }
    // Formats the report time as hour:minute; type 1 adds a yesterday prefix, e.g. 08:30 with type
    // 1 gives 昨天08:30分 报告.
    val time = DateFormatTool.format(showingData.time, "HH:mm")
    return if (showingData.type == 1) {
      "昨天${time}分 报告"
    } else {
      "${time}分 报告"
    }
  }

  override fun getCardMainString(showingData: NewCardData): String {
    // Mirrors the description's order: zero time means no data, and an empty location means no
    // report within 24 hours nationwide.
    if (showingData.time.toInt() == 0) {
      return "暂无彩虹报告数据"
    }
    if (showingData.location.isNullOrEmpty()) {
      return "24小时内全国无彩虹报告"
    }
    // The location passes through LastScreenHelper.handleText before 出现彩虹 (rainbow appears) is
    // appended.
    return "${LastScreenHelper.handleText(showingData.location)} 出现彩虹"
  }

  @ColorRes
  override fun getCardDesColor(level: Int, subType: Int): Int {
    return R.color.rainbow_bg
  }

  @DrawableRes
  override fun getIconSrc(level: Int, subType: Int): Int {
    return R.drawable.main_page_rainbow_icon
  }

  @DrawableRes
  override fun getViewBG(level: Int, subType: Int): Int {
    return R.drawable.main_page_rainbow_bg
  }

  @DrawableRes
  override fun getMainPageIconBG(level: Int, subType: Int): Int {
    return R.drawable.main_page_rainbow_icon_bg
  }

  @DrawableRes
  override fun getMainPageTipSrc(level: Int, subType: Int): Int {
    return R.drawable.main_page_rainbow_tip
  }

  @DrawableRes
  override fun getLastCardIconBG(level: Int, subType: Int): Int {
    return R.drawable.last_card_rainbow_icon_bg
  }

  override fun getNormalCardBG(level: Int, subType: Int): Int {
    return R.drawable.lastscreen_card_subhead_rainbow_bg
  }

  override fun getRecommendButtonBG(level: Int, subType: Int): Int {
    return R.drawable.recommend_card_button_rainbow_bg
  }
}
