/*
 * Builds the custom RemoteViews for the resident weather notification of the current area and
 * attaches them to a NotificationCompat.Builder. onBindData is the entry point. It refreshes the
 * device flags and picks a NotifyLayout, then loads the area and its weather from the repository.
 * fillRemoteViews then chooses a no-data, expired, full-weather or no-city view and fills it.
 * After the collapsed view is set, either buildBigContent adds an expanded view with three
 * forecast rows, or buildShortContent may add the short view depending on flags left by its own
 * fill. The device and short-layout flags are instance fields written during one bind and read by
 * later steps, so initDeviceFlags must run before resolveNotifyLayout.
 */
package com.dradenix.notify

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.AqiValueProvider
import com.dradenix.base.WeatherDrawable
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.preferences.units.UNIT_SPEED
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.tool.BitmapTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.MeizuTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.weatherprovider.data.ForecastDayList
import com.dradenix.weatherprovider.data.Weather
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Subclass of AbsWeatherNotificationCreator whose only override is onBindData; repository supplies
 * the current area, its weather and forecast days by index.
 */
internal class CustomizeWeatherNotificationCreator(
    private val repository: NotifyRepository
) : AbsWeatherNotificationCreator() {

    companion object {
        private const val TAG = "CustomizeWeatherNotificationCreator"
    }

    // --- 设备/系统标志 ---
    private var isMiui = false
    /**
     * These device flags, together with isMiui, are recomputed by initDeviceFlags at the start of
     * every onBindData. resolveNotifyLayout checks isMiuiV8 first, so it wins over
     * isSpecialLayout.
     */
    private var isMiuiV8 = false
    private var isSpecialLayout = false
    private var isEmui11Plus = false
    private var isEmui9Or10 = false
    /**
     * Holds NotifyUtil.isMeizuOldFlyme(); its only use is to rule out the special layout in
     * initDeviceFlags.
     */
    private var isNotifyUtilFlag = false
    /**
     * Fixed when the object is built; it picks the large-icon drawable and is required for the
     * special layout.
     */
    private val isLollipopOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    // --- 短时数据部分 ---
    private var isShortLayoutShown = false
    /**
     * Written by onBindData before fillRemoteViews runs; when true, fillRemoteViews returns the
     * no-city layout in place of whatever it built.
     */
    private var isNoCityShown = false
    /**
     * Together with isShortLayoutShown, only the full-data path of fillRemoteViews sets this, and
     * buildShortContent reads both right after its own fill.
     */
    private var isShortDetailVisible = false

    /** 加载通知大图标 */
    private fun loadIconBitmap(): Bitmap? {
        // Any Throwable while turning the drawable into a Bitmap is logged and gives null, and
        // onBindData then skips setLargeIcon.
        return try {
            if (isLollipopOrAbove) {
                BitmapTool.drawable2Bitmap(R.drawable.moji_icon_transparent)
            } else {
                BitmapTool.drawable2Bitmap(R.drawable.notification_icon)
            }
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
            null
        }
    }

    /** 根据设备特性选择通知布局资源 */
    private fun resolveNotifyLayout(): NotifyLayout {
        // The first matching branch wins, so a device with isMiuiV8 set gets the MIUI_V8 layout
        // even if isSpecialLayout is also true. The NotifyUtil.isHuaweiDevice() branch is taken
        // only below EMUI 11, where one exact Build.MODEL value gets its own layout ahead of the
        // isEmui9Or10 check.
        return when {
            isMiuiV8 -> NotifyLayout.MIUI_V8
            isSpecialLayout -> NotifyLayout.SPECIAL
            NotifyUtil.isHuaweiDevice() && !isEmui11Plus -> {
                if (Build.MODEL == "HUAWEI P7-L07") NotifyLayout.HUAWEI_P7
                else if (isEmui9Or10) NotifyLayout.HUAWEI_EMUI4_1
                else NotifyLayout.HUAWEI
            }
            else -> NotifyLayout.DEFAULT
        }
    }

    // --- 工具方法 ---

    /** 格式化时间戳为 "H:M" */
    private fun formatTimeOfDay(ts: Long, tz: TimeZone): String {
        // Zero or negative timestamps give an empty string.
        if (ts <= 0L) return ""
        val cal = Calendar.getInstance().apply {
            timeInMillis = ts
            // The zone is set after the instant, so the instant is kept and the fields are read in
            // tz.
            timeZone = tz
        }
        // Neither field is zero-padded, so 9 hours and 5 minutes gives "9:5".
        return cal[Calendar.HOUR_OF_DAY].toString() + ":" + cal[Calendar.MINUTE]
    }

    /** 格式化温度值，无效值返回空串 */
    private fun formatTemperature(value: Int, invalidValue: Int, withUnit: Boolean): String {
        // Compares the raw value with the caller's marker; for example formatTemperature(-100,
        // -100, true) gives "", and any other value is converted to the current temperature unit.
        return if (value == invalidValue) "" else UNIT_TEMP.getValueStringByCurrentUnitTemp(value.toDouble(), withUnit)
    }

    /** 相对发布时间，如 "X分钟前" / "今天 H:M" */
    private fun formatPublishTime(context: Context?, ts: Long, tz: TimeZone): String {
        // An empty result tells fillRemoteViews to fall back to formatTimeOfDay on mTimeStamp.
        if (context == null || ts <= 0L) return ""
        try {
            val now = Calendar.getInstance().apply { timeZone = tz }
            val nowMs = now.timeInMillis
            val cal = Calendar.getInstance().apply {
                timeInMillis = ts
                timeZone = tz
            }
            // Positive when ts lies in the past; a ts in the future is caught by the first branch
            // below.
            val deltaMs = nowMs - cal.timeInMillis
            val day = now[Calendar.DAY_OF_YEAR]
            val dayOther = cal[Calendar.DAY_OF_YEAR]
            // Yesterday is taken as exactly NotifyConstants.oneDayMillis before now. It uses the default
            // zone, not tz, so its day of year can differ from now's near midnight.
            val yesterday = Calendar.getInstance().apply { timeInMillis = nowMs - NotifyConstants.oneDayMillis }
            val yesterdayDay = yesterday[Calendar.DAY_OF_YEAR]

            // The branches are tried in order. A future time reads as just published. Minutes are
            // shown below NotifyConstants.oneHourMillis, then today or yesterday by day of year, then whole
            // days below five times NotifyConstants.oneDayMillis, and anything older is out of date.
            return when {
                ts >= nowMs -> context.resources.getString(R.string.ago_publish_just)
                Math.abs(deltaMs) < NotifyConstants.oneMinuteMillis -> context.resources.getString(R.string.ago_publish_just)
                // Integer division truncates, so a delta of 25.9 minutes shows as "25" followed by
                // short_minute_ago_msg.
                Math.abs(deltaMs) < NotifyConstants.oneHourMillis -> {
                    (deltaMs / NotifyConstants.oneMinuteMillis).toString() + context.resources.getString(R.string.short_minute_ago_msg)
                }
                // The Today and Yesterday branches print the hour and minute without zero padding,
                // in the same way as formatTimeOfDay.
                day == dayOther -> {
                    context.resources.getString(R.string.today) + " " + cal[Calendar.HOUR_OF_DAY] + ":" + cal[Calendar.MINUTE]
                }
                dayOther == yesterdayDay -> {
                    context.resources.getString(R.string.yesterday) + " " + cal[Calendar.HOUR_OF_DAY] + ":" + cal[Calendar.MINUTE]
                }
                // Reached only when the day is neither today nor yesterday; a delta of 3.5 days
                // prints 3 through the ago_days format.
                Math.abs(deltaMs) < NotifyConstants.oneDayMillis * 5 -> {
                    String.format(context.resources.getString(R.string.ago_days), deltaMs / NotifyConstants.oneDayMillis)
                }
                else -> context.resources.getString(R.string.ago_publish_out)
            }
        } catch (e: Exception) {
            // Any exception in the relative formatting falls back to a full date and time written
            // in tz.
            MJLogger.e(TAG, e)
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
            sdf.timeZone = tz
            return sdf.format(Date(ts))
        }
    }

    /** 获取星期名称 */
    private fun getWeekdayName(context: Context?, forecast: ForecastDayList.ForecastDay?, weather: Weather?): String {
        // Returns "" if any input or mDetail is missing.
        if (context == null || forecast == null || weather == null || weather.mDetail == null) return ""
        val weeks = context.resources.getStringArray(R.array.week_array)
        val cal = Calendar.getInstance().apply {
            timeInMillis = forecast.mPredictDate
            timeZone = weather.mDetail.timeZone
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so week_array is indexed 0 to 6 and needs seven
        // entries starting with Sunday.
        return weeks[cal[Calendar.DAY_OF_WEEK] - 1]
    }

    // --- 构建扩展大通知内容 ---

    /** 构建扩展大通知内容（含3天预报） */
    private fun buildBigContent(
        context: Context, weather: Weather?, layout: NotifyLayout,
        builder: NotificationCompat.Builder, isLocation: Boolean, forecastIndex: Int
    ) {
        // The expanded view is filled with layout type 11, the same type onBindData uses for the
        // collapsed view.
        val bigView = fillRemoteViews(
            context, weather, createRemoteViews(context, layout.expandLayout), layout, 11, isLocation, forecastIndex
        )
        builder.setCustomBigContentView(bigView)
        // The three forecast rows are filled after the view is handed to the builder; the builder
        // holds this same RemoteViews object.
        fillForecastDay(context, weather, bigView, forecastIndex, 1)
        fillForecastDay(context, weather, bigView, forecastIndex, 2)
        fillForecastDay(context, weather, bigView, forecastIndex, 3)
    }

    /** 构建简短内容（含短时降雨信息） */
    private fun buildShortContent(
        context: Context, weather: Weather?, layout: NotifyLayout,
        builder: NotificationCompat.Builder, isLocation: Boolean, forecastIndex: Int
    ) {
        // Layout type 13 marks the short view. It is attached only if the fill took the full-data
        // path.
        val shortView = fillRemoteViews(
            context, weather, createRemoteViews(context, layout.shortLayout), layout, 13, isLocation, forecastIndex
        )
        if (isShortLayoutShown) {
            // With a visible short line the view becomes the big content. Otherwise, on Android N
            // or newer, it replaces the collapsed view that onBindData set; below N nothing is
            // attached.
            if (isShortDetailVisible) {
                builder.setCustomBigContentView(shortView)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(shortView)
            }
        }
    }

    /** 填充小/中通知 RemoteViews 的内容 */
    private fun fillRemoteViews(
        context: Context, weather: Weather?, views: RemoteViews, layout: NotifyLayout,
        layoutType: Int, isLocation: Boolean, forecastIndex: Int
    ): RemoteViews {
        // The result can be a new RemoteViews rather than the one passed in, so callers must use
        // the returned object. The no-data path is taken when the condition is missing, the
        // expired path when NotifyUtil.isWeatherOutdated says so, and the full path fills views in
        // place.
        var v = views
        if (weather?.mDetail?.mCondition == null) {
            // The fixed code 44 is drawn with the day flag set as the placeholder icon.
            val defaultDrawable = WeatherDrawable(44).getWeatherDrawable(true)
            v = createRemoteViews(context, layout.noDataLayout)
            if (MeizuTool.isMeizu() || isMiui) {
                v.setImageViewResource(R.id.iv_no_data_icon_bg, R.drawable.notif_icon_bg_transparent)
            }
            applyTextColors(context, v, R.id.tv_no_data_city_name, R.id.tv_update_state_str, R.id.tv_no_net_update)
            v.setImageViewResource(R.id.iv_no_data_icon, defaultDrawable)
            // There is no city to show here, so the name view is hidden and an updating message is
            // shown in its place.
            v.setViewVisibility(R.id.tv_no_data_city_name, View.GONE)
            v.setTextViewText(R.id.tv_update_state_str, context.resources.getString(R.string.weather_updating))
        } else if (NotifyUtil.isWeatherOutdated(weather)) {
            v = createRemoteViews(context, layout.dataExpiredLayout)
            if (MeizuTool.isMeizu() || isMiui) {
                v.setImageViewResource(R.id.iv_no_data_icon_bg, R.drawable.notif_icon_bg_transparent)
            }
            applyTextColors(context, v, R.id.tv_no_data_city_name, R.id.tv_update_state_str, R.id.tv_no_net_update)
            // mDetail cannot be null here because the first branch caught that case.
            val cityName = weather.mDetail.mCityName
            if (!TextUtils.isEmpty(cityName)) {
                v.setTextViewText(R.id.tv_no_data_city_name, cityName)
            } else {
                v.setViewVisibility(R.id.tv_no_data_city_name, View.GONE)
            }
            v.setTextViewText(R.id.tv_update_state_str, context.resources.getString(R.string.notification_enter_update))
        } else {
            // Marks that real weather was filled, which lets buildShortContent attach its view.
            isShortLayoutShown = true
            val cityName = weather.mDetail.mCityName
            val temperature = formatTemperature(weather.mDetail.mCondition.mTemperature, -100, true)
            val forecast = repository.getForecastByIndex(weather, forecastIndex)
            var lowStr = ""
            var highStr = ""
            if (forecast != null) {
                // The low uses -274 as its empty marker and the high uses -100. Both are formatted
                // without a unit, and tempurature_unit_short is added when they are set.
                lowStr = formatTemperature(forecast.mTemperatureLow, -274, false)
                highStr = formatTemperature(forecast.mTemperatureHigh, -100, false)
            }
            val condition = weather.mDetail.mCondition.mCondition
            val timeStamp = weather.mDetail.mTimeStamp
            val tz = weather.mDetail.timeZone
            var publishTime = ""
            // Without a zone or a positive timestamp, publishTime stays "" and the publish view is
            // cleared.
            if (tz != null && timeStamp > 0L) {
                // The short-data timestamp replaces the condition update time only when all of
                // these hold: a location city, mHasShort equal to 1, a non-null percent, data
                // younger than NotifyConstants.twoHoursMillis, and the stored update status is on. Any one
                // failing falls back to mUpdatetime.
                val updateTime: Long = if (weather.isLocation && weather.mDetail.mHasShort == 1 && weather.mDetail.mShortData?.percent != null
                    && System.currentTimeMillis() - weather.mDetail.mShortData!!.timestamp < NotifyConstants.twoHoursMillis
                    && ProcessPrefer().getShortDataUpdateStatus()
                ) {
                    weather.mDetail.mShortData!!.timestamp
                } else {
                    weather.mDetail.mCondition.mUpdatetime
                }
                publishTime = formatPublishTime(context, updateTime, tz)
                // An empty result only comes from a non-positive updateTime here, since context
                // and tz are non-null. The time of day of mTimeStamp is then used, for example
                // "8:30".
                if (publishTime.isEmpty()) {
                    publishTime = formatTimeOfDay(timeStamp, tz)
                }
                // The publish suffix goes after every result except the out-of-date text, giving
                // for example the minutes text followed by publish.
                if (publishTime != context.resources.getString(R.string.ago_publish_out)) {
                    publishTime += context.resources.getString(R.string.publish)
                }
            }
            val cond = weather.mDetail.mCondition
            val windDir = cond.mWindDir
            val windSpeeds = cond.mWindSpeeds
            val windLevel = cond.mWindLevel
            // The condition icon follows isDay(), so the same code can give a day or a night
            // drawable.
            val conDrawable = WeatherDrawable(cond.mIcon).getWeatherDrawable(weather.mDetail.isDay())

            val textIds = intArrayOf(
                R.id.tv_curr_city, R.id.tv_curr_tmp, R.id.tv_tmp_publish_time,
                R.id.tv_curr_describe, R.id.tx_air_pollution3, R.id.tx_air_pollution2,
                R.id.tv_curr_tmp_high, R.id.tv_curr_tmp_low, R.id.tv_special_weather,
                R.id.text_devide, R.id.tx_air_pollution1, R.id.tx_air_pollution0,
                R.id.tv_weather_describe
            )
            // In this branch v is still the views object, so coloring views colors the returned
            // result.
            applyTextColors(context, views, *textIds)

            // With MeizuTool.hasSmartBar() or isMiui, the icon background is made transparent.
            if (MeizuTool.hasSmartBar() || isMiui) {
                MJLogger.d("code", "小米机型Build.DEVICE+" + Build.DEVICE + ",Build.MODEL+" + Build.MODEL + ",Build.BRAND+" + Build.BRAND)
                views.setImageViewResource(R.id.iv_view_icon_bg, R.drawable.notif_icon_bg_transparent)
            }
            views.setImageViewResource(R.id.iv_curr_icon, conDrawable)
            views.setTextViewText(R.id.tv_curr_city, cityName)
            // Compound drawables are set only from Jelly Bean on. A location city gets
            // title_location at the start, and any other city has its drawables cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (isLocation) {
                    views.setTextViewCompoundDrawables(R.id.tv_curr_city, R.drawable.title_location, 0, 0, 0)
                } else {
                    views.setTextViewCompoundDrawables(R.id.tv_curr_city, 0, 0, 0, 0)
                }
            }
            views.setTextViewText(R.id.tv_curr_tmp_high, highStr + context.resources.getString(R.string.tempurature_unit_short))
            views.setTextViewText(R.id.tv_curr_tmp_low, lowStr + context.resources.getString(R.string.tempurature_unit_short))
            // For special weather, the first tip replaces the condition text. The high and low
            // views are made visible only in the other branch.
            if (weather.mDetail.mCondition.mSpecialWeather == 1) {
                views.setViewVisibility(R.id.tv_special_weather, View.VISIBLE)
                views.setViewVisibility(R.id.tv_weather_describe, View.INVISIBLE)
                val tips = weather.mDetail.mCondition.mTips
                // The regex matches a literal "||", and trailing empty pieces are dropped. For
                // example "Storm||Wind||" gives ["Storm", "Wind"], and "Storm" is shown.
                val tipsArr = tips.split("\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // If the first piece is empty, the view keeps whatever text the layout already
                // holds.
                if (tipsArr.isNotEmpty() && "" != tipsArr[0]) {
                    views.setTextViewText(R.id.tv_special_weather, tipsArr[0])
                }
            } else {
                views.setViewVisibility(R.id.tv_weather_describe, View.VISIBLE)
                views.setViewVisibility(R.id.tv_special_weather, View.GONE)
                views.setViewVisibility(R.id.tv_curr_tmp_high, View.VISIBLE)
                views.setViewVisibility(R.id.tv_curr_tmp_low, View.VISIBLE)
            }
            views.setTextViewText(R.id.tv_tmp_publish_time, publishTime)

            // For one exact Build.MODEL value, three text views are recolored with
            // notify_title_text_color, on top of the colors set by applyTextColors.
            if (Build.MODEL == "R821T") {
                val color = ContextCompat.getColor(context, R.color.notify_title_text_color)
                views.setTextColor(R.id.tv_curr_describe, color)
                views.setTextColor(R.id.tx_air_pollution0, color)
                views.setTextColor(R.id.tx_air_pollution1, color)
            }
            views.setTextViewText(R.id.tv_curr_describe, temperature)
            views.setTextViewText(R.id.tv_weather_describe, condition)

            val aqi = weather.mDetail.mAqi
            val aqiLevel = aqi?.mDescription
            // The AQI value, its level image and its description are shown only when the
            // description is non-empty. Otherwise the same slots switch to wind direction and wind
            // level.
            if (aqi != null && aqiLevel != null && aqiLevel.isNotEmpty()) {
                views.setViewVisibility(R.id.notification_air_level_img, View.VISIBLE)
                views.setViewVisibility(R.id.tx_air_pollution2, View.GONE)
                views.setViewVisibility(R.id.tx_air_pollution3, View.GONE)
                views.setViewVisibility(R.id.tx_air_pollution0, View.VISIBLE)
                views.setViewVisibility(R.id.tx_air_pollution1, View.VISIBLE)
                val aqiText = "" + aqi.mValue
                views.setTextViewText(R.id.tx_air_pollution1, aqiText)
                // When NotifyUtil.isHuaweiDevice() is true, the description is cut to its first two characters.
                // For example, a four-character level shows as two.
                val shortDesc = if (NotifyUtil.isHuaweiDevice() && aqiLevel.length > 2) {
                    aqiLevel.substring(0, 2)
                } else {
                    aqiLevel
                }
                MJLogger.d(TAG, shortDesc + "...." + aqi.mLevel)
                views.setImageViewResource(R.id.notification_air_level_img, AqiValueProvider.getIndexBg(aqi.mLevel))
                views.setTextViewText(R.id.tx_air_pollution0, shortDesc)
            } else {
                views.setViewVisibility(R.id.notification_air_level_img, View.INVISIBLE)
                views.setViewVisibility(R.id.tx_air_pollution2, View.VISIBLE)
                views.setViewVisibility(R.id.tx_air_pollution3, View.VISIBLE)
                views.setViewVisibility(R.id.tx_air_pollution0, View.GONE)
                views.setViewVisibility(R.id.tx_air_pollution1, View.GONE)
                // An empty or null direction leaves tx_air_pollution2 with its layout text, while
                // the wind description is always written.
                if (windDir != null && windDir.isNotEmpty()) {
                    views.setTextViewText(R.id.tx_air_pollution2, windDir)
                }
                // UNIT_SPEED builds the wind text from the level given as a string and the raw
                // speeds.
                views.setTextViewText(R.id.tx_air_pollution3, UNIT_SPEED.getWindDescription(windLevel.toString(), windSpeeds))
            }

            // 短时提醒处理
            if (layoutType == 13 || layoutType == 11) {
                // For a location city without location permission, the permission message takes
                // the short line ahead of any rain message.
                if (weather.isLocation && !EasyPermissions.hasPermissions(context, *NotifyConstants.locationPermissions)) {
                    views.setViewVisibility(R.id.ll_short_detail, View.VISIBLE)
                    views.setTextViewText(R.id.tv_short_describe, context.getString(R.string.notify_no_location_perm))
                    applyTextColors(context, views, R.id.tv_short_describe)
                    isShortDetailVisible = true
                } else {
                    val shortData = weather.mDetail.mShortData
                    // A rain message needs all of these: rain equal to 1, non-empty content, data
                    // younger than NotifyConstants.twoHoursMillis, and the stored update status
                    // on. Otherwise the line is hidden and isShortDetailVisible is cleared.
                    if (shortData != null && 1 == shortData.rain && !TextUtils.isEmpty(shortData.content)
                        && System.currentTimeMillis() - weather.mDetail.mShortData!!.timestamp < NotifyConstants.twoHoursMillis
                        && ProcessPrefer().getShortDataUpdateStatus()
                    ) {
                        views.setViewVisibility(R.id.ll_short_detail, View.VISIBLE)
                        views.setTextViewText(R.id.tv_short_describe, shortData.content)
                        applyTextColors(context, views, R.id.tv_short_describe)
                        isShortDetailVisible = true
                    } else {
                        views.setViewVisibility(R.id.ll_short_detail, View.GONE)
                        isShortDetailVisible = false
                    }
                }
            }
        }

        // This check comes last, so the no-city layout replaces even a fully filled view. The
        // short-layout flags set above stay as they are.
        if (isNoCityShown) {
            v = createRemoteViews(context, layout.noCityLayout)
            applyTextColors(context, v, R.id.tv_no_city)
            if (MeizuTool.isMeizu() || isMiui) {
                v.setImageViewResource(R.id.iv_no_city_icon_bg, R.drawable.notif_icon_bg_transparent)
            }
        }
        return v
    }

    // --- 初始化标志 ---

    private fun initDeviceFlags() {
        // For example a value of 7 from DeviceTool.getMIUIVersion() sets isMiui but not isMiuiV8,
        // and a value of 5 sets neither.
        val miuiVer = DeviceTool.getMIUIVersion()
        isMiui = miuiVer > 5
        isMiuiV8 = miuiVer >= 8
        // Both EMUI flags are cleared first so that nothing from an earlier bind carries over. An
        // EMUI version of 9 or 10 sets isEmui9Or10, and 11 or above sets isEmui11Plus.
        isEmui11Plus = false
        isEmui9Or10 = false
        val emuiVer = DeviceTool.getEMUIVersion()
        if (emuiVer >= 11) {
            isEmui11Plus = true
        } else if (emuiVer == 10) {
            isEmui9Or10 = true
        } else if (emuiVer == 9) {
            isEmui9Or10 = true
        }
        isNotifyUtilFlag = NotifyUtil.isMeizuOldFlyme()
        // The special layout needs Lollipop or above on one of these device families. It is then
        // ruled out by EMUI 9 to 11+ or by NotifyUtil.isMeizuOldFlyme().
        isSpecialLayout = if (isLollipopOrAbove && (NotifyUtil.isHuaweiDevice() || MeizuTool.isMeizu() || isMiui)) {
            !(isEmui11Plus || isEmui9Or10 || isNotifyUtilFlag)
        } else {
            false
        }
    }

    // --- 基础方法 ---

    private fun createRemoteViews(context: Context, layoutId: Int): RemoteViews {
        // Each call builds a new RemoteViews for this app's package, so nothing filled into an
        // earlier view carries over.
        return RemoteViews(context.packageName, layoutId)
    }

    private fun isOppoSpecialModel(): Boolean {
        // Exact, case-sensitive match on five Build.MODEL strings; applyTextColors uses it only
        // when the stored text color type is 0.
        return Build.MODEL == "OPPO A33" || Build.MODEL == "OPPO R9tm" || Build.MODEL == "OPPO R9m"
                || Build.MODEL == "OPPO R9s" || Build.MODEL == "Le X620"
    }

    // --- 颜色/样式 ---

    private fun applyTextColors(context: Context, views: RemoteViews?, vararg ids: Int) {
        // The stored text type 0 either starts a restart of the notification or, on the listed
        // models, applies white. Any other type maps through getColorForLevel. The background type
        // is applied on its own afterwards.
        val textType = NotifyPrefsHelper.getTextColor(context)
        val backType = NotifyPrefsHelper.getBackgroundColor(context)

        if (textType == 0) {
            val preference = NotifyPreference.getInstance(context)
            // When change2Default is set, the flag is cleared first and then notification 1003 is
            // cancelled and NotifyService is restarted. This happens inside a coloring call, so
            // any fill step can start the restart, and no text colors are applied in that call.
            if (preference != null && preference.change2Default()) {
                preference.setChange2Default(false)
                NotifyUtil.cancelNotification(context, 1003)
                NotifyUtil.stopServiceSafely(context, NotifyService::class.java)
                NotifyService.startNotify(context)
            } else if (isOppoSpecialModel() && views != null) {
                val color = getColorForLevel(context, 4)
                for (id in ids) {
                    // Each id gets its own try, so one failing id does not stop the others from
                    // being colored.
                    try {
                        views.setTextColor(id, color)
                    } catch (e: Exception) {
                        MJLogger.e(TAG, e)
                    }
                }
            }
        } else if (views != null) {
            val color = getColorForLevel(context, textType)
            for (id in ids) {
                try {
                    views.setTextColor(id, color)
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                }
            }
        }

        if (views != null) {
            // Types 0, 1 and 2 set the backgrounds of the same three views; any other value leaves
            // them as the layout defines. Type 1 uses the gray top color for all three, while type
            // 2 uses the white top color and then the white bottom color twice.
            when (backType) {
                0 -> {
                    views.setInt(R.id.iv_bakcground, "setBackgroundResource", android.R.color.transparent)
                    views.setInt(R.id.iv_bakcground_bottom, "setBackgroundResource", android.R.color.transparent)
                    views.setInt(R.id.ll_short_detail, "setBackgroundResource", android.R.color.transparent)
                }
                1 -> {
                    views.setInt(R.id.iv_bakcground, "setBackgroundResource", R.color.notify_back_color_gray_top)
                    views.setInt(R.id.iv_bakcground_bottom, "setBackgroundResource", R.color.notify_back_color_gray_top)
                    views.setInt(R.id.ll_short_detail, "setBackgroundResource", R.color.notify_back_color_gray_top)
                }
                2 -> {
                    views.setInt(R.id.iv_bakcground, "setBackgroundResource", R.color.notify_back_color_white_top)
                    views.setInt(R.id.iv_bakcground_bottom, "setBackgroundResource", R.color.notify_back_color_white_bottom)
                    views.setInt(R.id.ll_short_detail, "setBackgroundResource", R.color.notify_back_color_white_bottom)
                }
            }
        }
    }

    /** 填充某一天的天气预报条目 */
    private fun fillForecastDay(
        context: Context, weather: Weather?, views: RemoteViews, forecastIndex: Int, dayOffset: Int
    ) {
        // dayOffset 1 to 3 maps to its row of icon, weekday and range ids; any other offset gives
        // id 0.
        val iconId: Int
        val weekdayId: Int
        val tempId: Int
        when (dayOffset) {
            1 -> { iconId = R.id.iv_weather_icon_1; weekdayId = R.id.tv_weekday_1; tempId = R.id.tv_temp_range_1 }
            2 -> { iconId = R.id.iv_weather_icon_2; weekdayId = R.id.tv_weekday_2; tempId = R.id.tv_temp_range_2 }
            3 -> { iconId = R.id.iv_weather_icon_3; weekdayId = R.id.tv_weekday_3; tempId = R.id.tv_temp_range_3 }
            else -> { iconId = 0; weekdayId = 0; tempId = 0 }
        }

        // The forecast for the day is taken at forecastIndex + dayOffset. For example index 1 and
        // offset 2 read index 3, and a null result leaves the row unfilled.
        val forecast = weather?.let { repository.getForecastByIndex(it, forecastIndex + dayOffset) }
        if (forecast != null) {
            applyTextColors(context, views, weekdayId, tempId)
            val dayDrawable = WeatherDrawable(forecast.mIconDay).getWeatherDrawable(true)
            views.setImageViewResource(iconId, dayDrawable)
            views.setTextViewText(weekdayId, getWeekdayName(context, forecast, weather))
            // A value equal to 100 prints "--". The text reads low then high, so for example 12
            // and 20 show as the two converted values, with units, joined by "/".
            val high = if (forecast.mTemperatureHigh != 100)
                UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureHigh.toDouble(), true) else "--"
            val low = if (forecast.mTemperatureLow != 100)
                UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureLow.toDouble(), true) else "--"
            views.setTextViewText(tempId, "$low/$high")
        }
    }

    @ColorInt
    private fun getColorForLevel(context: Context, level: Int): Int {
        // Levels 1 to 3 map to color resources and 4 to white. Anything else, including 0, gives
        // transparent.
        return when (level) {
            1 -> ContextCompat.getColor(context, R.color.notify_gray)
            3 -> ContextCompat.getColor(context, R.color.notify_green)
            2 -> ContextCompat.getColor(context, R.color.notify_gold)
            4 -> Color.WHITE
            else -> Color.TRANSPARENT
        }
    }

    // --- 主入口 ---

    override fun onBindData(context: Context, builder: NotificationCompat.Builder) {
        // Only isShortLayoutShown is cleared here; the other short flags are set during the fills.
        isShortLayoutShown = false

        // Device flags must be refreshed before resolveNotifyLayout reads them.
        initDeviceFlags()

        // Above EMUI 14 the extend setting is turned off before NotifyPrefsHelper.isExtendEnabled
        // is checked at the end of this method.
        if (DeviceTool.getEMUIVersion() > 14) {
            val preference = NotifyPreference.getInstance(context)
            preference.setExtendEnable(false)
        }

        val layout = resolveNotifyLayout()
        // Screens of width 320 or less use the narrow layout, whatever NotifyLayout was resolved.
        val views = if (DeviceTool.getScreenWidth() > 320) {
            createRemoteViews(context, layout.normalLayout)
        } else {
            createRemoteViews(context, R.layout.notification_view1_narrow)
        }

        val currentAreaId = repository.getCurrentArea()
        val weather = if (currentAreaId == null) null else repository.getAreaWeather(currentAreaId)

        // A null area always means no city. A location area without weather means no city only
        // while MJAreaManager reports at most one area.
        if (currentAreaId != null) {
            isNoCityShown = false
            if (currentAreaId.isLocation && weather == null
                && MJAreaManager.getAllAreasSize() <= 1
            ) {
                isNoCityShown = true
            }
        } else {
            isNoCityShown = true
        }

        MJLogger.d(
            TAG,
            "showResidentNotification: cityid = $currentAreaId, weather = ${if (weather?.mDetail == null) "null" else weather.mDetail.mCityName}"
        )

        // The app icon and the moji_icon_bg color are the defaults; a full condition replaces them
        // with the weather icon and a transparent color.
        var smallIconResId = R.drawable.moji_icon_transparent
        builder.setColor(ContextCompat.getColor(context, R.color.moji_icon_bg))
        val detail = weather?.mDetail
        val condition = detail?.mCondition

        var tickerText = ""
        if (weather != null && detail != null && condition != null) {
            val temperature = formatTemperature(condition.mTemperature, -100, true)
            val smallIcon = WeatherDrawable(condition.mIcon).getWeatherDrawable(detail.isDay())
            smallIconResId = smallIcon
            builder.setColor(ContextCompat.getColor(context, R.color.transparent))
            tickerText = temperature
        }

        // Without weather, forecast index 1 is passed; it is not used for rows, because
        // fillRemoteViews and fillForecastDay both check for weather first.
        val forecastIndex = if (weather != null) repository.getCurrentDayForecastIndex(weather) else 1
        val currentViews = fillRemoteViews(
            context, weather, views, layout, 11,
            currentAreaId != null && currentAreaId.isLocation, forecastIndex
        )

        // If the condition maps to R.drawable.na, the app icon and its color come back.
        if (smallIconResId == R.drawable.na) {
            smallIconResId = R.drawable.moji_icon_transparent
            builder.setColor(ContextCompat.getColor(context, R.color.moji_icon_bg))
        }

        builder.setSmallIcon(smallIconResId)
        if (!TextUtils.isEmpty(tickerText)) {
            builder.setTicker(tickerText)
        }

        val iconBitmap = loadIconBitmap()
        if (iconBitmap == null || iconBitmap.isRecycled) {
            MJLogger.i(TAG, "Show notification mojiIcon not valid")
        } else {
            builder.setLargeIcon(iconBitmap)
        }

        // On Android N or newer, buildShortContent can replace this collapsed view with the short
        // view.
        builder.setCustomContentView(currentViews)

        // The stored extend choice decides between the three-day expanded view and the short view.
        if (NotifyPrefsHelper.isExtendEnabled(context)) {
            buildBigContent(
                context, weather, layout, builder,
                currentAreaId != null && currentAreaId.isLocation, forecastIndex
            )
        } else {
            buildShortContent(
                context, weather, layout, builder,
                currentAreaId != null && currentAreaId.isLocation, forecastIndex
            )
        }
    }
}
