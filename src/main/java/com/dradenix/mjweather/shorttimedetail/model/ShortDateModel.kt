/*
 * Fetches short-term radar data and reports it through a BaseShortApiCallback, and gathers the
 * operation events for the short-detail page. A located request runs updateWeatherSync in a
 * coroutine on the IO executor, reads the stored Weather from WeatherProvider, and switches to the
 * main dispatcher for its callbacks. A request at fixed coordinates uses the listener-based
 * updateWeather instead. Both paths wrap the short data with toRadarResp and translate update
 * errors with mapErrorCode.
 */
package com.dradenix.mjweather.shorttimedetail.model

import android.text.TextUtils
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sfc.forecast.ShortDataResp
import com.dradenix.location.entity.MJLocation
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.mjweather.shorttimedetail.weather.BaseShortApiCallback
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJException
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadType
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortDateModel {

    /**
     * Holds only the located request, so each new timer call can cancel the one before it; the
     * fixed-coordinate path is not tracked here.
     */
    private var requestJob: Job? = null

    companion object {
        /**
         * Fills an EventModel for cityid and leaves a field unset when its check fails: the rain
         * event needs a non-empty picture path, the service entries need at least two items, and
         * any thunder event sets the flag.
         */
        fun checkResult(cityid: Int): EventModel {

            val event = EventModel()
            val rainEvent = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(cityid, OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_RAIN_MAP))
            if (rainEvent != null && !TextUtils.isEmpty(rainEvent.picture_path)) {
                event.mRain = rainEvent
            }

            val serviceEvent = OperationEventManager.getInstance().getEventByPositionClean(OperationEventPosition(cityid, OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_SERVICE_TOP_CONTENT))
            if (serviceEvent?.entrance_res_list != null && serviceEvent.entrance_res_list.size >= 2) {
                event.mEvents = serviceEvent.entrance_res_list
            }

            val thunder = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(cityid, OperationEventPage.P_SHORT_DETAIL, OperationEventRegion.R_SHORT_DETAIL_THUNDER_MAP))
            if (thunder != null) {
                event.mHasThunderStormEntry = true
            }

            return event
        }
    }


    /**
     * Codes 17 and 10 become 603; any other code, or null, becomes 199. For example, 10 gives 603
     * and 5 gives 199.
     */
    private fun mapErrorCode(integer: Int?): Int {
        return integer?.let { if (it == 17 || it == 10) 603 else 199 }
                ?: 199


    }

    /**
     * Always returns a response; radarData is null when the weather or its detail is missing.
     */
    private fun toRadarResp(weather: Weather?): ShortDataResp {
        val resp = ShortDataResp()
        resp.radarData = weather?.mDetail?.mShortData
        return resp
    }


    /**
     * When isLocation is true, lon and lat are ignored and the area comes from MJAreaManager's
     * location area.
     */
    fun requestShortDataByTimer(lon: Double, lat: Double, isLocation: Boolean, respMJHttpCallback: BaseShortApiCallback<ShortDataResp>) {
        if (!isLocation) {
            requestShortDataNoLocationPosition(lon, lat, respMJHttpCallback)
            return
        }
        // A cancelled job stops at its next withContext switch, so an older result is not
        // delivered after a newer request starts.
        requestJob?.cancel()

        requestJob = GlobalScope.launch(MJThreadManager.getInstance().getExecutor(ThreadType.IO_THREAD).asCoroutineDispatcher()) {
            val areaInfo = MJAreaManager.getLocationArea()
            val result = WeatherUpdater(false).updateWeatherSync(areaInfo, WeatherUpdater.UPDATE_TYPE.SHORT_TIME)
            // A null update result is reported with 199, the same code that mapErrorCode gives for
            // unknown errors.
            if (result == null) {
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onFailed(MJException(199))
                }
                return@launch
            }

            if (result.isAllSuccess) {
                // The data is read back from WeatherProvider after the update succeeds, not taken
                // from the result.
                val weather = WeatherProvider.getInstance().getWeather(areaInfo)
                val shortDataResp = toRadarResp(weather)
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onSuccess(shortDataResp)
                }
            } else {
                val errorCode = result.getErrorCode(areaInfo)
                withContext(Dispatchers.Main) {
                    respMJHttpCallback.onFailed(MJException(mapErrorCode(errorCode)))
                }
            }
        }
    }

    /**
     * 按给定经纬度请求短时雷达数据
     */
    fun requestShortDataNoLocationPosition(lon: Double, lat: Double, respMJHttpCallback: BaseShortApiCallback<ShortDataResp>) {
        val areaInfo = AreaInfo()
        areaInfo.isLocation = true
        areaInfo.extra = "$lat@$lon"
        WeatherUpdater(false).updateWeather(areaInfo, object : WeatherUpdateListener {
            override fun onLocated(info: AreaInfo?, location: MJLocation?) {
                //nothing
            }

            override fun onSuccess(weathers: List<Weather>?, result: Result?) {
                // Even when the listener reports success, a partial result or missing short data
                // is reported as 600.
                if (result == null
                        || !result.isAllSuccess
                        || weathers.isNullOrEmpty()
                        || weathers[0] == null
                        || weathers[0].mDetail == null
                        || weathers[0].mDetail.mShortData == null) {
                    respMJHttpCallback.onFailed(MJException(600))
                } else {
                    respMJHttpCallback.onSuccess(toRadarResp(weathers[0]))
                }
            }

            override fun onFailure(infos: List<AreaInfo>?, result: Result?) {
                // A null result gives 199 through mapErrorCode.
                respMJHttpCallback.onFailed(MJException(mapErrorCode(result?.getErrorCode(areaInfo))))
            }
        }, WeatherUpdater.UPDATE_TYPE.SHORT_TIME_MAP)
    }
}
