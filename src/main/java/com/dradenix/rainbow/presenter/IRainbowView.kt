/*
 * Declares the callbacks a rainbow screen implements so its presenter can deliver forecast data, a
 * first page or later page of picture data, an empty result or a no-network state.
 */
package com.dradenix.rainbow.presenter

import com.dradenix.base.MJPresenter
import com.dradenix.rainbow.data.RainbowCombinedData
import com.dradenix.rainbow.data.RainbowForeData

interface IRainbowView : MJPresenter.ICallback {
    /**
     * 展示预报数据
     */
    fun onRefreshFore(foreData: RainbowForeData?)

    /**
     * 彩虹数据和其他数据准备就绪，可以进行展示
     */
    fun onDataReady(combinedData: RainbowCombinedData)

    /**
     * 分页加载的更多数据
     */
    fun onMorePictureData(combinedData: RainbowCombinedData)

    /**
     * 彩虹无数据
     */
    fun onNoData()

    /**
     * 无网络
     */
    fun onNoNet()
}
