/*
 * Carries the combined state of one leaf page: the leaf result, banner, picture feed with its
 * title and id, city groups, sub and share picture paths, and a failure flag.
 */
package com.dradenix.redleaves.data

import com.dradenix.http.redleaves.entity.LeafResult
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean

class LeafData {
    var liveViewID: Long = 0
    var leafData: LeafResult? = null
    var subPicPath: String? = null
    var sharePicPath: String? = null
    var bannerData: BannerData? = null
    var liveViewData: List<WaterFallPicture>? = null
    var liveViewTitle: String? = null
    /**
     * LinkedHashMap keeps the keys in insertion order.
     */
    var cityData: LinkedHashMap<String, MutableList<SunstrokeCitysBean.CityInfo>>? = null
    var isFailure: Boolean = false
}
