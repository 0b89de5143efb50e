/*
 * Wraps the SDK's splash ad callbacks so that subclasses always get them on the main thread. Each
 * SDK callback logs the current thread name and then checks where it is running. On the main
 * thread it calls the matching Mj method directly. On any other thread it posts that call to the
 * main-thread executor, so the call runs later, after the SDK callback has returned. Subclasses
 * implement the six Mj methods instead of the SDK ones.
 */
package com.dradenix.mjad.splash.view

import com.dradenix.mjad.third.gdt.isMainThread
import com.dradenix.mjad.util.AdExecutors
import com.dradenix.tool.log.MJLogger
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

abstract class MJGDTSplashAdListener : SplashADListener{
    val TAG = "MJGDTSplash"
    override fun onADClicked() {
        MJLogger.d(TAG, "onNoAD: ${Thread.currentThread()?.name ?: "empty"}")
        // The direct call avoids an extra hop through the executor when the SDK already calls back
        // on the main thread.
        if (Thread.currentThread().isMainThread()) {
            onADClickedMj()
        } else {
            AdExecutors.getInstance().mainThread().execute { onADClickedMj() }
        }
    }

    override fun onADDismissed() {
        MJLogger.d(TAG, "onNoAD: ${Thread.currentThread()?.name ?: "empty"}")
        if (Thread.currentThread().isMainThread()) {
            onADDismissedMj()
        } else {
            AdExecutors.getInstance().mainThread().execute { onADDismissedMj() }
        }
    }

    override fun onADExposure() {
        MJLogger.d(TAG, "onNoAD: ${Thread.currentThread()?.name ?: "empty"}")
        if (Thread.currentThread().isMainThread()) {
            onADExposureMj()
        } else {
            AdExecutors.getInstance().mainThread().execute { onADExposureMj() }
        }
    }

    override fun onADPresent() {
        MJLogger.d(TAG, "onNoAD: ${Thread.currentThread()?.name ?: "empty"}")
        if (Thread.currentThread().isMainThread()) {
            onADPresentMj()
        } else {
            AdExecutors.getInstance().mainThread().execute { onADPresentMj() }
        }
    }

    override fun onADTick(millisUntilFinish: Long) {
        MJLogger.d(TAG, "onNoAD: ${Thread.currentThread()?.name ?: "empty"}")
        if (Thread.currentThread().isMainThread()) {
            onADTickMj(millisUntilFinish)
        } else {
            // The remaining time is captured by the lambda, so the posted tick carries the value
            // from when the SDK reported it.
            AdExecutors.getInstance().mainThread().execute { onADTickMj(millisUntilFinish) }
        }
    }

    override fun onNoAD(adError: AdError?) {
        MJLogger.d(TAG, "onNoAD: ${Thread.currentThread()?.name ?: "empty"}")
        if (Thread.currentThread().isMainThread()) {
            onNoADMj(adError)
        } else {
            // The error object is captured as received and may be null.
            AdExecutors.getInstance().mainThread().execute { onNoADMj(adError) }
        }
    }

    /**
     * Implementations of these methods may safely touch views because they only run on the main
     * thread.
     */
    abstract fun onADDismissedMj()
    abstract fun onADExposureMj()
    abstract fun onADPresentMj()
    abstract fun onNoADMj(adError: AdError?)
    abstract fun onADClickedMj()
    abstract fun onADTickMj(l: Long)
}
