/*
 * Mutable snapshot that NearbyLiveData rewrites in place and republishes for the nearby spot list.
 */
package com.dradenix.redleaves.data

import com.dradenix.http.redleaves.entity.Spot

class NearbyData {
    var spots: MutableList<Spot>? = null
    var isOuter = false
    var noOuterData = false
    var hasMore = false
    var isShowEmpty = false
    var onLyInner = false
    var isFirstPage = false
    var isFailure = false
}
