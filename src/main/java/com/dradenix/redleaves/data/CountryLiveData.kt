/*
 * Publishes a single reused CountryData. setFirstPage and setSearch only change its flags, while
 * setData records the failure flag and the spots and then emits.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MutableLiveData
import com.dradenix.http.redleaves.entity.RLSearchResponse

class CountryLiveData : MutableLiveData<CountryData>() {

    private val countryData: CountryData by lazy { CountryData() }

    fun setFirstPage(isFirst: Boolean) {
        countryData.mIsFirstPage = isFirst
    }

    fun setSearch(isSearch: Boolean) {
        countryData.isSearch = isSearch
    }

    /**
     * Flags set before this call reach observers with the emit; each emit passes the same object
     * again.
     */
    fun setData(result: RLSearchResponse?, failure: Boolean) {
        countryData.isFailure = failure
        // A null result leaves spots null.
        countryData.spots = result?.attractions
        this.value = countryData
    }


}
