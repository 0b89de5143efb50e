package com.dradenix.iapi.phase

import com.dradenix.api.IAPI
import java.util.Calendar

/**
 * Moon phase calculations.
 */
interface IPhaseAPI : IAPI {

    /**
     * @return (moonrise, moonset) in millis, or null
     */
    fun getMoonRiseAndSet(lat: Double, lng: Double, time: Calendar): Pair<Long, Long>?

    fun getPhaseAngle(lat: Double, lng: Double, time: Calendar): Double

    fun getPhaseString(lat: Double, lng: Double, time: Calendar): String

    /**
     * @return the next new moon and the next full moon after time
     */
    fun getNestFullMoon(time: Calendar): Pair<Calendar?, Calendar?>
}
