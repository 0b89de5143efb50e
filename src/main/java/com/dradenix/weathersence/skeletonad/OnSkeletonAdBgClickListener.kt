package com.dradenix.weathersence.skeletonad

/**
 * 骨骼广告点击回调
 *
 */
interface OnSkeletonAdBgClickListener {
    /**
     * 骨骼广告被点击时回调
     *
     * @param eggId 彩蛋的id
     */
    fun onClick(eggId: Long)
}
