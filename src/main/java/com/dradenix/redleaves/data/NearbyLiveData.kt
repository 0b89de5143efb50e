/*
 * Publishes one shared NearbyData that is changed in place and reassigned as value on each update,
 * so observers always receive the same object. Inner results only set spots and the empty and
 * failure flags. Outer results also set the paging flags.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MutableLiveData

import com.dradenix.http.redleaves.entity.RLSearchResponse

class NearbyLiveData : MutableLiveData<NearbyData>() {


    private val nearbyDataLazy = lazy { NearbyData() }


    fun setNearbyInner(result: RLSearchResponse?, failure: Boolean) {
        nearbyData.isFailure = failure
        // A null attractions list shows the empty state but keeps the previous spots and paging
        // flags.
        if (result?.attractions == null) {
            nearbyData.isShowEmpty = true
        } else {
            nearbyData.isShowEmpty = false
            nearbyData.spots = result.attractions
        }
        value = nearbyData
    }

    fun setNearbyOuter(
        result: RLSearchResponse?,
        fromInner: Boolean,
        isFirstPage: Boolean,
        failure: Boolean
    ) {
        if (fromInner) {
            // The fallback from an empty inner search returns to the inner empty state only for a
            // null list; an empty list continues and marks onLyInner.
            if (result?.attractions == null) {
                setNearbyInner(null, failure)
                return
            } else {
                nearbyData.onLyInner = true
            }
        }
        nearbyData.isFirstPage = isFirstPage
        nearbyData.isOuter = true
        nearbyData.isShowEmpty = false

        if (result?.attractions == null || result.attractions.isEmpty()) {
            nearbyData.noOuterData = true
            nearbyData.spots = null
            nearbyData.hasMore = false
        } else {
            nearbyData.noOuterData = false
            nearbyData.spots = result.attractions
            // More pages are assumed when a full page arrives: 20 spots gives true, 19 gives
            // false.
            nearbyData.hasMore = result.attractions.size >= LeafRepository.PAGE_NO
        }

        value = nearbyData
    }


    private val nearbyData: NearbyData
        get() = nearbyDataLazy.value
}
