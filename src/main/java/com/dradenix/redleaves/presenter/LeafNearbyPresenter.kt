/*
 * Requests nearby spots for a city and a distance type through a LeafNearbyViewModel and sorts
 * each emitted NearbyData into one Callback call. request checks connectivity, then sends the last
 * stored location if isLocation is set and one exists, and otherwise -11111.0 for both
 * coordinates. onChanged separates failures, an empty state, outer results with a no-data case and
 * a header on the first page, and inner results, which it copies and prefixes with a header item.
 * update sets cityId and isLocation for later requests.
 */
package com.dradenix.redleaves.presenter

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJPresenter
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.redleaves.LeafNearbyActivity
import com.dradenix.redleaves.data.LeafNearbyViewModel
import com.dradenix.redleaves.data.NearbyData
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

class LeafNearbyPresenter(callback: LeafNearbyActivity) :
    MJPresenter<LeafNearbyPresenter.Callback>(callback), Observer<NearbyData> {

    companion object {
        const val TAG: String = "LeafNearbyPresenter"
    }

    private var cityId: Int = 0
    private var isLocation: Boolean = false
    private var nearbyViewModel: LeafNearbyViewModel

    init {
        // The view model is scoped to the activity, and this presenter observes it for the
        // activity's lifecycle.
        nearbyViewModel = ViewModelProviders.of(callback).get(LeafNearbyViewModel::class.java)
        nearbyViewModel.data.observe(callback, this)
    }

    // -11111.0 is passed when no coordinate is available
    fun request(distanceType: Int) {
        when {
            !DeviceTool.isConnected() -> {
                mCallback.onNoNet()
            }
            isLocation -> {
                // If no location is stored, the elvis branch sends the same arguments as the
                // non-location case.
                HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)?.run {
                    nearbyViewModel.request(cityId, longitude, latitude, distanceType)
                } ?: kotlin.run {
                    nearbyViewModel.request(cityId, -11111.0, -11111.0, distanceType)
                }
            }
            else -> {
                nearbyViewModel.request(cityId, -11111.0, -11111.0, distanceType)
            }
        }
    }

    fun update(cityID: Int, isLocation: Boolean) {
        this.cityId = cityID
        this.isLocation = isLocation
    }

    override fun onChanged(leafData: NearbyData?) {
        when{
            leafData == null || leafData.isFailure->{
                mCallback.onServerError()
            }
            // isShowEmpty is tested before isOuter, so the empty flag wins even when the data is
            // outer.
            leafData.isShowEmpty->{
                mCallback.onDataEmpty()
            }
            leafData.isOuter -> {
                when {
                    leafData.noOuterData -> {
                        mCallback.onNoOuterData()
                    }
                    else -> {
                        // spots must be non-null on this path, because the !! calls throw
                        // otherwise.
                        if (leafData.isFirstPage) {
                            // header item placed before the first page
                            val item= Spot().apply {
                                type = if (leafData.onLyInner) 7 else 4
                            }
                            // The header type is 7 when onLyInner is set and 4 otherwise. It is
                            // inserted into leafData.spots itself unless the first element already
                            // has that type, so delivering the same NearbyData again adds no
                            // second header.
                            if (leafData.spots!!.firstOrNull()?.type != item.type) {
                                leafData.spots!!.add(0, item)
                            }
                            mCallback.onOuterData(leafData)
                        } else {
                            mCallback.onOuterData(leafData)
                        }
                    }
                }
            }
            else -> {
                // header item placed before the inner list
                val item = Spot().apply {
                    type = 1
                }
                // The inner list is copied, so the type-1 header goes into the copy and
                // leafData.spots stays unchanged, unlike the outer branch, which edits the list in
                // place.
                val inners = ArrayList<Spot>(leafData.spots!!)
                inners.add(0, item)
                mCallback.onDataInner(inners)
            }
        }
    }

    interface Callback : ICallback {
        fun onServerError()
        fun onNoNet()
        fun onDataEmpty()
        fun onDataInner(leafData: List<Spot>)
        fun onDataMore(leafData: List<Spot>)
        fun onNoOuterData()
        fun onOuterData(spots:NearbyData)
    }

}
