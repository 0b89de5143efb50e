/*
 * UI-thread callback reporting whether the top avatar window is shown for an area.
 */
package com.dradenix.card.mainpage.listener

import androidx.annotation.UiThread

import com.dradenix.common.area.AreaInfo

/**
 * Function: 顶部皮肤窗口状态监听器
 */
interface AvatarWindowStateListener {
    @UiThread
    fun onWindowStateChange(info: AreaInfo?, visible: Boolean)
}
