/*
 * Chooses how a skeleton ad appears in the theme ad slot.
 */
package com.dradenix.weathersence.skeletonad

enum class SkeletonAdType {
    /**
     * 彩蛋广告，在主题广告位上显示彩蛋，不显示骨骼
     */
    EGG,
    /**
     * 用骨骼来做背景的广告，在主题广告位上显示骨骼
     */
    NEW_BACKGROUND
}
