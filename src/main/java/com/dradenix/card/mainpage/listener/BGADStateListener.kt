/*
 * UI-thread callback reporting whether the background ad is visible for a possibly null area.
 */
package com.dradenix.card.mainpage.listener

import androidx.annotation.UiThread

import com.dradenix.common.area.AreaInfo

/**
 * Describe:背景广告状态change
 */
interface BGADStateListener {
    @UiThread
    fun onADBGStateChange(info: AreaInfo?, visible: Boolean)
}
