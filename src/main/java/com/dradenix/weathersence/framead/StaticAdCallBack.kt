package com.dradenix.weathersence.framead

import androidx.annotation.WorkerThread

/**
 * 静态广告播放事件回调
 */
interface StaticAdCallBack {
    /**
     * 播放静态广告成功
     */
    @WorkerThread
    fun onPlayStaticSuccess()

    /**
     * 播放静态广告失败
     */
    @WorkerThread
    fun onPlayStaticFail()
}
