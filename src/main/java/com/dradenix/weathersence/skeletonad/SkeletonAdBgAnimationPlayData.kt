package com.dradenix.weathersence.skeletonad

/**
 * @param showEgg  彩蛋是否可以显示
 * @param canClick 彩蛋是否可以点击
 */
class SkeletonAdBgAnimationPlayData(val showEgg: Boolean = true, val canClick: Boolean = true)
