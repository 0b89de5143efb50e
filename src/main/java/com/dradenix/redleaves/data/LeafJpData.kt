/*
 * Pairs a leaf result with a map result and a failure flag.
 */
package com.dradenix.redleaves.data

import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.http.redleaves.entity.LeafResult

class LeafJpData {
    var leafData: LeafResult? = null
    var mapData: JpMapResult? = null
    var isFailure: Boolean = false
}
