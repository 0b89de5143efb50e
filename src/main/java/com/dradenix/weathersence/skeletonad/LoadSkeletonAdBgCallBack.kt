package com.dradenix.weathersence.skeletonad

import androidx.annotation.WorkerThread

interface LoadSkeletonAdBgCallBack {
    /**
     * 加载骨骼文件失败的回调
     *
     * @param eggId
     * @param e
     */
    @WorkerThread
    fun onLoadResourceFailed(eggId: Long, e: Exception)

    /**
     * 加载骨骼文件成功的回调
     *
     * @param eggId
     */
    @WorkerThread
    fun onLoadResourceSuccess(eggId: Long)
}
