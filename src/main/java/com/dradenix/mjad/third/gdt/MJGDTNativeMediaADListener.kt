/*
 * Wraps the GDT NativeMediaAD listener in the same way for seven SDK callbacks (loaded, no ad,
 * status change, error, click, video loaded and exposure), forwarding each one to an abstract Mj
 * method. Each override logs the current thread's name. It runs the Mj method inline when the
 * thread reports isMainThread, and otherwise passes it as a lambda to the executor from
 * AdExecutors' mainThread(). Callbacks that arrive off the main thread are queued, so their Mj
 * calls run after the SDK method returns, in whatever order that executor runs them.
 */
package com.dradenix.mjad.third.gdt

import com.dradenix.mjad.util.AdExecutors
import com.dradenix.tool.log.MJLogger
import com.qq.e.ads.nativ.NativeMediaAD
import com.qq.e.ads.nativ.NativeMediaADData
import com.qq.e.comm.util.AdError

/**
 * Description 广点通原生模板广告监听包装
 */
abstract class MJGDTNativeMediaADListener : NativeMediaAD.NativeMediaADListener {
    val TAG = "MJGDTNativeMedia"
    /**
     * The SDK hands over a MutableList, while onADLoadedMj takes a read-only List, so subclasses
     * receive the same list object through a type that exposes no mutators.
     */
    override fun onADLoaded(adList: MutableList<NativeMediaADData>?) {
        MJLogger.d(TAG, "onADLoaded: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADLoadedMj(adList)
        } else {
            AdExecutors.getInstance().mainThread().execute {
                onADLoadedMj(adList)
            }
        }
    }

    override fun onNoAD(error: AdError?) {
        MJLogger.d(TAG, "onNoAD: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onNoADMj(error)
        } else {
            AdExecutors.getInstance().mainThread().execute {
                onNoADMj(error)
            }
        }
    }

    override fun onADStatusChanged(nativeMediaADData: NativeMediaADData?) {
        MJLogger.d(TAG, "onADStatusChanged: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADStatusChangedMj(nativeMediaADData)

        } else {
            AdExecutors.getInstance().mainThread().execute {
                onADStatusChangedMj(nativeMediaADData)
            }
        }
    }

    override fun onADError(nativeMediaADData: NativeMediaADData?, error: AdError?) {
        MJLogger.d(TAG, "onADError: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADErrorMj(nativeMediaADData, error)
        } else {
            AdExecutors.getInstance().mainThread().execute {
                onADErrorMj(nativeMediaADData, error)
            }
        }
    }

    /**
     * A click that arrives on a worker thread reaches onADClickedMj only when the mainThread()
     * executor runs it, so any state read there reflects that later moment.
     */
    override fun onADClicked(nativeMediaADData: NativeMediaADData?) {
        MJLogger.d(TAG, "onADClicked: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADClickedMj(nativeMediaADData)
        } else {
            AdExecutors.getInstance().mainThread().execute {
                onADClickedMj(nativeMediaADData)
            }
        }
    }

    override fun onADVideoLoaded(nativeMediaADData: NativeMediaADData?) {
        MJLogger.d(TAG, "onADVideoLoaded: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADVideoLoadedMj(nativeMediaADData)
        } else {
            AdExecutors.getInstance().mainThread().execute {
                onADVideoLoadedMj(nativeMediaADData)
            }
        }
    }

    override fun onADExposure(nativeMediaADData: NativeMediaADData?) {
        MJLogger.d(TAG, "onADExposure: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADExposureMj(nativeMediaADData)
        } else {
            AdExecutors.getInstance().mainThread().execute {
                onADExposureMj(nativeMediaADData)
            }
        }
    }

    /***以下抽象方法含义和[NativeMediaAD.NativeMediaADListener]一致*/
    abstract fun onADLoadedMj(adList: List<@JvmSuppressWildcards NativeMediaADData>?)

    /**
     * Like every Mj method here, this one receives the SDK's argument unchanged, including null,
     * so implementations must handle a null AdError, ad data or list themselves.
     */
    abstract fun onNoADMj(error: AdError?)

    abstract fun onADStatusChangedMj(nativeMediaADData: NativeMediaADData?)

    abstract fun onADErrorMj(nativeMediaADData: NativeMediaADData?, error: AdError?)

    abstract fun onADClickedMj(nativeMediaADData: NativeMediaADData?)

    abstract fun onADVideoLoadedMj(nativeMediaADData: NativeMediaADData?)

    abstract fun onADExposureMj(nativeMediaADData: NativeMediaADData?)
}
