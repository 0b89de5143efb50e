/*
 * Renders a weather app widget's remote views from the current area's weather and binds tap
 * targets for it. updateView reads the weather snapshot, fills in the city, the air quality, the
 * icon, a rounded background image, temperatures, condition text and three index descriptions, and
 * shows error or first-run states when the data check fails. While it reads the indexes it stores
 * each resolved index URL in urlList, keyed by index code. It then calls setHotspotAction last,
 * which reads urlList to attach index-detail intents, so the URLs must be collected before the
 * hotspots are bound.
 */
package com.dradenix.appwidget.original

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.dradenix.api.APIManager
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
import com.dradenix.iapi.IIndexUrlApi
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.Detail
import com.dradenix.weatherprovider.data.IndexList
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

abstract class BaseView7910RemoteViewsX2(
    context: Context,
    layoutId: Int,
    clz: Class<out MJAppWidgetProvider>
) : ViewRemoteViews(context, layoutId, clz) {
    /**
     * Size category that subclasses supply; it is passed to WidgetBgDrawable to choose the
     * background image.
     */
    abstract val widgetSize: EWidgetSize
    override fun updateBackgraoundLayer(context: Context) {

    }

    /**
     * Every intent goes to HotSpotService, with the action formed as the package name plus a
     * hotspot suffix, and every intent carries widgetsize 52. The open-app and refresh
     * PendingIntents share request code 52 but have different actions, so each keeps its own
     * intent. The three index hotspots use request codes 52 * 10 + index, which gives 522, 523 and
     * 524.
     */
    override fun setHotspotAction(context: Context) {
        val pkg = context.packageName
        val locationIntent = Intent(context, HotSpotService::class.java)
        val weatherIntent = Intent(context, HotSpotService::class.java)
        val fishIntent = Intent(context, HotSpotService::class.java)
        val turnIntent = Intent(context, HotSpotService::class.java)
        turnIntent.action = pkg + EHotspotPosition.OPEN_APP.mActionSuffix
        turnIntent.putExtra("widgetsize", 52)
        val refreshIntent = Intent(context, HotSpotService::class.java)
        refreshIntent.action = pkg + EHotspotPosition.UPDATE_WEATHER.mActionSuffix
        refreshIntent.putExtra("widgetsize", 52)
        val turnPi = getSupportPendingIntent(
            context,
            52,
            turnIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        setOnClickPendingIntent(R.id.content_layout, turnPi)
        val refreshPt = getSupportPendingIntent(
            context,
            52,
            refreshIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        setOnClickPendingIntent(R.id.rl_refersh, refreshPt)
        // Index hotspots are bound only when urlList holds exactly three entries. Its keys are the
        // three distinct codes, so this happens only after all three indexes have been seen;
        // otherwise those views get no new click intent.
        if (urlList != null && urlList!!.size() == 3) {
            locationIntent.action = pkg + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            locationIntent.putExtra("widgetsize", 52)
            // SparseArray lookup by key: DRESS_CODE 20 is a key, not a position.
            locationIntent.putExtra("index_url", urlList!![DRESS_CODE]) //穿衣
            weatherIntent.action = pkg + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            weatherIntent.putExtra("widgetsize", 52)
            weatherIntent.putExtra("index_url", urlList!![RUN_CODE])
            fishIntent.action = pkg + EHotspotPosition.INDEX_DETAIL.mActionSuffix
            fishIntent.putExtra("widgetsize", 52)
            fishIntent.putExtra("index_url", urlList!![FISH_CODE])
            locationIntent.putExtra("index", 2)
            val locationPt = getSupportPendingIntent(
                context,
                52 * 10 + 2,
                locationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            setOnClickPendingIntent(R.id.hot_spot_1, locationPt)
            weatherIntent.putExtra("index", 3)
            val weatherPt = getSupportPendingIntent(
                context,
                52 * 10 + 3,
                weatherIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            setOnClickPendingIntent(R.id.hot_spot_2, weatherPt)
            fishIntent.putExtra("index", 4)
            val turnPt = getSupportPendingIntent(
                context,
                52 * 10 + 4,
                fishIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            setOnClickPendingIntent(R.id.hot_spot_3, turnPt)
        }
    }

    /**
     * The early returns below exit before setHotspotAction at the end runs, so on those paths the
     * click intents are not rebound.
     */
    override fun updateView(context: Context) {
        val weatherRepeater = WeatherRepeater()
        val shortAppWidget = weatherRepeater.currAreaWeather
        // The refresh spinner is reset before the data check, so it is rebuilt on every update,
        // whatever the outcome.
        refreshRotate(context)
        if (checkData(shortAppWidget)) {
            setViewVisibility(R.id.il_first_white_5x2, View.GONE)
            // The safe call covers a null snapshot; after this line, mDetail is treated as
            // non-null.
            if (shortAppWidget?.mDetail == null) {
                return
            }
            val spot = shortAppWidget.mDetail.mCondition
            if (shortAppWidget.isLocation()) {
                setViewVisibility(R.id.iv_widget_location, View.VISIBLE)
            } else {
                // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
                setViewVisibility(R.id.iv_widget_location, View.INVISIBLE)
            }
            if (DeviceTool.isConnected()) {
                if (!TextUtils.isEmpty(shortAppWidget.mDetail.mCityName)) {
                    setTextViewText(R.id.tv_widget_city_name, shortAppWidget.mDetail.mCityName)
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                setTextViewText(R.id.tv_city_name, context.getString(R.string.widget_network_error))
            }
            // With no current condition, the time, AQI, icon, temperatures, forecast and indexes
            // are all left unchanged.
            if (spot == null) {
                return
            }
            updateWeatherTime(AppDelegate.getAppContext(), shortAppWidget)
            //空气质量
            if (shortAppWidget.mDetail.mAqi != null && !TextUtils.isEmpty(shortAppWidget.mDetail.mAqi.mDescription)) {
                setViewVisibility(R.id.tv_weather_aqi, View.VISIBLE)
                setTextViewText(R.id.tv_weather_aqi, shortAppWidget.mDetail.mAqi.mDescription)
                // The text color and the background drawable both come from the AQI level, so the
                // badge's colors follow the level.
                val resId: Int =
                    AqiValueProvider.getIndexColor(shortAppWidget.mDetail.mAqi.mLevel)
                val color: Int = ContextCompat.getColor(context, resId)
                setTextColor(R.id.tv_weather_aqi, color)
                val drawable: Int = AqiValueProvider.getWidgetAqiWidget(shortAppWidget.mDetail.mAqi.mLevel)
                setInt(R.id.tv_weather_aqi, "setBackgroundResource", drawable)
            } else {
                setViewVisibility(R.id.tv_weather_aqi, View.INVISIBLE)
            }
            // Icon code 44 skips both the background image and the weather icon, and leaves
            // whatever was set before.
            if (spot.mIcon != 44) {
                val bgUrl =
                    WidgetBgDrawable().getWeatherDrawable(widgetSize, spot.mIcon)
                try {
                    // Picasso's get() loads synchronously and blocks this thread until the image
                    // arrives or fails. A failure is logged and the rest of the view is still
                    // filled in.
                    val bitmap = Picasso.get().load(bgUrl)
                        .transform(RoundedCornersTransformation(10, 0))
                        .get()
                    if (bitmap != null) {
                        setImageViewBitmap(R.id.iv_widget_weather_bg, bitmap)
                    }
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                }
                // The boolean from isTimeBetween(sunrise, sunset, now) is passed as the flag that
                // selects the icon variant.
                val isNight = DateFormatTool.isTimeBetween(
                    spot.mSunRise, spot.mSunSet, System.currentTimeMillis()
                )
                val weatherIcon: Int =
                    WidgetWeatherDrawable(spot.mIcon).getWeatherDrawable(isNight)
                setImageViewResource(R.id.iv_widget_weather, weatherIcon)
            }
            // -100 marks a missing temperature
            if (spot.mTemperature != -100) {
                val temperature = WeatherTemperature(spot.mTemperature)
                setTextViewText(R.id.tv_tempture, temperature.value.toString() + "°")
            }
            //天气预报数据
            val forecastDays = shortAppWidget.mDetail.mForecastDayList.mForecastDay
            // getTodayIndex may return an index past the list, so the bounds check below guards
            // against it. A null entry is skipped as well.
            val todayIndex = WeatherProvider.getInstance().getTodayIndex(
                shortAppWidget.mDetail.timeZone,
                forecastDays
            )
            if (todayIndex < forecastDays.size) {
                val day = forecastDays[todayIndex]
                if (day != null) {
                    val temperatureLow = WeatherTemperature(day.mTemperatureLow)
                    val lowStr = temperatureLow.value.toString() + "°"
                    val temperatureHigh = WeatherTemperature(day.mTemperatureHigh)
                    val heightStr = temperatureHigh.value.toString() + "°"
                    // Shown as low then high; for example, values 12 and 20 give "12° | 20°".
                    val tempRange = "$lowStr | $heightStr"
                    setTextViewText(R.id.tv_tempture_range, tempRange)
                }
            }
            // spot is shortAppWidget.mDetail.mCondition, so the check and the text come from the
            // same condition object.
            if (!TextUtils.isEmpty(spot.mCondition)) {
                setTextViewText(
                    R.id.tv_weather,
                    shortAppWidget.mDetail.mCondition.mCondition
                )
            }
            val api =
                APIManager.getLocal(IIndexUrlApi::class.java)
            val detail: Detail = shortAppWidget.mDetail
            val indexList: IndexList? = detail.mIndexList
            // The index views and URLs are updated only when the index list and the URL API are
            // both available; otherwise earlier values remain.
            if (indexList != null && indexList.mIndex != null && api != null) {
                val indexes = indexList.mIndex
                // Each recognized code writes its description to a fixed text view and stores the
                // resolved URL under the same code. A code that appears twice overwrites the
                // earlier entry, and other codes are ignored. Entries are never removed, so URLs
                // from earlier updates stay in place.
                for (index in indexes) {
                    when (index.mCode) {
                        DRESS_CODE -> { //穿衣
                            val url = index.mUrl
                            val indexUrl =
                                api.getIndexUrl(shortAppWidget, url)
                            setTextViewText(R.id.tv_l21, index.mDescription)
                            if (urlList != null) {
                                urlList.put(DRESS_CODE, indexUrl)
                            }
                        }
                        FISH_CODE -> {
                            setTextViewText(R.id.tv_l23, index.mDescription)
                            val url = index.mUrl
                            val indexUrl =
                                api.getIndexUrl(shortAppWidget, url)
                            if (urlList != null) {
                                urlList.put(FISH_CODE, indexUrl)
                            }
                        }
                        RUN_CODE -> {
                            val url = index.mUrl
                            val indexUrl =
                                api.getIndexUrl(shortAppWidget, url)
                            if (urlList != null) {
                                urlList.put(RUN_CODE, indexUrl)
                            }
                            setTextViewText(R.id.tv_l22, index.mDescription)
                        }
                        else -> {
                        }
                    }
                }
            }
        } else {
            // With no cities, the first-run layout is shown. Otherwise the widget stays visible
            // and one error message is chosen: offline gives a network error, online with a
            // located area gives a location error, and online otherwise gives a server error.
            if (weatherRepeater.cityCount == 0) {
                setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE)
            } else {
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE)
                setViewVisibility(R.id.il_first_white_5x2, View.GONE)
                if (DeviceTool.isConnected()) {
                    val areaInfo = MJAreaManager.getCurrentArea()
                    if (areaInfo != null && areaInfo.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                        setTextViewText(
                            R.id.tv_city_name,
                            context.getString(R.string.location_error)
                        )
                    } else {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                        setTextViewText(
                            R.id.tv_city_name,
                            context.getString(R.string.widget_server_error)
                        )
                    }
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE)
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn)
                    setTextViewText(
                        R.id.tv_city_name,
                        context.getString(R.string.widget_network_error)
                    )
                }
            }
        }
        // Runs after the index loop, so the hotspots see the URLs just stored in urlList.
        setHotspotAction(context)
    }

    /**
     * All children are removed before the spinner layout is added, so repeated updates do not
     * stack copies in rl_refersh.
     */
    private fun refreshRotate(context: Context) {
        removeAllViews(R.id.rl_refersh)
        val refreshRotate =
            RemoteViews(context.packageName, R.layout.refersh_white_rotate_balck)
        addView(R.id.rl_refersh, refreshRotate)
    }

    /**
     * Map from index code to resolved detail URL. updateView fills it, setHotspotAction reads it,
     * and it lasts for the life of this instance.
     */
    private var urlList: SparseArray<String> = SparseArray()

    companion object {
        // Index codes matched against mCode in the data and used as urlList keys.
        const val DRESS_CODE = 20 //穿衣
        const val RUN_CODE = 26 //跑步
        const val FISH_CODE = 28 //钓鱼
        const val TAG: String = "BaseView7910RemoteViewsX2"
    }
}
