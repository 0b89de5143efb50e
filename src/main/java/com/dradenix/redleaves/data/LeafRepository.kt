/*
 * Loads the red-leaves screen data from operation events and HTTP requests and pushes each result
 * into one of three lazily created LiveData holders. requestCnLeafData starts three independent
 * requests: an event update, the leaf data and the city list. Their callbacks write separate
 * pieces of mCnLeafLiveData in whatever order they finish. The event update chains a fourth
 * request for promotion pictures once the live-view event is known. Nearby search shares a page
 * counter between the inner and outer searches, and country search cancels the previous search
 * before starting a new one.
 */
package com.dradenix.redleaves.data

import android.text.TextUtils
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.redleaves.LeafRequest
import com.dradenix.http.redleaves.RLSearchRequest
import com.dradenix.http.redleaves.entity.LeafResult
import com.dradenix.http.redleaves.entity.RLSearchResponse
import com.dradenix.http.snsforum.PromotionHotPictureRequest
import com.dradenix.http.snsforum.entity.WaterFallPictureResult
import com.dradenix.http.sunstroke.SunstrokeCitysRequest
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEvent
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger

class LeafRepository {
    companion object {

        /**
         * Page size for nearby searches; NearbyLiveData compares a returned page's size to it to
         * decide whether more pages exist.
         */
        const val PAGE_NO = 20
    }


    private val nearbyLazy = lazy {
        NearbyLiveData()
    }

    private val countryLazy = lazy {
        CountryLiveData()
    }

    /**
     * Next outer-search page. It is reset to 1 by the inner search and by an outer search flagged
     * isLoadInner, and it only advances after a non-empty outer page arrives.
     */
    private var page = 1

    private val cnLeafLazy = lazy {
        LeafLiveData()
    }

    /**
     * Kept only so the next country search can cancel this one.
     */
    private var searchRequest: RLSearchRequest? = null

    /**
     * Returns null only for a null event; an event with a null or empty resource list still yields
     * a BannerData, with bannerPages left at its default.
     */
    private fun buildBannerData(event: OperationEvent?): BannerData? {
        if (event == null) {
            return null
        }
        val bannerData = BannerData()
        if (!event.entrance_res_list.isNullOrEmpty()) {
            bannerData.bannerPages = event.entrance_res_list
        }
        return bannerData
    }

    /**
     * Only the first entrance resource is used, and any missing piece returns null instead of
     * throwing.
     */
    private fun buildLiveViewData(event: OperationEvent?): LiveViewData? {
        if (event?.entrance_res_list.isNullOrEmpty()) {
            return null
        }
        val bannerData = event?.entrance_res_list?.get(0)

        if (TextUtils.isEmpty(bannerData?.entrance_name)) {
            return null
        }
        val name = bannerData?.entrance_name
        // Splits on '+' and drops trailing empty pieces: "Autumn+42" gives name "Autumn" and id
        // 42, while "Autumn+" and "Autumn" give one piece and return null.
        val split = name?.split("\\+".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        if (split!!.size < 2) {
            return null
        }
        var idLong = 0L
        try {
            // A non-numeric id such as "Autumn+x" returns null rather than an id of 0.
            idLong = split[1].toLong()
        } catch (e: NumberFormatException) {
            return null
        }
        val liveViewData = LiveViewData()
        liveViewData.promotion_name = split[0]
        liveViewData.promotion_id = idLong
        return liveViewData
    }

    /**
     * Looks up the live-view event for this city on the red-leaves page and turns it into
     * promotion data.
     */
    private fun fetchLiveViewData(areaInfo: AreaInfo): LiveViewData? {
        return buildLiveViewData(
            OperationEventManager.getInstance()
                .getEventByPosition(
                    OperationEventPosition(
                        areaInfo.cityId,
                        OperationEventPage.P_RED_LEAVES,
                        OperationEventRegion.R_RED_LEAVES_LIVE_VIEW
                    )
                )
        )
    }

    private fun fetchBannerData(areaInfo: AreaInfo): BannerData? {
        return buildBannerData(
            OperationEventManager.getInstance()
                .getEventByPosition(
                    OperationEventPosition(
                        areaInfo.cityId,
                        OperationEventPage.P_RED_LEAVES,
                        OperationEventRegion.R_RED_LEAVES_BANNER
                    )
                )
        )
    }

    /**
     * The share event is returned whole; the caller uses only its picture_path.
     */
    private fun fetchShareEvent(areaInfo: AreaInfo): OperationEvent? {
        return OperationEventManager.getInstance().getEventByPosition(
            OperationEventPosition(
                areaInfo.cityId,
                OperationEventPage.P_RED_LEAVES,
                OperationEventRegion.R_RED_LEAVES_SHARE
            )
        )
    }

    /**
     * With no promotion or a non-positive id, the activity section is cleared without any network
     * call.
     */
    private fun requestActivityData(liveViewData: LiveViewData?) {
        if (liveViewData == null || liveViewData.promotion_id <= 0) {
            mCnLeafLiveData.setActivityData(null, null, 0)
            return
        }
        PromotionHotPictureRequest(liveViewData.promotion_id, 0, 3, null)
            .execute(object : MJHttpCallback<WaterFallPictureResult>() {
                override fun onFailed(e: MJException?) {
                    mCnLeafLiveData.setActivityData(null, null, 0)
                }

                override fun onSuccess(t: WaterFallPictureResult?) {
                    // A null or empty picture list clears the activity section just like a failure
                    // does.
                    if (t?.picture_list == null || t.picture_list.isEmpty()) {
                        mCnLeafLiveData.setActivityData(null, null, 0)
                        return
                    }
                    mCnLeafLiveData.setActivityData(
                        t.picture_list,
                        liveViewData.promotion_name,
                        liveViewData.promotion_id
                    )
                }
            })

    }


    private fun requestCityData() {

        SunstrokeCitysRequest().execute(object : MJHttpCallback<SunstrokeCitysBean?>() {
            override fun onFailed(e: MJException?) {
                MJLogger.e("LeafRepository", e)
                mCnLeafLiveData.setCityData(null)
            }

            override fun onSuccess(t: SunstrokeCitysBean?) {
                // A LinkedHashMap keeps provinces in the order they first appear, e.g. cities
                // A(p1), B(p2), C(p1) give {p1: [A, C], p2: [B]}.
                val result = LinkedHashMap<String, MutableList<SunstrokeCitysBean.CityInfo>>()
                if (t?.OK() != true || t.citys.isNullOrEmpty()) {
                    mCnLeafLiveData.setCityData(null)
                    return
                }
                t.citys.forEach { city ->
                    result.getOrPut(city.province,{ ArrayList() }).add(city)
                }
                mCnLeafLiveData.setCityData(result)
            }

        })
    }

    /**
     * The activity picture request starts only from the success callback, because the live-view
     * event it needs comes from this update.
     */
    private fun requestEventData(areaInfo: AreaInfo) {
        OperationEventManager.getInstance().requestEventUpdate(
            areaInfo,
            OperationEventPage.P_RED_LEAVES.pageStr,
            object : OperationEventUpdateListener {
                override fun onSuccess() {
                    val bannerData = fetchBannerData(areaInfo)
                    mCnLeafLiveData.setBannerData(bannerData)
                    val share = fetchShareEvent(areaInfo)
                    mCnLeafLiveData.setShareAction(share?.picture_path)
                    val sub = OperationEventManager.getInstance().getEventByPosition(
                        OperationEventPosition(
                            areaInfo.cityId,
                            OperationEventPage.P_RED_LEAVES,
                            OperationEventRegion.R_RED_LEAVES_SUBSCRIBE
                        )
                    )
                    mCnLeafLiveData.setSubAction(sub?.picture_path)
                    val liveViewData = fetchLiveViewData(areaInfo)
                    requestActivityData(liveViewData)
                }

                // Failure clears the banner and activity sections but leaves the share and
                // subscribe actions at their previous values.
                override fun onFailure() {
                    mCnLeafLiveData.setBannerData(null)
                    mCnLeafLiveData.setActivityData(null, null, 0)
                }

            })
    }


    /**
     * The three requests do not wait for each other, so observers must handle partial data
     * arriving in any order.
     */
    fun requestCnLeafData(info: AreaInfo) {
        requestEventData(info)
        requestLeafData(info, false)
        requestCityData()
    }

    /**
     * Each holder is created on first access and then reused for every later update.
     */
    val mCnLeafLiveData: LeafLiveData
        get() = cnLeafLazy.value


    val mNearbyLiveData: NearbyLiveData
        get() = nearbyLazy.value

    val mCountryLiveData: CountryLiveData
        get() = countryLazy.value


    fun requestLeafData(info: AreaInfo, isRefresh: Boolean) {


        // History coordinates are used only for a location-based area on a non-refresh load; every
        // other case, and a missing history location, sends -11111.0 for both coordinates.
        val request = if (info.isLocation && !isRefresh) {
            val location = HistoryLocationHelper.getHistoryLocation(
                AppDelegate.getAppContext(),
                MJLocationSource.AMAP_LOCATION
            )
            LeafRequest(
                info.cityId,
                location?.longitude ?: -11111.0,
                location?.latitude ?: -11111.0,
                getRequestType(isRefresh),
                0,
                3,
                ""
            )

        } else {
            LeafRequest(
                info.cityId,
                -11111.0,
                -11111.0,
                getRequestType(isRefresh),
                0,
                3,
                ""
            )
        }
        request.execute(object : MJHttpCallback<LeafResult?>() {
            override fun onFailed(e: MJException?) {
                MJLogger.d(
                    "LeafRepository",
                    "requestLeafData onFailed: " + e?.message
                )
                // The second argument flags failure; isRefresh is passed through so the holder
                // knows which kind of load failed.
                mCnLeafLiveData.setLeafData(null, true, isRefresh)
            }

            override fun onSuccess(t: LeafResult?) {
                if (t?.OK() != true) {
                    // A response that is not OK is reported through onFailed(null), so it looks
                    // the same as a network failure and logs a null message.
                    onFailed(null)
                } else {
                    mCnLeafLiveData.setLeafData(t, false, isRefresh)
                }
            }

        })
    }

    private fun getRequestType(isRefresh: Boolean): Int {
        // the refresh flag does not change the request type
        return 0
    }


    /**
     * The inner search always asks for page 1 and resets the shared counter before the outer
     * search can use it.
     */
    fun requestNearbyInner(cityId: Int, lon: Double, lat: Double) {
        page = 1
        RLSearchRequest(cityId, "", 0, lon, lat, 1, 1, PAGE_NO).execute(object :
            MJHttpCallback<RLSearchResponse?>() {
            override fun onFailed(e: MJException?) {
                mNearbyLiveData.setNearbyInner(null, true)
            }

            override fun onSuccess(t: RLSearchResponse?) {
                if (t?.OK() != true) {
                    onFailed(null)
                } else {
                    if (t.attractions.isNullOrEmpty()) {
                        //无内场数据 展示外场
                        requestNearbyOuter(cityId, lon, lat, true)
                    } else {
                        mNearbyLiveData.setNearbyInner(t, false)
                    }

                }
            }

        })
    }

    fun requestNearbyOuter(
        cityId: Int,
        lon: Double,
        lat: Double,
        isLoadInner: Boolean
    ) {
        if (isLoadInner) {
            page = 1
        }

        val request = RLSearchRequest(cityId, "", 0, lon, lat, 2, page, PAGE_NO)
        MJLogger.d("LeafRepository", "nearby page $page")
        request.execute(object : MJHttpCallback<RLSearchResponse?>() {
            override fun onFailed(e: MJException?) {
                // page == 1 is evaluated when the callback runs, so it reflects the counter at
                // that moment.
                mNearbyLiveData.setNearbyOuter(null, isLoadInner, page == 1, true)
            }

            override fun onSuccess(t: RLSearchResponse?) {
                if (t?.OK() != true) {
                    onFailed(null)
                } else {
                    // An empty page does not advance the counter, so the next outer call asks for
                    // the same page again.
                    if (t.attractions.isNullOrEmpty()) {
                        mNearbyLiveData.setNearbyOuter(null, isLoadInner, page == 1, false)
                    } else {
                        mNearbyLiveData.setNearbyOuter(t, isLoadInner, page == 1, false)
                        // The counter advances only after publishing, so the first page's callback
                        // still reports isFirstPage true.
                        page++
                    }
                }
            }

        })


    }


    fun requestCountrySpot(
        cityId: Int,
        keyWord: String,
        lon: Double,
        lat: Double,
        page_no: Int,
        page_size: Int
    ) {
        // Both flags are set before the request starts, so they are already in place when setData
        // delivers the result.
        mCountryLiveData.setSearch(!TextUtils.isEmpty(keyWord))
        mCountryLiveData.setFirstPage(page_no == 1)
        // Only the latest country search is kept; the previous one is cancelled before the new one
        // is created.
        searchRequest?.cancelRequest()
        searchRequest = RLSearchRequest(
            cityId,
            keyWord,
            2,
            lon,
            lat,
            -1,
            page_no,
            page_size
        ).apply {
            execute(object : MJHttpCallback<RLSearchResponse?>() {
                override fun onFailed(e: MJException?) {
                    mCountryLiveData.setData(null, true)
                }

                override fun onSuccess(t: RLSearchResponse?) {
                    if (t?.OK() == true) {
                        mCountryLiveData.setData(t, false)
                    } else {
                        // A response that is not OK is reported through setData(null, true), the
                        // same path as a failed request.
                        onFailed(null)
                    }
                }
            })
        }
    }

}
