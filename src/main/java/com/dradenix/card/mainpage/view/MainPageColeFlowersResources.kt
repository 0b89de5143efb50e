/*
 * Supplies the rape-flower forecast card's texts and drawables. Every colour and drawable is fixed
 * whatever the level or subType, while getLevelDescription maps level 1..4 to flowering stages
 * with not-yet-in-bloom as the fallback. The card texts depend on location, levelDesc and draft.
 */
package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.dradenix.card.R
import com.dradenix.http.card.NewCardData

class MainPageColeFlowersResources : AbsMainPageResources {

  override fun getCardTitle(level: Int, subType: Int): String {
    return "油菜花预报"
  }

  override fun getLevelDescription(level: Int, subType: Int): String {
    return when (level) {
      1 -> "未进入花期"
      2 -> "初开期"
      3 -> "盛开期"
      4 -> "花期结束"
      else -> "未进入花期"
    }
  }

  override fun getCardDesString(showingData: NewCardData): String {
    // Both location and levelDesc must be non-empty to show the location; otherwise the card
    // invites viewing other scenic spots.
    return if (showingData.location.isNullOrEmpty() || showingData.levelDesc.isNullOrEmpty()) {
      "点击查看其他油菜花景区"
    } else showingData.location
  }

  override fun getCardMainString(showingData: NewCardData): String {
    // Uses the same test as the description; on failure a non-empty draft wins over the fixed
    // no-spot-within-300km text, else 油菜花状态： plus levelDesc is shown.
    return if (showingData.location.isNullOrEmpty() || showingData.levelDesc.isNullOrEmpty()) {
      if (!showingData.draft.isNullOrEmpty()) {
        showingData.draft
      } else {
        "附近300km无油菜花景区信息"
      }
    } else {
      "油菜花状态：${showingData.levelDesc}"
    }
  }

  @ColorRes
  override fun getCardDesColor(level: Int, subType: Int): Int {
    return R.color.card_color_yellow
  }

  @DrawableRes
  override fun getIconSrc(level: Int, subType: Int): Int {
    return R.drawable.main_page_coleflowers_icon
  }

  @DrawableRes
  override fun getMainPageTipSrc(level: Int, subType: Int): Int {
    // Returns 0 instead of a drawable id, as no tip drawable is given for this card.
    return 0;
  }

  @DrawableRes
  override fun getViewBG(level: Int, subType: Int): Int {
    // A transparent colour serves as the card background.
    return android.R.color.transparent
  }

  @DrawableRes
  override fun getMainPageIconBG(level: Int, subType: Int): Int {
    return R.drawable.main_page_coleflowers_icon_bg
  }


  @DrawableRes
  override fun getLastCardIconBG(level: Int, subType: Int): Int {
    return R.drawable.last_card_coleflowers_icon_bg
  }

  override fun getNormalCardBG(level: Int, subType: Int): Int {
    return R.drawable.lastscreen_card_coleflowers_bg
  }

  override fun getRecommendButtonBG(level: Int, subType: Int): Int {
    return R.drawable.recommend_card_button_yellow_bg
  }
}
