package com.dradenix.card.mainpage.listener

import androidx.annotation.UiThread

import com.dradenix.common.area.AreaInfo

/**
 * Function:广告蛋状态改变监听
 */
interface AdEggStateListener {

    //显隐状态改变回调
    @UiThread
    fun onAdEggStateChanged(info: AreaInfo?, visible: Boolean)
}
