/*
 * Supplies the maple-leaf card's texts and drawables. Each colour, drawable, title and level
 * method returns one fixed value whatever the level or subType. Only the card texts vary with
 * levelDesc.
 */
package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

class MainPageRedLeavesResources : AbsMainPageResources {

  override fun getCardTitle(level: Int, subType: Int): String {
    return "枫叶"
  }

  override fun getLevelDescription(level: Int, subType: Int): String {
    // Returns the fixed 枫叶状态 (maple status) label for every level.
    return "枫叶状态"
  }

  override fun getCardDesString(showingData: NewCardData): String {
    // A non-empty levelDesc shows the current area's city name from MJAreaManager rather than any
    // field of showingData; a null area or null city name falls back to the try-later text.
    return if (showingData.levelDesc.isNullOrEmpty()) {
      "请稍后再试..."
    } else {
      MJAreaManager.getCurrentArea()?.cityName ?: "请稍后再试..."
    }
  }

  override fun getCardMainString(showingData: NewCardData): String {
    // A null or empty levelDesc gives the no-forecast text; otherwise levelDesc follows the 枫叶状态：
    // prefix.
    return if (showingData.levelDesc.isNullOrEmpty()) {
      "该地暂无枫叶预报数据"
    } else {
      "枫叶状态：${showingData.levelDesc}"
    }
  }

  @ColorRes
  override fun getCardDesColor(level: Int, subType: Int): Int {
    return R.color.red_leaves_bg
  }

  @DrawableRes
  override fun getIconSrc(level: Int, subType: Int): Int {
    return R.drawable.main_page_redleave_icon
  }

  @DrawableRes
  override fun getViewBG(level: Int, subType: Int): Int {
    return R.drawable.main_page_redleaves_bg
  }

  @DrawableRes
  override fun getMainPageTipSrc(level: Int, subType: Int): Int {
    return R.drawable.main_page_redleave_tip
  }

  @DrawableRes
  override fun getMainPageIconBG(level: Int, subType: Int): Int {
    return R.drawable.main_page_redleave_icon_bg
  }

  @DrawableRes
  override fun getLastCardIconBG(level: Int, subType: Int): Int {
    return R.drawable.last_card_redleave_icon_bg
  }

  override fun getNormalCardBG(level: Int, subType: Int): Int {
    return R.drawable.lastscreen_card_subhead_leaves_bg
  }

  override fun getRecommendButtonBG(level: Int, subType: Int): Int {
    return R.drawable.recommend_card_button_leaves_bg
  }
}
