/*
 * Callback reporting a card's visibility change for a non-null area.
 */
package com.dradenix.card.mainpage.listener

import com.dradenix.common.area.AreaInfo

interface MainPageCardStateListener {
    fun onCardStateChanged(info: AreaInfo, visible: Boolean)
}
