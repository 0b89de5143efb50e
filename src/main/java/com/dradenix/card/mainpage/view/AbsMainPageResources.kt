package com.dradenix.card.mainpage.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.dradenix.http.card.NewCardData

/**
 * Per-card-type provider of texts and resources; level and subType select the variant, and
 * implementations decide how out-of-range values fall back.
 */
interface AbsMainPageResources {

    /**
     * 图标 显示 title
     */
    fun getCardTitle(level: Int, subType: Int): String


    /**
     * 等级描述
     */
    fun getLevelDescription(level: Int, subType: Int): String

    /**
     * Secondary line of the card, built from the card data rather than from level alone.
     */
    fun getCardDesString(showingData: NewCardData): String

  /**
   * 卡片主Str  "过敏级别" , 用于主标题的呈现
   */
  fun getCardMainString(showingData: NewCardData): String

  /**
   * Returns a color resource id, not a resolved color; callers must resolve it against a Context.
   */
  @ColorRes
  fun getCardDesColor(level: Int, subType: Int): Int

  /**
   * 主页面底部 图标 Src  数据
   *
   * @param level [1,2,3,4]
   * @return 资源
   */
  @DrawableRes
  fun getIconSrc(level: Int, subType: Int): Int

  /**
   * 主页面 图标 背景
   *
   * @param level 等级
   */
  @DrawableRes
  fun getMainPageIconBG(level: Int, subType: Int): Int

  /**
   * 主页面 卡片背景
   *
   * @param level 等级
   */
  @DrawableRes
  fun getViewBG(level: Int, subType: Int): Int

  /**
   * 主页面 气泡 Src资源
   *
   * @param level 等级
   */
  @DrawableRes
  @Deprecated(message = "首页卡片已移除")
  fun getMainPageTipSrc(level: Int, subType: Int): Int

  /**
   * 最后一屏卡片 图标背景
   */
  @DrawableRes
  fun getLastCardIconBG(level: Int, subType: Int): Int

  /**
   * 最后一屏卡片 里面小条色值
   */
  @DrawableRes
  fun getNormalCardBG(level: Int, subType: Int): Int

  /**
   * 最后一屏 卡片 推荐按钮的 背景
   */
  @DrawableRes
  fun getRecommendButtonBG(level: Int, subType: Int): Int
}
