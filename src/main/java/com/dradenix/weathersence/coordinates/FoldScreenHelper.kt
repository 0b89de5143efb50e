/*
 * Forces a scene background refresh on an IO coroutine. It loads the current area's weather, reads
 * its icon and day flag, clears the cached scene data, then switches the screen with the force
 * flag set.
 */
package com.dradenix.weathersence.coordinates

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weathersence.MJSceneDataManager
import com.dradenix.weathersence.MJSceneManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FoldScreenHelper {
    /**
     * 强制切换一次场景背景
     */
    fun forceSwitch() {

        GlobalScope.launch(Dispatchers.IO) {
            // When the provider returns null, nothing happens.
            WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea())?.apply {
                mDetail.apply {
                    val weatherIcon: Int = mDetail.mCondition.mIcon
                    val isDay = isDay()
                    MJSceneDataManager.instance.clearSceneDataCache()
                    MJSceneManager.getInstance().switchScreen(weatherIcon, isDay, true)
                }
            }
        }
    }
}
