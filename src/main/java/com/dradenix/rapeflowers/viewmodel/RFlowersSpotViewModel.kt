/*
 * Fetches spot pages for the list screen and posts each outcome through mLiveData, reusing one
 * data object whose flags the activity and adapter read. Near requests and region requests each
 * page with a cursor, where an empty cursor means the first page. Near and beyond share
 * mNearCursor, and mOuterMore records that the spots beyond have begun. A failed or empty first
 * page sets isFailure or isEmpty; a failed later page sets intercept with no data, which ends the
 * list. addLabel puts the label row in front of a part's first page.
 */
package com.dradenix.rapeflowers.viewmodel

import android.text.TextUtils
import com.dradenix.http.rapeflowers.RapeFlowersNearbyRequest
import com.dradenix.http.rapeflowers.RapeFlowersRegionRequest
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListViewModel

/**
 * The rape-flower spot list: the spots near a city (within 300 km first, then those beyond) or the
 * spots of a province; a label row (type 1 near, 7 beyond at the start, 4 beyond after the near
 * ones) goes before each part's first page.
 */
class RFlowersSpotViewModel : BaseFlowersSpotListViewModel() {

    override fun requestInner(cityId: Long, lon: Double, lat: Double) {
        // A non-empty cursor means a later page.
        val isReload = !TextUtils.isEmpty(mNearCursor)
        // Cleared on every request, so an earlier failure does not end a later page.
        data.intercept = false
        RapeFlowersNearbyRequest(mIsVip, RapeFlowersNearbyRequest.QUERY_NEAR, cityId, lon, lat, TYPE_INNER, mNearCursor)
                .execute(object : MJHttpCallback<RapeFlowersSpotResp?>() {
                    override fun onFailed(e: MJException?) {
                        // For a later page, the shown rows stay, the new data is dropped and the
                        // list ends at the near part. For a first page, the error view shows.
                        if (isReload) {
                            data.isInner = true
                            data.data = null
                            data.intercept = true
                        } else {
                            data.isFailure = true
                        }
                        mLiveData.value = data
                    }

                    override fun onSuccess(resp: RapeFlowersSpotResp?) {
                        if (resp == null || !resp.OK()) {
                            onFailed(null)
                            return
                        }
                        if (isReload) {
                            mNearCursor = resp.page_cursor
                            data.isInner = true
                            data.data = resp
                        } else if (resp.list.isNullOrEmpty()) {
                            data.isEmpty = true
                        } else {
                            mNearCursor = resp.page_cursor
                            // distance_type 2: none is near, the page holds the spots beyond
                            val outer = resp.distance_type == 2
                            // When the first page is already beyond, later outer requests continue
                            // from this cursor and add no second label.
                            mOuterMore = outer
                            addLabel(resp, if (outer) 7 else 1)
                            data.isInner = !outer
                            data.data = resp
                        }
                        mLiveData.value = data
                    }
                })
    }

    override fun requestOuter(cityId: Long, lon: Double, lat: Double, fromInner: Boolean) {
        data.isInner = false
        data.intercept = false
        // the spots beyond start from their own first page after the near ones
        val cursor = if (mOuterMore) mNearCursor else ""
        RapeFlowersNearbyRequest(mIsVip, RapeFlowersNearbyRequest.QUERY_NEAR, cityId, lon, lat, TYPE_OUTER, cursor)
                .execute(object : MJHttpCallback<RapeFlowersSpotResp?>() {
                    override fun onFailed(e: MJException?) {
                        // When fromInner is true, a failure shows the error view; otherwise the
                        // list ends at the rows already shown.
                        if (fromInner) {
                            data.isFailure = true
                        } else {
                            data.intercept = true
                            data.data = null
                        }
                        mLiveData.value = data
                    }

                    override fun onSuccess(resp: RapeFlowersSpotResp?) {
                        if (resp == null || !resp.OK()) {
                            onFailed(null)
                            return
                        }
                        if (!mOuterMore && !resp.list.isNullOrEmpty()) {
                            addLabel(resp, 4)
                        }
                        mNearCursor = resp.page_cursor
                        mOuterMore = true
                        data.data = resp
                        mLiveData.value = data
                    }
                })
    }

    override fun requestRegion(cityId: Long) {
        val isReload = !TextUtils.isEmpty(mRegionCursor)
        data.intercept = false
        RapeFlowersRegionRequest(mIsVip, cityId, mRegionCursor)
                .execute(object : MJHttpCallback<RapeFlowersSpotResp?>() {
                    override fun onFailed(e: MJException?) {
                        if (isReload) {
                            data.intercept = true
                            data.data = null
                        } else {
                            data.isFailure = true
                        }
                        mLiveData.value = data
                    }

                    override fun onSuccess(resp: RapeFlowersSpotResp?) {
                        if (resp == null || !resp.OK()) {
                            onFailed(null)
                            return
                        }
                        if (resp.list.isNullOrEmpty()) {
                            // a later empty page keeps the rows shown
                            data.isEmpty = !isReload
                            data.data = null
                        } else {
                            // The cursor moves only on a non-empty page, so an empty page keeps
                            // the old one.
                            mRegionCursor = resp.page_cursor
                            data.data = resp
                        }
                        mLiveData.value = data
                    }
                })
    }

    /**
     * Callers pass only pages with at least one spot. Example: [A, B] with type 4 becomes [label
     * 4, A, B], with A marked to draw no divider.
     */
    private fun addLabel(resp: RapeFlowersSpotResp, type: Int) {
        resp.list[0].noDivider = true
        val label = RapeFlowersSpotResp.ListBean()
        label.type = type
        resp.list.add(0, label)
    }
}
