/*
 * Reports the left-button show statistics event at most once per card data update, through a
 * process-wide flag that starts true so the first show is reported.
 */
package com.dradenix.card.mainpage.view

import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.log.MJLogger

object NegtiveIconPresenter{

    private var shouldNotifyLeftIcon = true

    fun onCardDateUpdate() {
        shouldNotifyLeftIcon = true
        MJLogger.d("NegtiveIconPresenter","onCardDateUpdate")
    }

    fun onLeftIconShow(){
        MJLogger.d("NegtiveIconPresenter","onLeftIconShow")
        if (shouldNotifyLeftIcon){
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_LEFTBUTTON_SHOW)
            shouldNotifyLeftIcon = false
        }
    }

}
