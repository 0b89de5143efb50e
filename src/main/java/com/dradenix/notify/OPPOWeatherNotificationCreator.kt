/*
 * Fills the shared weather notification frame with standard title, text and icon content for the
 * current area. onBindData asks the repository for the area and its weather, then picks one of
 * four states: no city, no weather, outdated data or full data. Full data builds a one-line
 * summary of condition, today's temperature range and AQI. It also builds a big-text body that
 * adds the formatted time, the street and a short phrase. Large icons are decoded from drawables
 * and drawn on an oval background unless the theme check returns true.
 */
package com.dradenix.notify

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.WeatherDrawable
import com.dradenix.common.area.AreaInfo
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Aqi
import com.dradenix.weatherprovider.data.Detail
import com.dradenix.weatherprovider.data.Weather

internal class OPPOWeatherNotificationCreator(private val repository: NotifyRepository) :
    AbsWeatherNotificationCreator() {

    override fun onBindData(context: Context, builder: NotificationCompat.Builder) {
        val area = repository.getCurrentArea()
        val weather = area?.let { repository.getAreaWeather(it) }
        when {
            area == null -> {
                // 没城市
                bindAddCityPrompt(context, builder)
            }

            // With no weather, a location-based area that is the only city gets the add-city
            // prompt instead of the network message.
            weather == null -> {
                // 无数据
                if (area.isLocation && MJAreaManager.getAllAreasSize() <= 1) {
                    // 无数据，定位，并且只有一个城市
                    bindAddCityPrompt(context, builder)
                } else {
                    bindNoWeatherData(context, builder, area)
                }
            }

            // This branch is reached only with non-null weather. Outdated data shows the
            // connect-to-update text but keeps the city name from the weather when it is present.
            NotifyUtil.isWeatherOutdated(weather) -> {
                // 数据过期
                bindDataUnavailable(context, builder, area, weather)
            }

            else -> {
                bindWeatherData(context, builder, area, weather)
            }
        }
    }


    private fun bindAddCityPrompt(context: Context, builder: NotificationCompat.Builder) {
        // The build() result is discarded. Only the settings applied to the shared builder take
        // effect, because the base class builds it again.
        builder.setContentTitle(context.getString(R.string.notif_add_city))
            .setSmallIcon(R.drawable.moji_icon_transparent)
            .setLargeIcon(loadLargeIcon(context, R.drawable.notifi_no_city))
            .build()
    }

    private fun bindNoWeatherData(
        context: Context,
        builder: NotificationCompat.Builder,
        area: AreaInfo
    ) {
        val cityName = area.cityName
        // Icon code 44 is used here with the day variant forced on.
        val largeBitmap = loadLargeIcon(context, WeatherDrawable(44).getWeatherDrawable(true))
        builder.setContentTitle(cityName)
            .setContentText(context.getString(R.string.notif_connect_net_to_update))
            .setSmallIcon(R.drawable.moji_icon_transparent)
            .setLargeIcon(largeBitmap).build()
    }

    /**
     * 数据失效
     */
    private fun bindDataUnavailable(
        context: Context,
        builder: NotificationCompat.Builder,
        area: AreaInfo,
        weather: Weather
    ) {
        var cityName = weather.mDetail?.mCityName
        if (cityName == null) {
            cityName = area.cityName
        }
        builder.setContentTitle(cityName)
            .setContentText(context.getString(R.string.notif_connect_net_to_update))
            .setSmallIcon(R.drawable.moji_icon_transparent)
            .setLargeIcon(loadLargeIcon(context, R.drawable.moji_icon_transparent))
    }

    private fun bindWeatherData(
        context: Context,
        builder: NotificationCompat.Builder,
        area: AreaInfo,
        weather: Weather
    ) {
        // This throws if mDetail is null. The only caller reaches this method after
        // NotifyUtil.isWeatherOutdated returns false.
        val detail = weather.mDetail!!
        val cityName = detail.mCityName
        val tempStr = formatTemp(detail.mCondition?.mTemperature)
        val timestamp = detail.mTimeStamp
        val largeBitmap = loadLargeIcon(context, getWeatherIconRes(detail))
        val mainContent = buildMainContent(context, weather)
        val style = NotificationCompat.BigTextStyle()
            .setBigContentTitle(cityName)
            .bigText(buildBigContent(context, mainContent, detail))
        // setWhen uses the data timestamp, which replaces the current time set by the base class.
        // The ticker shows only the current temperature.
        builder.setContentTitle(cityName)
            .setWhen(timestamp)
            .setContentText(mainContent)
            .setStyle(style)
            .setSmallIcon(R.drawable.moji_icon_transparent)
            .setLargeIcon(largeBitmap)
            .setTicker(tempStr)
    }


    private fun formatAqi(context: Context, aqi: Aqi?): String {
        // Returns an empty string when there is no AQI, it is empty, or it has no description, so
        // the AQI slot in the main content stays blank.
        if (aqi == null || aqi.isEmpty() || TextUtils.isEmpty(aqi.mDescription)) {
            return ""
        }

        val category = aqi.mDescription
        val value = "${aqi.mValue}"
        return context.getString(R.string.notify_string_format_aqi, value, category)
    }

    private fun buildBigContent(context: Context, mainContent: String, detail: Detail): CharSequence {
        val content = StringBuilder()
        content.append(mainContent)

        // 添加时间
        var timeStr: String? = null
        // Any failure while formatting the time is swallowed, and the time line is simply left
        // out.
        try {
            timeStr = NotifyUtil.formatTime(
                context.getString(R.string.notify_oppo_date_format),
                detail.getTimeZone(),
                detail.mTimeStamp
            )
        } catch (e: Throwable) {
        }

        val newLine = "\n"
        if (!timeStr.isNullOrEmpty()) {
            content.append(newLine).append(timeStr)
        }

        // Records whether the street line was added. If it was, the short phrase joins it on the
        // same line after a space; if not, the phrase starts a new line. For example, time T,
        // street S and phrase P give "main\nT\nS P".
        var appendedNewline = false
        val streetName = detail.mStreetName
        if (NotifyUtil.isValidString(streetName)) {
            content.append(newLine).append(streetName)
            appendedNewline = true
        }

        // 短语
        val shortContent = detail.mShortData?.content
        if (NotifyUtil.isValidString(shortContent)) {
            if (appendedNewline) {
                content.append(" ")
            } else {
                content.append(newLine)
            }
            content.append(shortContent)
        }

        return content
    }

    private fun buildMainContent(context: Context, weather: Weather): String {
        val detail = weather.mDetail

        // 空气质量
        val aqiStr: String = formatAqi(context, detail?.mAqi)

        // 天气描述
        val weatherStr: String = detail?.mCondition?.mCondition ?: ""

        // 温度
        val tempStr: String = formatTempRange(weather)

        // Missing parts become empty strings inside the format. For example, with no condition and
        // no AQI, only the temperature range carries text.
        return context.getString(R.string.notify_string_format_main_content, weatherStr, tempStr, aqiStr)
    }

    /**
     * 最低温 ~ 最高温
     */
    private fun formatTempRange(weather: Weather): String {
        // Both ends must format to non-empty text. If either the low or the high is missing, the
        // whole range becomes an empty string.
        repository.getCurrentDayForecast(weather)?.let {
            val tempLow = formatTemp(it.mTemperatureLow)
            val tempHigh = formatTemp(it.mTemperatureHigh)
            if (tempLow.isNotEmpty() && tempHigh.isNotEmpty()) {
                return "$tempLow ~ $tempHigh"
            }
        }
        return ""
    }


    private fun loadLargeIcon(context: Context, @DrawableRes iconRes: Int): Bitmap {
        var largeBitmap = BitmapFactory.decodeResource(context.resources, iconRes)
        // The background is added whenever isDarkNotifyTheme returns false, including when the
        // check inside it throws.
        if (!isDarkNotifyTheme(context)) {
            // 浅色主题，用带背景色的图标
            largeBitmap = NotifyUtil.withOvalBackground(largeBitmap, ContextCompat.getColor(context, R.color.notify_light_mode_weather_icon_background))
        }
        return largeBitmap
    }


    private fun formatTemp(temp: Int?): String {
        // A null temperature, or a null result from the unit conversion, gives an empty string.
        temp?.let { UNIT_TEMP.getValueStringByCurrentUnitTemp(it.toDouble(), true) }?.let {
            return it
        }
        return ""
    }


    private fun getWeatherIconRes(detail: Detail): Int {
        // A missing condition or icon falls back to code 44. The day or night variant comes from
        // detail.isDay().
        val icon = detail.mCondition?.mIcon ?: 44
        return WeatherDrawable(icon).getWeatherDrawable(detail.isDay())
    }



    /**
     * 判断当前主题是浅色或者深色
     */
    private fun isDarkNotifyTheme(context: Context): Boolean {
        // Starts as false, so a failed check counts as not dark and the large icon gets the oval
        // background.
        var result = false
        try {
            result = NotifyUtil.hasLightNotifyBackground(context)
            MJLogger.d(TAG, "判断通知主题:$result")
        } catch (t: Throwable) {
            MJLogger.d(TAG, "判断通知主题失败: ${t.message}")
        }
        return result
    }


    companion object {
        private const val TAG = "OPPOWeatherNotificationCreator"
    }
}
