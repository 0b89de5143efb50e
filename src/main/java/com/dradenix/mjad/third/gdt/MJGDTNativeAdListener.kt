/*
 * Adapts the GDT NativeAD listener so that subclasses receive each callback through a matching
 * abstract Mj method. Each override logs the calling thread's name. It then calls its Mj
 * counterpart directly when the current thread reports isMainThread, and otherwise hands the call
 * to the executor returned by AdExecutors' mainThread(). Subclasses implement only the Mj methods;
 * overriding the SDK methods would bypass the logging and the thread handoff.
 */
package com.dradenix.mjad.third.gdt

import com.dradenix.mjad.util.AdExecutors
import com.dradenix.tool.log.MJLogger
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

/**
 * Description 广点通原生广告监听包装
 */
abstract class MJGDTNativeAdListener : NativeAD.NativeAdListener {
    val TAG = "MJGDTNative"
    override fun onADLoaded(nativeADDataRefs: List<@JvmSuppressWildcards NativeADDataRef>?) {
        MJLogger.d(TAG, "onADLoaded: " + (Thread.currentThread()?.name ?: "empty"))
        // On the main thread nothing is queued, so the Mj call finishes before onADLoaded returns;
        // from any other thread it runs later, after this method has already returned.
        if (Thread.currentThread().isMainThread) {
            onADLoadedMj(nativeADDataRefs)
        } else {
            AdExecutors.getInstance().mainThread().execute(Runnable {
                onADLoadedMj(nativeADDataRefs)
            })
        }
    }

    override fun onNoAD(adError: AdError?) {
        MJLogger.d(TAG, "onNoAD: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onNoADMj(adError)
        } else {
            AdExecutors.getInstance().mainThread().execute(Runnable {
                onNoADMj(adError)
            })
        }
    }

    override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
        MJLogger.d(TAG, "onADError: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADErrorMj(nativeADDataRef, adError)
        } else {
            AdExecutors.getInstance().mainThread().execute {
                onADErrorMj(nativeADDataRef, adError)
            }
        }
    }

    override fun onADStatusChanged(nativeADDataRef: NativeADDataRef?) {
        MJLogger.d(TAG, "onADStatusChanged: " + (Thread.currentThread()?.name ?: "empty"))
        if (Thread.currentThread().isMainThread) {
            onADStatusChangedMj(nativeADDataRef)
        } else {
            AdExecutors.getInstance().mainThread().execute(Runnable {
                onADStatusChangedMj(nativeADDataRef)
            })
        }
    }

    /***以下抽象方法含义和[NativeAD.NativeAdListener]一致*/
    abstract fun onADLoadedMj(nativeADDataRefs: List<@JvmSuppressWildcards NativeADDataRef>?)

    abstract fun onNoADMj(adError: AdError?)

    abstract fun onADErrorMj(nativeADDataRef: NativeADDataRef?, adError: AdError?)

    abstract fun onADStatusChangedMj(nativeADDataRef: NativeADDataRef?)
}
