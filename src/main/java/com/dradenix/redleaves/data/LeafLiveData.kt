/*
 * Gathers leaf, city and activity results into one reused LeafData. It emits once all three of
 * those setters have run, in any order, or whenever setLeafData forces an update. Banner,
 * sub-picture and share paths are only stored and reach observers with the next emit. The loaded
 * flags are never cleared, so after the first full set every activity, city or leaf setter emits
 * again.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MediatorLiveData
import com.dradenix.http.redleaves.entity.LeafResult
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean

class LeafLiveData : MediatorLiveData<LeafData>() {

    private var leafLoaded: Boolean = false
    private var cityLoaded: Boolean = false
    private var activityLoaded: Boolean = false

    private val leafData: LeafData by lazy {
        LeafData()
    }

    private fun dispatchIfReady(forceUpdate: Boolean) {
        // && binds tighter than ||, so a forced update emits even when nothing else has loaded and
        // other fields may still be null.
        if (forceUpdate || activityLoaded && leafLoaded && cityLoaded) {
            value = leafData
        }
    }

    fun setActivityData(picList: MutableList<WaterFallPicture>?, title: String?, id: Long) {
        activityLoaded = true
        leafData.liveViewData = picList
        leafData.liveViewTitle = title
        leafData.liveViewID = id
        dispatchIfReady(false)
    }

    fun setBannerData(bannerData: BannerData?) {
        leafData.bannerData = bannerData
    }

    fun setCityData(cityData: LinkedHashMap<String, MutableList<SunstrokeCitysBean.CityInfo>>?) {
        cityLoaded = true
        leafData.cityData = cityData
        dispatchIfReady(false)
    }

    fun setLeafData(data: LeafResult?, isFailure: Boolean, forceUpdate: Boolean) {
        leafData.leafData = data
        // The failure flag is changed only here.
        leafData.isFailure = isFailure
        leafLoaded = true
        dispatchIfReady(forceUpdate)
    }

    fun setSubAction(subPicPath: String?) {
        leafData.subPicPath = subPicPath
    }

    fun setShareAction(sharePicPath: String?) {
        leafData.sharePicPath = sharePicPath
    }
}
