/*
 * Holds one page of spots plus first-page, failure and search flags.
 */
package com.dradenix.redleaves.data

import com.dradenix.http.redleaves.entity.Spot

class CountryData {
    var mIsFirstPage: Boolean = false
    var isFailure: Boolean = false
    var spots: List<Spot>? = null
    var isSearch: Boolean = false
}
