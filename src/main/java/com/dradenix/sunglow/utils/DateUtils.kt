/*
 * Works out sunrise and sunset times for an area from its weather forecast and uses them to choose
 * which sunglow ranking and forecast to show right now, with helpers for coordinates and the
 * notification settings screen. getSunTimes picks today's and tomorrow's forecast days and fills
 * missing times with fixed hours. shiftByHalfHour moves those times by thirty minutes, and
 * isInRange and DateFormatTool.isTimeBetween test the current time against the resulting windows.
 * The ranking functions use windows moved 30 minutes earlier and the forecast functions use
 * windows moved 30 minutes later, so the two switch at different moments. Every public time
 * function reads WeatherProvider again on each call and returns an empty or default value when it
 * has no weather for the area.
 */
package com.dradenix.sunglow.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat

import com.dradenix.common.area.AreaInfo
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DateFormatTool
import com.dradenix.weatherprovider.provider.WeatherProvider

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class DateUtils {
    companion object {
        /**获取日出日落时间 0：今日日出  1：今日日落  2：明日日出  3：明日日落**/
        private fun getSunTimes(info: AreaInfo): LongArray {
            // All four slots stay 0 when WeatherProvider has no weather for the area, because the
            // fallback times below are applied only inside the non-null branch. A null mDetail
            // throws at the first !! access.
            val sundialingInfo = LongArray(4)
            val weather = WeatherProvider.getInstance().getWeather(info)
            if (weather != null) {
                // If no forecast day is today, index stays 1, so the second forecast entry is
                // treated as today; index2 defaults to 1 in the same way. Each loop stops at the
                // first matching day.
                var index = 1
                for (i in 0 until weather.mDetail!!.mForecastDayList.mForecastDay.size) {

                    if (DateFormatTool.isToday(Date(weather.mDetail!!.mForecastDayList.mForecastDay[i].mPredictDate), weather.mDetail!!.timeZone)) {
                        index = i
                        break
                    }
                }
                var index2 = 1
                for (i in 0 until weather.mDetail!!.mForecastDayList.mForecastDay.size) {
                    if (DateFormatTool.isTommorow(Date(weather.mDetail!!.mForecastDayList.mForecastDay[i].mPredictDate), weather.mDetail!!.timeZone)) {
                        index2 = i
                        break
                    }
                }
                // An index past the end of the forecast list leaves its slots at 0.
                if (index < weather.mDetail!!.mForecastDayList.mForecastDay.size) {
                    sundialingInfo[0] = weather.mDetail!!.mForecastDayList.mForecastDay[index].mSunRise
                    sundialingInfo[1] = weather.mDetail!!.mForecastDayList.mForecastDay[index].mSunSet
                }
                if (index2 < weather.mDetail!!.mForecastDayList.mForecastDay.size) {
                    sundialingInfo[2] = weather.mDetail!!.mForecastDayList.mForecastDay[index2].mSunRise
                    sundialingInfo[3] = weather.mDetail!!.mForecastDayList.mForecastDay[index2].mSunSet
                }

                //如果日出为空
                if (sundialingInfo[0]==0L) {
                    sundialingInfo[0] = getDayStartMillis(System.currentTimeMillis(),TimeZone.getDefault()) + TimeUnit.HOURS.toMillis(7)
                }

                //如果日落为空
                if (sundialingInfo[1]==0L) {
                    sundialingInfo[1] = getDayStartMillis(System.currentTimeMillis(),TimeZone.getDefault()) + TimeUnit.HOURS.toMillis(19)
                }

                //如果明日日出为空
                if (sundialingInfo[2]==0L) {
                    sundialingInfo[2] = getDayStartMillis(System.currentTimeMillis(),TimeZone.getDefault()) + TimeUnit.HOURS.toMillis(7)
                }

                //如果明日日落为空
                if (sundialingInfo[3]==0L) {
                    sundialingInfo[3] = getDayStartMillis(System.currentTimeMillis(),TimeZone.getDefault()) + TimeUnit.HOURS.toMillis(19)
                }

                return sundialingInfo;
            }
            return sundialingInfo
        }

        /**
         * Returns midnight of the day containing millis in the given zone, or 0 when the zone is
         * null. For example, 14:35:12.500 becomes 00:00:00.000 of that same day in that zone.
         */
        private fun getDayStartMillis(millis:Long, timeZone: TimeZone?):Long {
            if (timeZone == null) {
                return 0
            }
            val todayCalendar = Calendar.getInstance(timeZone)
            todayCalendar.timeInMillis = millis
            todayCalendar[Calendar.HOUR_OF_DAY] = 0
            todayCalendar[Calendar.MINUTE] = 0
            todayCalendar[Calendar.SECOND] = 0
            todayCalendar[Calendar.MILLISECOND] = 0
            return todayCalendar.timeInMillis
        }

        /**
         * Returns [longitude, latitude]. For a location-type area, the last stored AMAP location
         * is used first. Otherwise, or when no location is stored, the values come from the area's
         * weather detail. Both stay 0.0 when there is no weather either.
         */
        fun getCityLocation(currArea: AreaInfo): DoubleArray {
            val locations = DoubleArray(2)
            if (currArea.isLocation) {
                val location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
                if (location != null) {
                    locations[0] = location.longitude
                    locations[1] = location.latitude
                    return locations
                }
            }
            val weather = WeatherProvider.getInstance().getWeather(currArea)
            if (weather != null) {
                locations[0] = weather.mDetail!!.lon
                locations[1] = weather.mDetail!!.lat
            }
            return locations
        }

        //0：昨日晚霞图片贡献榜 1：今日全国朝霞图片贡献榜 2：今日全国晚霞图片贡献榜
        fun getSunglowCityRankTitle(userAreaInfo: AreaInfo): String {
            val weather = WeatherProvider.getInstance().getWeather(userAreaInfo)
            if (weather != null) {
                // The windows use sunrise and sunset moved 30 minutes earlier. With sunrise 06:00
                // and sunset 18:30, yesterday's sunset ranking is chosen from the day start until
                // 05:30, today's morning ranking from just after 05:30 through 18:00, and today's
                // sunset ranking after 18:00.
                return if (DateFormatTool.isTimeBetween(getDayStartMillis(System.currentTimeMillis(),
                                weather.mDetail!!.timeZone), shiftByHalfHour(getSunTimes(userAreaInfo)[0], false), System.currentTimeMillis())) {
                    "昨日全国晚霞图片贡献榜"
                } else if (isInRange(shiftByHalfHour(getSunTimes(userAreaInfo)[0], false),
                                shiftByHalfHour(getSunTimes(userAreaInfo)[1], false), System.currentTimeMillis())) {
                    "今日全国朝霞图片贡献榜"
                } else {
                    "今日全国晚霞图片贡献榜"
                }
            }
            // No weather for the area gives an empty title.
            return "";
        }

        /**
         * 日期
         * 昨日贡献榜或今日贡献榜，格式 yyyyMMdd
         */
        fun getSunglowCityRankTime(userAreaInfo: AreaInfo): String {
            val weather = WeatherProvider.getInstance().getWeather(userAreaInfo)
            if (weather != null) {
                // Uses the same first window as the title and type functions, so before sunrise
                // minus 30 minutes the date is yesterday's, which matches the yesterday ranking.
                // One day is subtracted from the current instant before formatting.
                return if (DateFormatTool.isTimeBetween(getDayStartMillis(System.currentTimeMillis(),
                                weather.mDetail!!.timeZone), shiftByHalfHour(getSunTimes(userAreaInfo)[0], false), System.currentTimeMillis())) {
                    DateFormatTool.format(System.currentTimeMillis()-TimeUnit.DAYS.toMillis(1),"yyyyMMdd")
                } else {
                    DateFormatTool.format(System.currentTimeMillis(),"yyyyMMdd")
                }
            }
            return ""
        }

        /**
         * 1:朝霞贡献榜
         * 2:晚霞贡献榜
         */
        fun getSunglowCityRankType(userAreaInfo: AreaInfo): Int {
            val weather = WeatherProvider.getInstance().getWeather(userAreaInfo)
            if (weather != null) {
                // The branches mirror getSunglowCityRankTitle, so the type agrees with the title:
                // both the yesterday window and the after-sunset window give 2.
                return if (DateFormatTool.isTimeBetween(getDayStartMillis(System.currentTimeMillis(),
                                weather.mDetail!!.timeZone), shiftByHalfHour(getSunTimes(userAreaInfo)[0], false), System.currentTimeMillis())) {
                    2
                } else if (isInRange(shiftByHalfHour(getSunTimes(userAreaInfo)[0], false),
                                shiftByHalfHour(getSunTimes(userAreaInfo)[1], false), System.currentTimeMillis())) {
                    1
                } else {
                    2
                }
            }
            // Without weather, the morning ranking type 1 is returned.
            return 1
        }


        /**0：无天气数据 1:朝霞预报 2:晚霞预报**/
        fun getSunglowShowType(userAreaInfo: AreaInfo): Int {
            val weather = WeatherProvider.getInstance().getWeather(userAreaInfo)
            if (weather != null) {
                // Here the times move 30 minutes later. With sunrise 06:00 and sunset 18:30, this
                // returns 1 until 06:30, 2 from just after 06:30 through 19:00, and 1 again after
                // that for the next morning.
                return if (DateFormatTool.isTimeBetween(getDayStartMillis(System.currentTimeMillis(),
                                weather.mDetail!!.timeZone), shiftByHalfHour(getSunTimes(userAreaInfo)[0], true), System.currentTimeMillis())) {
                    1
                } else if (isInRange(shiftByHalfHour(getSunTimes(userAreaInfo)[0], true),
                                shiftByHalfHour(getSunTimes(userAreaInfo)[1], true), System.currentTimeMillis())) {
                    2
                } else {
                    1
                }
            }

            return 0
        }


        /**返回预报标题和时间段**/
        fun getSunglowShowTime(userAreaInfo: AreaInfo): Array<String> {
            // Both entries stay empty strings when there is no weather for the area.
            val info = Array(2) { "" }
            val weather = WeatherProvider.getInstance().getWeather(userAreaInfo)
            if (weather != null) {
                // The branches match getSunglowShowType, so this title agrees with the type
                // returned there.
                if (DateFormatTool.isTimeBetween(getDayStartMillis(System.currentTimeMillis(),
                                weather.mDetail!!.timeZone), shiftByHalfHour(getSunTimes(userAreaInfo)[0], true), System.currentTimeMillis())) {
                    info[0] = "今日朝霞预报"
                    // The period runs from the sun time minus 30 minutes to plus 30 minutes; for
                    // example, sunrise 06:00 gives 05:30-06:30.
                    info[1] = "时间：" + DateFormatTool.format(shiftByHalfHour(getSunTimes(userAreaInfo)[0], false), "HH:mm") +
                            "-" + DateFormatTool.format(shiftByHalfHour(getSunTimes(userAreaInfo)[0], true), "HH:mm") + "前后"
                } else if (isInRange(shiftByHalfHour(getSunTimes(userAreaInfo)[0], true),
                                shiftByHalfHour(getSunTimes(userAreaInfo)[1], true), System.currentTimeMillis())) {
                    info[0] = "今日晚霞预报"
                    info[1] = "时间：" + DateFormatTool.format(shiftByHalfHour(getSunTimes(userAreaInfo)[1], false), "HH:mm") +
                            "-" + DateFormatTool.format(shiftByHalfHour(getSunTimes(userAreaInfo)[1], true), "HH:mm") + "前后"
                } else {
                    info[0] = "明日朝霞预报"
                    // After today's sunset window, the tomorrow-sunrise slot is used, and that
                    // slot may hold the 07:00 fallback from getSunTimes.
                    info[1] = "时间：" + DateFormatTool.format(shiftByHalfHour(getSunTimes(userAreaInfo)[2], false), "HH:mm") +
                            "-" + DateFormatTool.format(shiftByHalfHour(getSunTimes(userAreaInfo)[2], true), "HH:mm") + "前后"
                }
            }
            return info
        }


        /**
         * Uses the same branches as the other getSunglowShowTime, but the second entry is a
         * message that includes cityName instead of a time period.
         */
        fun getSunglowShowTime(cityName: String, userAreaInfo: AreaInfo): Array<String> {
            val info = Array(2) { "" }
            val weather = WeatherProvider.getInstance().getWeather(userAreaInfo)
            if (weather != null) {
                if (DateFormatTool.isTimeBetween(getDayStartMillis(System.currentTimeMillis(),
                                weather.mDetail!!.timeZone), shiftByHalfHour(getSunTimes(userAreaInfo)[0], true), System.currentTimeMillis())) {
                    info[0] = "今日朝霞预报"
                    info[1] = "${cityName}，今日朝霞预报出炉啦，点开看看今天有没有朝霞吧！别忘了拍张照片哦！"
                } else if (isInRange(shiftByHalfHour(getSunTimes(userAreaInfo)[0], true),
                                shiftByHalfHour(getSunTimes(userAreaInfo)[1], true), System.currentTimeMillis())) {
                    info[0] = "今日晚霞预报"
                    info[1] = "${cityName}，今日晚霞预报出炉啦，点开看看今天有没有晚霞吧！别忘了拍张照片哦！"
                } else {
                    info[0] = "明日朝霞预报"
                    info[1] = "${cityName}，明日朝霞预报出炉啦，点开看看明天有没有朝霞吧！别忘了拍张照片哦！"
                }
            }
            return info
        }

        /**
         * ahead adds 30 minutes and otherwise subtracts them, so 06:00 becomes 06:30 or 05:30. A 0
         * input gives plus or minus 1,800,000 ms.
         */
        private fun shiftByHalfHour(time: Long, ahead: Boolean): Long {
            return if (ahead) time + TimeUnit.MINUTES.toMillis(30) else time - TimeUnit.MINUTES.toMillis(30)
        }

        /**
         * 判断时间是否在(strDateBegin, strDateEnd]区间
         */
        private fun isInRange(strDateBegin: Long, strDateEnd: Long, strDate: Long): Boolean {
            // The +1 makes the start exclusive at millisecond precision. With begin 1000 and end
            // 2000, 1000 is out while 1001 and 2000 are in. A begin later than the end always
            // gives false.
            return if (strDateBegin + 1 <= strDate && strDateEnd >= strDate) {
                true
            } else {
                false
            }
        }


        /**
         * 去设置页
         */
        fun gotoNotificationSet(context:Context) {
            try {
                val intent = Intent()
                // Android O and later use the notification settings action with package extras;
                // Lollipop through N use the app_package and app_uid extras; older versions open
                // the app details screen.
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        //8.0手机以上
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName())
                        intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid)
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", context.getPackageName())
                        intent.putExtra("app_uid", context.getApplicationInfo().uid)
                    }
                    else -> {
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", context.getPackageName(), null)
                    }

                }
                // NEW_TASK lets the activity start from a non-Activity context such as the
                // application context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }catch (e:Exception){
                // Any exception while opening the notification screen, for example when no
                // activity matches, falls back to the app details screen. An exception from this
                // second start is not caught here.
                e.printStackTrace()
                //出现异常则跳转到应用设置界面
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context.getPackageName(), null)
                context.startActivity(intent)
            }

        }


        /**
         * 通知是否被允许
         */
        fun isNotificationEnabled(context: Context): Boolean {
            return try {
                // Any exception is reported as notifications disabled.
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            }catch (e:Exception){
                e.printStackTrace()
                false
            }

        }
    }
}
