/*
 * Base for the weather widget's RemoteViews. Subclasses supply the hotspot size sent with click
 * intents and the widget size used to pick the background image. updateView reads the current
 * area's weather and shows a first-use layout, an error state with a warning icon, or the full
 * weather. The full weather covers city, AQI, background, icon, temperature and condition, and
 * updateView returns early when detail or condition is missing. setHotspotAction wires the content
 * area to open the app and the refresh area to update the weather through HotSpotService intents.
 */
package com.dradenix.appwidget.original

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.dradenix.appwidget.R
import com.dradenix.appwidget.WeatherRepeater
import com.dradenix.appwidget.core.EWidgetSize
import com.dradenix.appwidget.core.MJAppWidgetProvider
import com.dradenix.appwidget.hotspot.EHotspotPosition
import com.dradenix.appwidget.service.HotSpotService
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherTemperature
import com.dradenix.base.WidgetWeatherDrawable
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

abstract class BaseView7910RemoteViewsX1(context: Context, layoutId: Int, clz: Class<out MJAppWidgetProvider>) : ViewRemoteViews(context, layoutId, clz) {

    /**
     * Sent as the widgetsize extra with both click intents.
     */
    abstract fun getHotSpotSize(): Int

    override fun setHotspotAction(context: Context) {

        val appPackageName = context.packageName
        val openAppClickIntent = Intent(context, HotSpotService::class.java)
        openAppClickIntent.action = appPackageName + EHotspotPosition.OPEN_APP.mActionSuffix
        openAppClickIntent.putExtra("widgetsize", getHotSpotSize())

        val refreshClickIntent = Intent(context, HotSpotService::class.java)
        refreshClickIntent.action = appPackageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix
        refreshClickIntent.putExtra("widgetsize", getHotSpotSize())
        // Both PendingIntents share request code 41; they stay distinct because their actions
        // differ, and Android compares actions when matching PendingIntents.
        setOnClickPendingIntent(R.id.content_layout, getSupportPendingIntent(context, 41, openAppClickIntent, 134217728))
        setOnClickPendingIntent(R.id.rl_refersh, getSupportPendingIntent(context, 41, refreshClickIntent, 134217728))
    }


    /**
     * Passed to WidgetBgDrawable to choose the background image URL.
     */
    abstract fun getWidgetSize(): EWidgetSize

    override fun updateView(context: Context) {
        val weatherRepeater = WeatherRepeater()
        val areaWeather = weatherRepeater.currAreaWeather

        // The refresh container is rebuilt on every update, before any early return.
        refreshRotate(context)

        if (!checkData(areaWeather)) {
            // With no saved cities the first-use layout is shown. Otherwise the weather layout
            // appears with a warning icon, and its text separates location failure, server failure
            // and no network.
            if (weatherRepeater.cityCount == 0) {
                setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE)
            } else {
                updateDate(context)
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE)
                setViewVisibility(R.id.il_first_white_5x2, View.GONE)

                if (DeviceTool.isConnected()) {
                    val area = MJAreaManager.getCurrentArea()
                    if (area != null && area.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error))
                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_server_error))
                    }
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                    setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
                }
            }
            return
        }

        setViewVisibility(R.id.il_first_white_5x2, View.GONE)

        // The first-use layout is already hidden before this return, so a null detail leaves every
        // other view as it was.
        val detail = areaWeather!!.mDetail ?: return
        val widgetCondition = detail.mCondition

        if (areaWeather.isLocation) {
            setViewVisibility(R.id.iv_widget_location, View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            setViewVisibility(R.id.iv_widget_location, View.INVISIBLE)
        }

        // Offline, the city name is left unchanged and the network warning is shown instead.
        if (DeviceTool.isConnected()) {
            if (!TextUtils.isEmpty(detail.mCityName)) {
                setTextViewText(R.id.tv_widget_city_name, detail.mCityName)
            }
        } else {
            setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
            setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
            setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
        }

        // Without a condition, the time, AQI, images, temperature and condition text all keep
        // their previous values.
        if (widgetCondition == null) {
            return
        }

        updateWeatherTime(AppDelegate.getAppContext(), areaWeather)

        //显示Aqi
        val aqiDetail = detail.mAqi
        // A missing AQI or an empty description hides the badge but keeps its space. Otherwise the
        // text colour and the background are both chosen from the AQI level, the background
        // through a reflective setInt call.
        if (aqiDetail == null || TextUtils.isEmpty(aqiDetail.mDescription)) {
            setViewVisibility(R.id.tv_weather_aqi, View.INVISIBLE)
        } else {
            setViewVisibility(R.id.tv_weather_aqi, View.VISIBLE)
            setTextViewText(R.id.tv_weather_aqi, detail.mAqi.mDescription)
            val color = ContextCompat.getColor(context, AqiValueProvider.getIndexColor(detail.mAqi.mLevel))
            setTextColor(R.id.tv_weather_aqi, color)

            val aqiBg = AqiValueProvider.getWidgetAqiWidget(detail.mAqi.mLevel)
            setInt(R.id.tv_weather_aqi, "setBackgroundResource", aqiBg)
        }

        //天气图标处理
        if (widgetCondition.mIcon != 44) {
            val drawableUrl = WidgetBgDrawable().getWeatherDrawable(getWidgetSize(), widgetCondition.mIcon)

            try {
                // Picasso's get() loads synchronously and refuses to run on the main thread; any
                // failure is logged and the previous background stays.
                val bitmap = Picasso.get().load(drawableUrl).transform(RoundedCornersTransformation(10, 0)).get()
                if (bitmap != null) {
                    setImageViewBitmap(R.id.iv_widget_weather_bg, bitmap)
                }
            } catch (e: Exception) {
                MJLogger.e("BaseView7910RemoteViewsX1", e)
            }

            // The day or night icon depends on whether the current time lies between sunrise and
            // sunset.
            val isDay = DateFormatTool.isTimeBetween(widgetCondition.mSunRise, widgetCondition.mSunSet, System.currentTimeMillis())
            val mopenWeatherIconDrawable = WidgetWeatherDrawable(widgetCondition.mIcon).getWeatherDrawable(isDay)
            setImageViewResource(R.id.iv_widget_weather, mopenWeatherIconDrawable)
        }

        // A temperature of -100 leaves the temperature text unchanged.
        if (widgetCondition.mTemperature != -100) {
            val newTemp = WeatherTemperature(widgetCondition.mTemperature)
            setTextViewText(R.id.tv_tempture, newTemp.value.toString() + "°")
        }

        if (!TextUtils.isEmpty(widgetCondition.mCondition)) {
            setTextViewText(R.id.tv_widget_weather, areaWeather.mDetail.mCondition.mCondition)
        }
    }

    override fun updateBackgraoundLayer(context: Context) {

    }

    private fun refreshRotate(context: Context) {
        // Removing first keeps exactly one rotating refresh view; without it each update would add
        // another.
        removeAllViews(R.id.rl_refersh)
        val rotate = RemoteViews(context.packageName, R.layout.refersh_white_rotate_balck)
        addView(R.id.rl_refersh, rotate)
    }

    private fun updateDate(context: Context) {
        // Labels come from the day_week array at the indexes DateFormatTool returns for arguments
        // 3 and 2, so those indexes must fall within the array.
        val mDayInWeeks = context.resources.getStringArray(R.array.day_week)
        val indexThird = DateFormatTool.getDateIndexInWeek(3)
        setTextViewText(R.id.tv_third_time, mDayInWeeks[indexThird])

        val indexSecond = DateFormatTool.getDateIndexInWeek(2)
        setTextViewText(R.id.tv_second_time, mDayInWeeks[indexSecond])
    }

}
