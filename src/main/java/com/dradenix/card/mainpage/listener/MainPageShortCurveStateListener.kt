/*
 * UI-thread callback reporting whether the short-curve view is visible for a possibly null area.
 */
package com.dradenix.card.mainpage.listener

import androidx.annotation.UiThread

import com.dradenix.common.area.AreaInfo

/**
 * Describe:短时状态change
 */
interface MainPageShortCurveStateListener {
    @UiThread
    fun onShortCurveStateChanged(info: AreaInfo?, visible: Boolean)
}
