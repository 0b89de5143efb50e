/*
 * Drives the top weather area by passing video, ad and update calls straight to the callback. It
 * also builds the label rows for a weather report away from the caller's thread. show builds the
 * list inside a coroutine, then gives the weather, area and list to the callback on the UI
 * dispatcher. In Chinese only, one extra phase row is added.
 */
package com.dradenix.mjweathercorrect

import android.content.Context
import android.util.Pair

import com.dradenix.api.APIManager
import com.dradenix.base.MJPresenter
import com.dradenix.common.area.AreaInfo
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.iapi.phase.IPhaseAPI
import com.dradenix.mjweathercorrect.model.WeatherInfoModel
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.tool.AppDelegate
import com.dradenix.weatherprovider.data.Weather

import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopWeatherPresenter(callback :TopWeatherCallBack) : MJPresenter<TopWeatherCallBack>(callback) {

    private val weatherInfoModel: WeatherInfoModel = WeatherInfoModel()

    fun changeVideoState(play: Boolean){
        mCallback.changeVideoState(play)
    }

    fun checkAdInWindow(titleBarHeight: Int): Boolean{
        return mCallback.checkAdInWindow(titleBarHeight)
    }

    fun recordLiveAdShow(titleBarHeight: Int){
        mCallback.recordLiveAdShow(titleBarHeight)
    }

    fun show(info: AreaInfo, weather: Weather) {
        // With no dispatcher given, GlobalScope runs the list building on the default background
        // dispatcher.
        GlobalScope.launch {
            val list = buildWeatherList(info, weather)
            // The callback runs only after the list is complete.
            withContext(MJDispatchers.UI) {
                mCallback.show(weather, info, list)
            }
        }
    }

    fun updateAd(){
        mCallback.updateAd()
    }


    private fun buildWeatherList(areaInfo: AreaInfo, weather: Weather): ArrayList<Pair<String, String>> {
        val datas: ArrayList<Pair<String, String>> = weatherInfoModel.weather2list(AppDelegate.getAppContext(), weather, areaInfo)
        // For any language other than CN, the model's rows are returned without the phase row.
        if (ELanguage.CN != SettingCenter.getInstance().currentLanguage) {
            return datas
        }
        val iPhaseAPI = APIManager.getLocal(IPhaseAPI::class.java)
        // If no local IPhaseAPI is found, the CN list has no extra row.
        if (iPhaseAPI != null) {
            val (latitude, longitude) = weatherInfoModel.getCityLatLng(areaInfo, AppDelegate.getAppContext())
            // The calendar uses the city's time zone, so the phase follows the city's local time.
            val phaseString = iPhaseAPI.getPhaseString(latitude, longitude
                    , Calendar.getInstance(weatherInfoModel.getCityTimeZone(weather)))
            // Added after all the model's rows.
            datas.add(Pair(phaseString, AppDelegate.getAppContext().getString(R.string.more_phase)))
        }
        return datas
    }

    companion object
}
