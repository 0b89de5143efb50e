/*
 * Callbacks reporting whether a background ad animation played; both are annotated to run on a
 * worker thread.
 */
package com.dradenix.weathersence.framead;

import androidx.annotation.WorkerThread;

/**
 * 背景广告动画播放状态监听
 */
public interface BgAdAnimationPlayListener {
    @WorkerThread
    void onPlaySuccess();

    @WorkerThread
    void onPlayFail();
}
