/*
 * Resolves the current area's coordinates, display name and time zone, then computes
 * moonrise/moonset pairs for a window of days around a requested day and answers lookups from that
 * cache. loadCityInfo builds a SimpleCityInfo on IO. It then switches to the UI dispatcher, where
 * it sets startTime, publishes the city, clears the cache and calls proLoadRiseAndSet.
 * proLoadRiseAndSet fills moonRiseAndSet on a single-thread dispatcher, keyed by whole days since
 * startTime, and reports through riseAndSetLiveData and newRiseAndSetDataFinished. The two find
 * methods only read that map, so they return nothing useful until a compute job has stored
 * entries.
 */
package com.dradenix.mjlunarphase.moondatepicker

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.city.MJCityNameFormat
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.planit.ephemeris.LatLng
import com.planit.ephemeris.SolarUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoonDatePickerViewModel(application: Application) :
    AndroidViewModel(application), CoroutineScope {
    /**
     * Compute jobs run on this one thread, so mCityCalendar and solarUtils, which are only touched
     * inside those jobs, are never used by two jobs at the same moment.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val dispatcher = executor.asCoroutineDispatcher()
    /**
     * 3,600,000 ms; day indices are derived as elapsed ms / hourMillis / 24.
     */
    private val hourMillis = 60 * 60 * 1000L
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)
    private val scopeJob = Job()
    /**
     * Ascending order, so firstKey() is the earliest cached day and lastKey() the latest.
     */
    private val comparator = Comparator<Int> { o1, o2 -> o1 - o2 }

    private val solarUtils = SolarUtils()

    /**
     * Day index (0 = startTime's day) to (moonrise ms, moonset ms); days with no moonrise have no
     * entry. Compound check-then-act steps lock on this map itself.
     */
    private val moonRiseAndSet = Collections.synchronizedSortedMap(TreeMap<Int, Pair<Long, Long>>(comparator))

    private val mCityCalendar = Calendar.getInstance()

    /**
     * launch inherits scopeJob, so cancelling it in onCleared stops loadCityInfo and every compute
     * job.
     */
    override val coroutineContext: CoroutineContext = scopeJob + Dispatchers.IO

    private val cityLatLng = MutableLiveData<SimpleCityInfo>()

    private val riseAndSetLiveData = MutableLiveData<Boolean>()

    private val newRiseAndSetDataFinished = MutableLiveData<Boolean>()

    /**
     * Holds !notify of the last request; after a notify request it is false, so the next request
     * does not cancel that job.
     */
    private var cancelPending = true

    private var cityTimeCalendar = Calendar.getInstance()

    /**
     * 0 means no day has been requested yet, and loadCityInfo then falls back to today's index.
     */
    private var mLastDay: Int = 0

    /**
     * Midnight of 2000-01-01 in the city's zone once initStartTime has run; 0 before that.
     */
    var startTime: Long = 0

    private var riseAndSetJob: Job? = null

    /**
     * Uses the formatted name when non-empty, else the area's cityName, else "".
     */
    private fun getCityName(detail: Weather?, areaInfo: AreaInfo?): String {
        val formatCityName = MJCityNameFormat.getFormatCityName(areaInfo)
        return if (TextUtils.isEmpty(formatCityName)) {
            areaInfo?.cityName?.let {
                if (!TextUtils.isEmpty(it))
                    it
                else
                    ""
            } ?: ""
        } else {
            formatCityName
        }
    }

    /**
     * Day index n maps to startTime plus n calendar days in this zone.
     */
    private fun initStartTime(cityTimeZone: TimeZone) {
        cityTimeCalendar.timeZone = cityTimeZone
        cityTimeCalendar.set(Calendar.YEAR, 2000)
        cityTimeCalendar.set(Calendar.MONTH, 0)
        cityTimeCalendar.set(Calendar.DAY_OF_YEAR, 1)
        cityTimeCalendar.set(Calendar.HOUR_OF_DAY, 0)
        cityTimeCalendar.set(Calendar.MINUTE, 0)
        cityTimeCalendar.set(Calendar.SECOND, 0)
        startTime = cityTimeCalendar.timeInMillis
    }

    /**
     * The fractional count is truncated to a day index. The method first walks back up to 30 days
     * to the nearest entry whose rise is not after current; if its set is not before current, the
     * moon is up and that entry is returned. Otherwise it walks forward from the index to the
     * first entry whose set is not before current. Example: day 10 = (100, 200), count 10.4:
     * current 150 returns day 10; current 250 fails the set check and the forward walk moves to
     * day 11 and beyond. The result may be null.
     */
    fun findCurrentOrAfterRiseAndSet(
        current: Long,
        count: Double,
    ): Pair<Long, Long>? {
        val currentDayInt = count.toInt()
        var riseAndSetLong = moonRiseAndSet[currentDayInt]
        var index = 0


        var prevDay = currentDayInt
        while ((riseAndSetLong == null || riseAndSetLong.first > current) && index < 30) {
            index++
            prevDay--
            riseAndSetLong = moonRiseAndSet[prevDay]
        }
        if (riseAndSetLong != null && riseAndSetLong.second >= current) {
            return riseAndSetLong
        }

        index = 0
        var nextDay = currentDayInt
        riseAndSetLong = moonRiseAndSet[nextDay]
        while ((riseAndSetLong == null || riseAndSetLong.second < current) && index < 30) {
            index++
            nextDay++
            riseAndSetLong = moonRiseAndSet[nextDay]
        }
        return riseAndSetLong
    }

    /**
     * Gathers up to three stored entries from currentIndex backwards (newest first), then up to
     * three from currentIndex+1 forwards (oldest first), scanning at most 30 days each way.
     * Example: entries on days 5–9 and currentIndex 7 give [7, 6, 5, 8, 9].
     */
    fun findNearbyRiseAndSet(currentIndex: Int): List<Pair<Long, Long>> {
        val list = mutableListOf<Pair<Long, Long>>()
        //前三天
        var riseAndSetLong = moonRiseAndSet[currentIndex]
        var previousDay = currentIndex
        var count = 0
        var fixMinus = 0
        while (count < 30 && (riseAndSetLong == null || fixMinus < 3)) {
            if (riseAndSetLong != null) {
                list.add(riseAndSetLong)
                fixMinus++
            }

            previousDay -= 1
            riseAndSetLong = moonRiseAndSet[previousDay]
            count++
        }
        //后三天
        riseAndSetLong = moonRiseAndSet[currentIndex + 1]
        var nextDay = currentIndex + 1
        count = 0
        var fixPlus = 0
        while (count < 30 && (riseAndSetLong == null || fixPlus < 3)) {
            if (riseAndSetLong != null) {
                list.add(riseAndSetLong)
                fixPlus++
            }
            nextDay += 1
            riseAndSetLong = moonRiseAndSet[nextDay]
            count++
        }
        return list
    }

    fun getCurrentCityLatLng(): LiveData<SimpleCityInfo> = cityLatLng

    fun getRiseAndSetLiveData(): LiveData<Boolean> = riseAndSetLiveData

    fun getMNewRiseAndSetDataFinishedLiveData(): MutableLiveData<Boolean> = newRiseAndSetDataFinished

    fun loadCityInfo() {
        launch(Dispatchers.IO) {
            val app = getApplication<Application>()
            val context = app.applicationContext
            val itemAreaInfo = MJAreaManager.getCurrentArea()
            val weather = WeatherProvider.getInstance().getWeather(itemAreaInfo)
            // The located-area branch applies only when both the area and its weather are marked
            // as location.
            val moonDatePickerData: SimpleCityInfo = if (itemAreaInfo != null
                && itemAreaInfo.isLocation && weather?.mDetail != null && weather.isLocation()) {
                val historyLocation = HistoryLocationHelper.getHistoryLocation(
                    context,
                    MJLocationSource.MOJI_V3_LOCATION
                )
                var latLng: LatLng? = null
                // A previous successful location fix is preferred over the weather detail's
                // coordinates.
                if (historyLocation != null
                    && LocationUtil.isAmapSuccess(historyLocation)
                ) {
                    //这里要用高德定位上一次的经纬度
                    latLng = LatLng(historyLocation.latitude, historyLocation.longitude)
                } else {
                    //历史定位没有或者没有的话，用用户最后一次切换显示天气city的经纬度
                    weather.mDetail?.let {
                        if (LocationUtil.isLatLanValid(it.lat, it.lon)) {
                            latLng = LatLng(it.lat, it.lon)
                        }
                    }
                }
                // Without usable coordinates the info carries a null LatLng and a true last flag,
                // which makes proLoadRiseAndSet report false.
                latLng?.let {
                    SimpleCityInfo(it, getCityName(weather, itemAreaInfo), true, weather.mDetail.getTimeZone(), false)
                } ?: SimpleCityInfo(null, getCityName(weather, itemAreaInfo), false, weather.mDetail.getTimeZone(), true)
            } else {
                weather?.mDetail?.let {
                    if (LocationUtil.isLatLanValid(it.lat, it.lon)) {
                        SimpleCityInfo(LatLng(it.lat, it.lon), getCityName(weather, itemAreaInfo), false, it.getTimeZone(), false)
                    } else {
                        SimpleCityInfo(null, getCityName(weather, itemAreaInfo), false, null, true)
                    }
                } ?: SimpleCityInfo(
                    null,
                    getCityName(weather, itemAreaInfo),
                    false,
                    null,
                    true
                )
            }
            // startTime, cityLatLng and the calls below are set on the UI dispatcher, and
            // proLoadRiseAndSet reads cityLatLng.value.
            withContext(MJDispatchers.UI) {
                //准备好城市经纬度，开始
                if (!moonDatePickerData.noData && moonDatePickerData.timeZone != null) {
                    initStartTime(moonDatePickerData.timeZone)
                }
                cityLatLng.value = moonDatePickerData

                //加载当前日期前后的升降月
                val day = ((System.currentTimeMillis() - startTime) / hourMillis) / 24
                // The running job is cancelled here regardless of cancelPending, so entries
                // computed for the previous city cannot survive the clear.
                synchronized(moonRiseAndSet) {
                    riseAndSetJob?.cancel()
                    moonRiseAndSet.clear()
                }
                // A previously requested day is kept across reloads; notify true bypasses the
                // same-day early return.
                if (mLastDay == 0) {
                    proLoadRiseAndSet(day.toInt(), true)
                } else {
                    proLoadRiseAndSet(mLastDay, true)
                }
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        scopeJob.cancel()
        executor.shutdown()
    }

    /**
     * @param dayInList 以2000.1.1设为第0天
     * @param notify 是否通知加载结果
     */
    fun proLoadRiseAndSet(dayInList: Int, notify: Boolean = false) {
        // Repeat requests for the same day are ignored unless a result must be reported.
        if (mLastDay == dayInList && !notify) {
            return
        }
        val latLng = cityLatLng.value
        if (latLng == null) {
            if (notify) {
                riseAndSetLiveData.value = false
            }
            return
        }
        mLastDay = dayInList
        //如果当前不是轮询请求缓存
        if (cancelPending) {
            //只保留一个正在执行的任务
            riseAndSetJob?.cancel()
        }

        cancelPending = !notify

        // Read on the calling thread; the job applies it to mCityCalendar.
        val cityZone = cityTimeCalendar.timeZone
        riseAndSetJob = launch(dispatcher) {
            latLng.latLng?.apply {
                mCityCalendar.timeZone = cityZone
                // A 200-day window, 100 days before to 99 after. Days before 2000-01-01 are
                // skipped, and once cancelled every remaining iteration is skipped.
                for (indexDiff in -100..99) {
                    if (dayInList + indexDiff < 0 || !isActive) {
                        continue
                    }
                    // True when the target lies past the latest cached day, meaning the user is
                    // moving forward in time.
                    val isFuture = synchronized(moonRiseAndSet) {
                        moonRiseAndSet.isNotEmpty()
                            && (dayInList + indexDiff) > moonRiseAndSet.lastKey()
                    }
                    if (moonRiseAndSet.containsKey(dayInList + indexDiff)) {
                        MJLogger.d(TAG, "cache hit : ${dayInList + indexDiff}")
                    } else {
                        //缓存数据若大于200天，则属于过期数据（未来清除过去，过去清除未来）
                        synchronized(moonRiseAndSet) {
                            // Above 200 entries, one entry is evicted per newly computed day: the
                            // earliest when moving forward, the latest when moving back, so the
                            // far side of the window is dropped first.
                            if (moonRiseAndSet.size > 200) {
                                if (isFuture) {
                                    //若当前在未来，更早加载的更早要清除还
                                    val firstKey = moonRiseAndSet.firstKey()
                                    mCityCalendar.timeInMillis = startTime;
                                    mCityCalendar.add(Calendar.DAY_OF_YEAR, firstKey);
                                    MJLogger.d(TAG, "remove key ${dateFormat.format(mCityCalendar.time)}")
                                    moonRiseAndSet.remove(firstKey)
                                } else {
                                    //当前在过去，更晚加载的更早要清除
                                    val lastKey = moonRiseAndSet.lastKey()
                                    mCityCalendar.timeInMillis = startTime;
                                    mCityCalendar.add(Calendar.DAY_OF_YEAR, lastKey);
                                    MJLogger.d(TAG, "remove key ${dateFormat.format(mCityCalendar.time)}")
                                    moonRiseAndSet.remove(lastKey)
                                }
                            }
                        }
                        //IO计算
                        mCityCalendar.timeInMillis = startTime
                        mCityCalendar.add(Calendar.DAY_OF_YEAR, dayInList + indexDiff)
                        MJLogger.d(
                            TAG,
                            "compute day " + dateFormat.format(mCityCalendar.time)
                        )
                        // mCityCalendar was reset to the target day just above; without a moonrise
                        // nothing is stored for this day.
                        val moonrise = solarUtils.moonrise(this, mCityCalendar)
                        if (moonrise != null) {
                            var moonset = solarUtils.moonset(this, mCityCalendar)
                            var nextDayIndex = 0
                            // If that day has no moonset or it comes before the rise, later days
                            // are tried, up to 30. Example: rise 22:00 on day n and set 03:00 on
                            // day n give the next day's set, so the pair spans n 22:00 to n+1's
                            // set.
                            while (nextDayIndex < 30
                                && (moonset == null || moonset.before(moonrise))
                            ) {
                                //考虑连续两天都没有月落的情况
                                mCityCalendar.add(Calendar.DAY_OF_YEAR, 1)
                                moonset = solarUtils.moonset(this, mCityCalendar)
                                nextDayIndex++
                            }
                            synchronized(moonRiseAndSet) {
                                // isActive is re-checked under the lock so a job cancelled by
                                // loadCityInfo's clear cannot write into the fresh map.
                                if (moonset != null && isActive) {
                                    moonRiseAndSet[dayInList + indexDiff] =
                                        Pair(moonrise.timeInMillis, moonset.timeInMillis)
                                }
                            }
                        }
                    }
                }
                if (notify) {
                    withContext(MJDispatchers.UI) {
                        riseAndSetLiveData.postValue(true)
                    }
                }
            } ?: run {
                if (notify) {
                    withContext(MJDispatchers.UI) {
                        riseAndSetLiveData.postValue(false)
                    }
                }
            }
            // Posted at the end of the job whether or not notify was set.
            newRiseAndSetDataFinished.postValue(true)
        }
    }

    companion object {
        const val TAG = "MoonDatePickerViewModel"
    }
}
