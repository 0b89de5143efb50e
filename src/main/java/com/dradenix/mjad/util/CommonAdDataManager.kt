/*
 * Keeps the latest ad data for each ad position, and runs one shared timer that switches a view
 * between shown and hidden with a fade. Every method is synchronized on this object. Only one
 * timer exists at a time, because each doTimerTask call disposes the previous timer first. Calling
 * it for a second view stops the cycle of the first view. stopTimerTask ends the cycle.
 */
package com.dradenix.mjad.util

import android.view.View
import android.view.animation.AlphaAnimation

import androidx.collection.SparseArrayCompat

import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.tool.log.MJLogger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

object CommonAdDataManager {
    private val adDataByPosition: SparseArrayCompat<AdCommon> = SparseArrayCompat()
    const val TAG = "CommonAdDataManager"
    private var timerTask: Disposable? = null
    @Synchronized
    fun getAdData(adPosition: Int): AdCommon? {
        // Returns null for a position that was never stored or was stored as null.
        val adCommon: AdCommon? = adDataByPosition[adPosition]
        MJLogger.i(TAG, "getAdData adCommon:" + (adCommon?.toString() ?: ""))
        return adCommon
    }

    @Synchronized
    fun updateAdData(adPosition: Int, adCommon: AdCommon?) {
        MJLogger.i(TAG, "updateAdData adPosition: $adPosition   adCommon: ${adCommon?.toString()}"
        )
        // Passing null stores null, so later getAdData calls for that position return null.
        adDataByPosition.put(adPosition, adCommon)
    }

    @Synchronized
    fun doTimerTask(adCommon: AdCommon, isShowView: Boolean, view: View) {
        // Disposing first means an earlier cycle cannot keep toggling the same view or another
        // view.
        timerTask?.dispose()
        timerTask = null
        if (isShowView) {
            timerTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .map({ aLong -> aLong + 1 })
                    .filter({ aLong -> aLong.toInt() == adCommon.showDuration / 1000 })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        aLong ->
                        MJLogger.d("cl_test_feed_icon", "showTime aLong: $aLong")
                        startAlphaBreathAnimation(view, 1.0F, 0.0F)
                        view.setVisibility(View.INVISIBLE)
                        // The callback starts the opposite phase. Synchronized locks are
                        // reentrant, so calling back in does not deadlock, and it replaces the
                        // timer that is running now.
                        doTimerTask(adCommon, false, view)
                    }
        } else {
            timerTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .map({ aLong -> aLong + 1 })
                    .filter({ aLong -> aLong.toInt() == adCommon.dieDuration / 1000 })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        aLong ->
                        MJLogger.d("cl_test_feed_icon", "unShowTime aLong: $aLong")
                        startAlphaBreathAnimation(view, 0.0F, 1.0F)
                        view.setVisibility(View.VISIBLE)
                        doTimerTask(adCommon, true, view)
                    }
        }
    }

    @Synchronized
    fun stopTimerTask() {
        timerTask?.dispose()
        timerTask = null
        MJLogger.d("cl_test_feed_icon", "stopTimerTask")
    }

    /**
     * 开启透明度呼吸灯动画
     */
    @Synchronized
    fun startAlphaBreathAnimation(view: View, startValue: Float, endValue: Float) {
        // fillAfter is not set, so when the fade ends the view returns to its own alpha. The
        // caller's visibility change decides the final state.
        val alphaAnimation = AlphaAnimation(startValue, endValue)
        alphaAnimation.setDuration(800)
        view.startAnimation(alphaAnimation)
    }
}
