package com.dradenix.weathersence.skeletonad

import androidx.annotation.WorkerThread

/**
 * Default empty bodies let implementers override only what they need. Calls come from the IO
 * coroutine or the Gdx render thread.
 */
interface SkeletonAdBgCallBack {

    /**
     * 加载资源成功
     * @param eggId 蛋id，用来对应上id，区分不同蛋
     */
    @WorkerThread
    fun onLoadResourceSuccess(eggId: Long) {

    }

    /**
     * 加载资源失败
     * @param eggId 蛋id，用来对应上id，区分不同蛋
     * @param e 失败原因
     */
    @WorkerThread
    fun onLoadResourceFailed(eggId: Long, e: Exception) {

    }

    /**
     * 播放开始
     * @param eggId 蛋id
     */
    @WorkerThread
    fun onPlaySuccess(eggId: Long) {

    }

    /**
     * 播放失败
     * @param eggId 蛋id，用来对应上id，区分不同蛋
     * @param e 失败原因
     */
    @WorkerThread
    fun onPlayFailed(eggId: Long, e: Exception) {

    }

}
