/*
 * Answers moon queries for a location and time by passing them to the ephemeris SolarUtils: a
 * moonrise/moonset window, the phase angle, a phase label, and the next new and full moon. For the
 * window, it first searches back for a rise before the given time and the set that follows it. If
 * that window has already ended, it searches forward for the next set and the rise before it.
 * Next-phase lookups scan each year's date-sorted phase list and fall back to the following year
 * for whichever event is still missing. Per-year lists are shared across calls through a
 * three-entry LRU cache.
 */
package com.dradenix.mjlunarphase.api

import androidx.collection.LruCache
import com.dradenix.iapi.phase.IPhaseAPI
import com.dradenix.mjlunarphase.phase.PhaseUtils
import com.planit.ephemeris.LatLng
import com.planit.ephemeris.MoonPhase
import com.planit.ephemeris.SolarUtils
import java.util.Calendar
import java.util.Collections

class PhaseAPIImpl : IPhaseAPI {
    private val mCache: LruCache<Int, List<SolarUtils.PhaseCalendar>> by lazy {
        LruCache<Int, List<SolarUtils.PhaseCalendar>>(3)
    }

    /**
     * Orders phase entries by ascending date, so the first match in a list is the nearest one.
     */
    private val mPhaseCalendarComparator: Comparator<SolarUtils.PhaseCalendar> = Comparator { o1, o2 ->
        o1.calendar.compareTo(o2.calendar)
    }

    override fun getMoonRiseAndSet(lat: Double, lng: Double, time: Calendar): Pair<Long, Long>? {
        val utils = SolarUtils()
        val latLng = LatLng(lat, lng)
        val timeInMillis = time.timeInMillis
        var pair = getLftPair(latLng, time, utils)
        // Example: at 10:00, a rise at 08:00 with its set at 20:00 is returned. If that set were
        // at 09:00, the window has passed and the next set at or after 10:00 is used instead. The
        // passed Calendar is modified in place by both searches.
        if (pair == null || pair.second < timeInMillis) {
            // getLftPair shifts time by whole days, so the original instant is restored before the
            // forward search starts from it.
            time.timeInMillis = timeInMillis
            pair = getRightPair(latLng, time, utils)
        }
        return pair

    }

    /**
     * 查找今天之前的 moonrise
     * 1) 没有找到 moonrise，返回 null
     * 2) 找到了 moonrise，根据 moonrise 查找之后的 moonset
     */
    private fun getLftPair(latLng: LatLng, time: Calendar, utils: SolarUtils): Pair<Long, Long>? {
        val timeInMillis = time.timeInMillis
        var pair: Pair<Long, Long>? = null
        var moonrise: Calendar? = null
        var moonset: Calendar? = null
        //最多向前找30天
        for (i in 0 until 30) {
            moonrise = utils.moonrise(latLng, time)
            if (moonrise != null && moonrise.timeInMillis < timeInMillis) {
                break
            }
            time.add(Calendar.DAY_OF_YEAR, -1)
            moonrise = null
        }

        if (moonrise != null) {
            // From the day where the rise was found, steps forward until a set later than that
            // rise appears. A set earlier on the rise's own day is skipped this way.
            for (i in 0 until 30) {
                val tmpMoonset = utils.moonset(latLng, time)
                if (tmpMoonset != null && tmpMoonset.after(moonrise)) {
                    moonset = tmpMoonset;
                    break
                }
                time.add(Calendar.DAY_OF_YEAR, 1)
            }
        }
        // If either event is missing, the result is null.
        if (moonrise != null && moonset != null) {
            pair = Pair<Long, Long>(moonrise.timeInMillis, moonset.timeInMillis)
            return pair
        } else {
            return pair
        }
    }

    /**
     * 查找今天及之后的 moonset
     * 1) 没有找到 moonset，返回 null
     * 2) 找到了 moonset，根据 moonset 查找之前的 moonrise
     */
    private fun getRightPair(latLng: LatLng, time: Calendar, utils: SolarUtils): Pair<Long, Long>? {
        val timeInMillis = time.timeInMillis
        var pair: Pair<Long, Long>? = null
        var moonset: Calendar? = null
        var moonrise: Calendar? = null
        //最多向后找30天
        for (i in 0 until 30) {
            val tmpMoonset = utils.moonset(latLng, time)
            if (tmpMoonset != null && tmpMoonset.timeInMillis >= timeInMillis) {
                moonset = tmpMoonset
            }
            time.add(Calendar.DAY_OF_YEAR, 1)
            if (moonset != null) {
                break
            }
        }
        if (moonset != null) {
            // Steps back until a rise earlier than the set appears, giving the rise that leads
            // into this set.
            for (i in 0 until 30) {
                val tmpMoonrise = utils.moonrise(latLng, time)
                if (tmpMoonrise != null && tmpMoonrise.before(moonset)) {
                    moonrise = tmpMoonrise
                    break
                }
                time.add(Calendar.DAY_OF_YEAR, -1)
            }
        }
        if (moonrise != null && moonset != null) {
            pair = Pair<Long, Long>(moonrise.timeInMillis, moonset.timeInMillis)
            return pair
        } else {
            return pair
        }
    }

    override fun getPhaseAngle(lat: Double, lng: Double, time: Calendar): Double {
        return SolarUtils().calculate(LatLng(lat, lng), time).phase_angle
    }

    override fun getPhaseString(lat: Double, lng: Double, time: Calendar): String {
        val data = SolarUtils().calculate(LatLng(lat, lng), time)
        // The phase is chosen from both the illuminated percentage derived from the angle and the
        // angle itself.
        val moonPhase = MoonPhase.getMoonPhase(SolarUtils.getMoonPercentage(data.phase_angle), data.phase_angle)
        return PhaseUtils.getPhaseText(moonPhase)
    }

    /**
     * Only events strictly after time count, so a new or full moon at exactly time is skipped. For
     * a time in late December after the year's last full moon, that slot is empty in this year's
     * list. Only the empty slot is then filled from next year's list, and any result already found
     * is kept.
     */
    override fun getNestFullMoon(time: Calendar): Pair<Calendar?, Calendar?> {
        //先去本年寻找朔月和望月
        var year = time.get(Calendar.YEAR)
        var pair: Pair<Calendar?, Calendar?> = getNextNewAndFull(getPhasesForYear(year), time)
        //年底的情况，往后一天找，就找不到
        if (pair.first == null || pair.second == null) {
            val nextYearPair = getNextNewAndFull(getPhasesForYear(++year), time)
            if (pair.first == null) {
                pair = Pair(nextYearPair.first, pair.second)
            }
            if (pair.second == null) {
                pair = Pair(pair.first, nextYearPair.second)
            }
        }
        return pair;
    }

    /**
     * Relies on the list being sorted by date, so the first match of each kind is the nearest.
     * Stops as soon as both are found. Either side stays null if no later event of that kind
     * remains.
     */
    private fun getNextNewAndFull(list: List<SolarUtils.PhaseCalendar>, time: Calendar): Pair<Calendar?, Calendar?> {
        val size = list.size
        var newMoon: Calendar? = null
        var fullMoon: Calendar? = null
        for (i in 0 until size) {
            val solarData = list[i]
            //朔月
            if (newMoon == null && solarData.phase === MoonPhase.New && solarData.calendar.compareTo(time) > 0) {
                newMoon = solarData.calendar
            }
            //望月
            if (fullMoon == null && solarData.phase === MoonPhase.Full && solarData.calendar.compareTo(time) > 0) {
                fullMoon = solarData.calendar
            }
            if (newMoon != null && fullMoon != null) {
                break
            }
        }
        return Pair(newMoon, fullMoon)
    }

    /**
     * A cache miss computes the year once and sorts it in place before storing. Repeated queries
     * for the three most recently used years reuse the stored list.
     */
    private fun getPhasesForYear(year: Int): List<SolarUtils.PhaseCalendar> {
        var phasesForYear = mCache.get(year)
        if (phasesForYear == null) {
            phasesForYear = SolarUtils.getPhasesForYear(year)
            //排序
            Collections.sort(phasesForYear, mPhaseCalendarComparator)
            mCache.put(year, phasesForYear)
        }
        return phasesForYear
    }
}
