/*
 * Declares what a host calls to load skeleton ad eggs, remove them, set or clear the click
 * listener, and query the current animations.
 */
package com.dradenix.weathersence.skeletonad

/**
 * 彩蛋资源加载/removeAdEgg/remove 回调执行在GL线程，不可做主线程操作
 *
 */
interface SkeletonAdBgBridge {
    /**
     * 加载骨骼文件
     *
     * @param resourcePathSkeleton 资源路径
     */
    fun loadSkeletonResource(resourcePathSkeleton: SkeletonAdBgResourceWrapper, callback: SkeletonAdBgCallBack)

    /**
     * 移除广告彩蛋
     */
    fun removeAdEgg(adType: SkeletonAdType)

    /**
     * Takes no type argument, unlike remove and removeAdEgg.
     */
    fun removeAll()

    /**
     * 根据类型，移除彩蛋广告
     *
     * @param adType
     */
    fun remove(adType: SkeletonAdType)

    /**
     * 设置骨骼点击回调
     *
     * @param onSkeletonAdBgClickListener
     */
    fun setOnClickListener(onSkeletonAdBgClickListener: OnSkeletonAdBgClickListener)

    /**
     * 清除骨骼点击回调
     */
    fun clearOnClickListener()

    fun getCurrentPlayAnimation(): Array<String>
}
