/*
 * Forwards country spot searches to a LeafRepository created on first use, and exposes that
 * repository's country LiveData as data.
 */
package com.dradenix.redleaves.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class LeafCountryViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LeafRepository by lazy {
        LeafRepository()
    }

    val data: MutableLiveData<CountryData> by lazy {
        repository.mCountryLiveData
    }

    /**
     * The repository call receives lon before lat, in this parameter order.
     */
    fun requestData(cityId: Int, keyWord: String, lon: Double, lat: Double, page_no: Int, page_size: Int) {
        repository.requestCountrySpot(cityId, keyWord, lon, lat, page_no, page_size)
    }
}
