/*
 * Pages ski spot lists for a city, either by region or by a nearby search split into an inner and
 * an outer phase. Every response is published by mutating one shared SkiSpot and posting it
 * through mLiveData. request picks the path; reset clears cursors and flags so the next call
 * fetches a first page again. A non-empty cursor marks a later page, which switches failure
 * handling from isFailure to intercept with null data. setCityInfo and setVipState must run before
 * request, or the default coordinates and false are sent.
 */
package com.dradenix.ski.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.ski.SkiNearbyRequest
import com.dradenix.http.ski.SkiRegionRequest
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger

class SkiSpotViewModel(application: Application) : AndroidViewModel(application) {
    private var vipState = false
    /**
     * Set once a list with a first-display title has been published from an outer or distance_type
     * 2 result; it stops later outer pages from prepending another type 4 title.
     */
    private var outerResolved = false
    /**
     * Shared by inner and outer nearby requests; empty means first page. It only advances on a
     * successful non-empty first page or a reload.
     */
    private var nearCursor: String? = ""
    private var regionCursor: String? = ""
    private val spotLazy = lazy { SkiSpot() }
    /**
     * The same instance is posted every time, so observers see fields left over from earlier
     * responses unless reset clears them.
     */
    private val spot: SkiSpot by spotLazy
    private var cityLat = -11111.0
    private var cityLon = -11111.0
    private val liveDataLazy = lazy { MutableLiveData<SkiSpot>() }
    val mLiveData: MutableLiveData<SkiSpot> by liveDataLazy


    private fun requestInner(cityId: Long, lon: Double, lat: Double) {
        // Captured before the call so the callback judges the page by the cursor the request was
        // sent with, not by a cursor changed later.
        val isReload = !TextUtils.isEmpty(nearCursor)
        MJLogger.d("SkiSpotViewModel", "requestInner: $isReload")
        // Cleared up front so only a failure during this request sets intercept again.
        spot.intercept = false
        val request =
            SkiNearbyRequest(vipState, 2, cityId, lon, lat, TYPE_INNER, nearCursor)
        request.execute(object : MJHttpCallback<SkiSpotResp?>() {
            override fun onFailed(koiException: MJException?) {
                // A failed first page marks the whole spot as failed; a failed later page keeps
                // the list and posts null data with intercept set.
                if (!isReload) {
                    spot.isFailure = true
                    mLiveData.value = spot
                } else {
                    spot.isInner = true
                    spot.data = null
                    spot.intercept = true
                    mLiveData.value = spot
                }
            }

            override fun onSuccess(skiSpotResp: SkiSpotResp?) {
                if (null != skiSpotResp && skiSpotResp.OK()) {
                    if (isReload) {
                        // next page: hand over the result without a title item
                        nearCursor = skiSpotResp.page_cursor
                        spot.isInner = true
                        spot.data = skiSpotResp
                        mLiveData.value = spot
                    } else if (skiSpotResp.list.isNullOrEmpty()) {
                        // The cursor is left unchanged, so a following request is treated as a
                        // first page again.
                        spot.isEmpty = true
                        mLiveData.value = spot
                    } else {
                        nearCursor = skiSpotResp.page_cursor
                        // With distance_type 2 the result is posted as not inner under a type 7
                        // title, and outerResolved is set so an outer follow-up adds no type 4
                        // title.
                        if (skiSpotResp.distance_type == 2) {
                            outerResolved = true
                            // Flagged before the insert, so it marks the real first item: [A, B]
                            // becomes [title, A(noDivider), B].
                            skiSpotResp.list[0].noDivider = true
                            val title = SkiSpotResp.ListBean()
                            title.type = 7
                            skiSpotResp.list.add(0, title)
                            spot.isInner = false
                            spot.data = skiSpotResp
                            mLiveData.value = spot
                        } else {
                            skiSpotResp.list[0].noDivider = true
                            val title = SkiSpotResp.ListBean()
                            title.type = 1
                            skiSpotResp.list.add(0, title)
                            spot.isInner = true
                            spot.data = skiSpotResp
                            mLiveData.value = spot
                        }
                    }
                } else {
                    // A null or not-OK response takes the same path as a network failure,
                    // including the reload distinction.
                    onFailed(null)
                }
            }
        })
    }

    /**
     * Same first-page and reload pattern as requestInner, but with its own regionCursor, no title
     * item, and isInner left untouched.
     */
    private fun requestRegion(cityId: Long) {
        MJLogger.d("SkiSpotViewModel", "requestRegion:")
        val isReload = !TextUtils.isEmpty(regionCursor)
        spot.intercept = false
        val request = SkiRegionRequest(vipState, cityId, regionCursor)
        request.execute(object : MJHttpCallback<SkiSpotResp?>() {
            override fun onFailed(koiException: MJException?) {
                if (!isReload) {
                    spot.isFailure = true
                    mLiveData.value = spot
                } else {
                    spot.intercept = true
                    spot.data = null
                    mLiveData.value = spot
                }
            }

            override fun onSuccess(skiSpotResp: SkiSpotResp?) {
                if (null != skiSpotResp && skiSpotResp.OK()) {
                    if (skiSpotResp.list.isNullOrEmpty()) {
                        if (!isReload) {
                            //如果当前状态，是重新拉取的，再没有得到结果之前，就不提示
                            spot.isEmpty = true
                        }
                        // On an empty reload spot.data still holds the previous response, so that
                        // response is posted again unchanged.
                        mLiveData.value = spot
                    } else {
                        regionCursor = skiSpotResp.page_cursor
                        spot.data = skiSpotResp
                        mLiveData.value = spot
                    }
                } else {
                    onFailed(null)
                }
            }
        })
    }

    /**
     * cityId is used on both paths; the stored coordinates are used only for nearby searches.
     */
    fun request(isNearBy: Boolean, cityId: Long, isInner: Boolean, isReset: Boolean) {
        MJLogger.d("SkiSpotViewModel", "request: $isInner")
        if (isReset) {
            reset()
        }
        if (!isNearBy) {
            requestRegion(cityId)
        } else {
            MJLogger.d("SkiSpotViewModel", "request in or out:$isInner ")
            if (isInner) {
                requestInner(cityId, cityLon, cityLat)
            } else {
                // With false, failures are treated as a continuation (intercept) and never set
                // isFailure.
                requestOuter(cityId, cityLon, cityLat, false)
            }
        }
    }

    /**
     * isInner true treats this as the primary search: failure sets isFailure, an empty list sets
     * isEmpty, and a type 7 title is added. False treats it as a continuation after inner results.
     * In both cases nearCursor is sent, so it continues from wherever the inner pages stopped.
     */
    fun requestOuter(cityId: Long, lon: Double, lat: Double, isInner: Boolean) {
        MJLogger.d("SkiSpotViewModel", "requestOuter: $isInner")
        // Reset before the call; only the isInner success branch sets it back to true.
        spot.isInner = false
        spot.intercept = false
        val request = SkiNearbyRequest(
            vipState,
            2,
            cityId,
            lon,
            lat,
            TYPE_OUTER,
            nearCursor
        )
        request.execute(object : MJHttpCallback<SkiSpotResp?>() {
            override fun onFailed(koiException: MJException?) {
                if (isInner) {
                    spot.isFailure = true
                    mLiveData.value = spot
                } else {
                    spot.intercept = true
                    spot.data = null
                    mLiveData.value = spot
                }
            }

            override fun onSuccess(skiSpotResp: SkiSpotResp?) {
                if (null != skiSpotResp && skiSpotResp.OK()) {
                    if (isInner) {
                        //如果来自内网搜索数据，判断 业务线内 是否有结果，没有内容则显示 空布局 不去请求外网数据
                        if (skiSpotResp.list.isNullOrEmpty()) {
                            spot.isEmpty = true
                            mLiveData.value = spot
                        } else {
                            nearCursor = skiSpotResp.page_cursor
                            outerResolved = true
                            skiSpotResp.list[0].noDivider = true
                            val title = SkiSpotResp.ListBean()
                            title.type = 7
                            skiSpotResp.list.add(0, title)
                            spot.isInner = true
                            spot.data = skiSpotResp
                            mLiveData.value = spot
                        }
                    } else {
                        //如果来自外网搜索数据的，如果第一页有数据，并且没有展示标题,拼上data

                        if (!outerResolved && !skiSpotResp.list.isNullOrEmpty()) {
                            skiSpotResp.list[0].noDivider = true
                            val title = SkiSpotResp.ListBean()
                            title.type = 4
                            skiSpotResp.list.add(0, title)
                        }
                        nearCursor = skiSpotResp.page_cursor
                        outerResolved = true
                        spot.data = skiSpotResp
                        mLiveData.value = spot
                    }

                } else {
                    onFailed(null)
                }
            }
        })
    }

    /**
     * The VIP flag and coordinates are kept, so only paging and result state start over.
     */
    fun reset() {
        spot.isEmpty = false
        spot.isFailure = false
        spot.isInner = false
        spot.data = null
        nearCursor = ""
        outerResolved = false
        spot.intercept = false
        //record region
        regionCursor = ""
    }

    fun setCityInfo(lat: Double, lon: Double) {
        cityLat = lat
        cityLon = lon
    }

    fun setVipState(isVip: Boolean) {
        vipState = isVip
    }

    companion object {
        const val TAG = "SkiViewModel"
        const val TYPE_INNER = 1
        /**
         * TYPE_INNER and TYPE_OUTER are passed as the sixth SkiNearbyRequest argument to choose
         * the search phase.
         */
        const val TYPE_OUTER = 2
    }
}
