/*
 * Exposes the repository's nearby LiveData and chooses which nearby request to send from
 * distance_type.
 */
package com.dradenix.redleaves.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class LeafNearbyViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LeafRepository by lazy {
        LeafRepository()
    }

    val data: MutableLiveData<NearbyData> by lazy {
        repository.mNearbyLiveData
    }

    fun request(cityId: Int, lon: Double, lat: Double, distance_type: Int) {
        // A distance_type of 1 sends the inner request; any other value, 0 included, sends the
        // outer request with false.
        if (distance_type == 1) {
            repository.requestNearbyInner(cityId, lon, lat)
        } else {
            repository.requestNearbyOuter(cityId, lon, lat, false)
        }
    }
}
