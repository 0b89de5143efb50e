/*
 * Fills the moon-phase card. It sets the icon and a fixed title at once, then a high-priority CPU
 * task reads the weather for the area, resolves coordinates, and asks the phase API for the
 * current phase and the next full moon. A complete result becomes a "title + phase" heading and a
 * countdown line, and anything missing yields a failed result. `onPostExecute` routes the result
 * to `onSuccess` or `onFailed`. The `disable` flag always comes from status 0, independent of
 * whether the computation succeeded.
 */
package com.dradenix.mjpersonalmodule.processor

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.amap.api.maps.model.LatLng
import com.dradenix.api.APIManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.iapi.phase.IPhaseAPI
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.mjpersonalmodule.R
import com.dradenix.mjpersonalmodule.utils.FileUtil
import com.dradenix.mpc.personal.vo.pb.MojiConcern
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.task.MJAsyncTask
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * `info` is the area whose weather supplies the time zone and fallback coordinates.
 */
class MoonPhaseCardProcessor(cardInfo: MojiConcern.ConcernInfo.Concern, itemView: View, val info: AreaInfo) :
        AbsProcessor(cardInfo, itemView) {

    override fun process() {
        Picasso.get().load(cardInfo.icon).placeholder(FileUtil.getPlaceHolderDrawable())
                .into(itemView.findViewById<ImageView>(R.id.ivAttentionIcon))
        // This fixed title stays visible until the background result arrives, and `onFailed`
        // restores it.
        itemView.findViewById<TextView>(R.id.tvAttentionTitle).setText(R.string.moon_phase_floor)
        object : MJAsyncTask<Void, Void, CardDataRet?>(ThreadPriority.HIGH) {
            override fun doInBackground(vararg params: Void?): CardDataRet? {
                val phaseApi = APIManager.getLocal(IPhaseAPI::class.java)
                val weather = WeatherProvider.getInstance().getWeather(info)
                val latLng = resolveLatLng(weather)
                val detail = weather?.mDetail
                // Missing weather detail, phase API or coordinates, or coordinates that fail
                // `isLatLanValid`, give a failed result, and a failed result always dims the row
                // regardless of status.
                if (detail == null || phaseApi == null || latLng == null || !LocationUtil.isLatLanValid(latLng.latitude, latLng.longitude)) {
                    return CardDataRet(false, null, null, cardInfo.status == 0)
                }
                // The calendar holds the current instant in the weather's time zone; it feeds both
                // phase lookups and is the countdown's start time.
                val calendar = Calendar.getInstance(detail.timeZone)
                val lat = latLng.latitude
                val lon = latLng.longitude
                val moonPhase = phaseApi.getPhaseString(lat, lon, calendar)
                if (TextUtils.isEmpty(moonPhase)) {
                    return CardDataRet(false, null, null, cardInfo.status == 0)
                }
                // Only the pair's second value is used; if it is null, the card fails even though
                // a phase string was found.
                val nextFullMoon = phaseApi.getNestFullMoon(calendar).second
                if (nextFullMoon != null) {
                    val title = itemView.context.getString(R.string.card_title_hoder, getLocalString(R.string.moon_phase_floor), moonPhase)
                    val detailText = formatRemainingTime(calendar.timeInMillis, nextFullMoon.timeInMillis)
                    // Even a successful result dims and disables the row when the card's status is
                    // 0.
                    return CardDataRet(true, title, detailText, cardInfo.status == 0)
                }
                return CardDataRet(false, null, null, cardInfo.status == 0)
            }

            override fun onPostExecute(result: CardDataRet?) {
                super.onPostExecute(result)
                // A null or failed result takes the failure path; otherwise `onSuccess` applies
                // the title and text.
                if (result == null || !result.success) {
                    onFailed()
                } else {
                    onSuccess(result)
                }
            }
        }.execute(ThreadType.CPU_THREAD)
    }

    /**
     * The difference is clamped at 0 and split into whole days, hours and minutes, each shown only
     * when above zero. For example, 2 d 3 h 40 min gives prefix + days + hours, with minutes
     * dropped because days > 0. 45 min gives prefix + minutes, and a past or equal time gives the
     * bare prefix.
     */
    private fun formatRemainingTime(startTime: Long, endTime: Long): String {
        val diffTime = max(0L, endTime - startTime)
        val days = TimeUnit.MILLISECONDS.toDays(diffTime)
        var timeWithoutDays = diffTime - TimeUnit.DAYS.toMillis(days)
        val hour = TimeUnit.MILLISECONDS.toHours(timeWithoutDays)
        timeWithoutDays -= TimeUnit.HOURS.toMillis(hour)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeWithoutDays)
        val builder = StringBuilder(getLocalString(R.string.moon_phase_floor_next_full))
        if (days > 0) {
            builder.append(DeviceTool.getStringById(R.string.phase_days, days))
        }
        if (hour > 0) {
            builder.append(DeviceTool.getStringById(R.string.phase_hours, hour))
        }
        // Minutes appear only when less than a day remains.
        if (days <= 0 && minutes > 0) {
            builder.append(DeviceTool.getStringById(R.string.phase_minutes, minutes))
        }
        return builder.toString()
    }

    /**
     * For a located city, the stored history location wins when `isAmapSuccess` accepts it;
     * otherwise, and for any other city, the weather detail's coordinates are used if valid. It
     * returns null when neither applies. The history point is not validated here; the caller
     * checks it.
     */
    private fun resolveLatLng(weather: Weather?): LatLng? {
        if (weather == null || weather.mDetail == null) {
            return null
        }
        var weatherLatLng: LatLng? = null
        // 定位直接取历史定位点
        if (weather.isLocation) {
            var lastLocation: MJLocation? = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.MOJI_V3_LOCATION)

            if (lastLocation == null || !LocationUtil.isAmapSuccess(lastLocation)) {
                val detail = weather.mDetail
                if (detail != null && LocationUtil.isLatLanValid(detail.lat, detail.lon)) {
                    weatherLatLng = LatLng(detail.lat, detail.lon)
                }
            } else {
                weatherLatLng = LatLng(lastLocation.latitude, lastLocation.longitude)
            }
        } else {
            val detail = weather.mDetail
            if (detail != null && LocationUtil.isLatLanValid(detail.lat, detail.lon)) {
                weatherLatLng = LatLng(detail.lat, detail.lon)
            }
        }
        return weatherLatLng
    }

    /**
     * This repeats the null and `success` check from `onPostExecute`, so a direct call with a
     * failed result still takes the failure path.
     */
    override fun onSuccess(data: CardDataRet?) {
        if (data == null || !data.success) {
            onFailed()
        } else {
            itemView.findViewById<TextView>(R.id.tvAttentionTitle).text = data.title
            itemView.findViewById<TextView>(R.id.tvAttentionDes).text = data.desc
            if (!data.disable) {
                itemView.alpha = 1F
                itemView.isEnabled = true
            } else {
                itemView.alpha = 0.5F
                itemView.isEnabled = false
            }
        }
    }

    /**
     * Besides dimming and disabling the row, this resets the title and empties the description so
     * no earlier text is left showing.
     */
    override fun onFailed() {
        itemView.findViewById<TextView>(R.id.tvAttentionTitle).setText(R.string.moon_phase_floor)
        itemView.findViewById<TextView>(R.id.tvAttentionDes).text = ""
        itemView.alpha = 0.5F
        itemView.isEnabled = false
    }

    private fun getLocalString(@StringRes res: Int): String {
        return itemView.context.getString(res)
    }
}
