/*
 * Forwards area requests to a LeafRepository that is created on first use; results arrive through
 * data, which is that repository's LiveData object itself.
 */
package com.dradenix.redleaves.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dradenix.common.area.AreaInfo

class CnLeafViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: LeafRepository by lazy {
        LeafRepository()
    }

    val data: MediatorLiveData<LeafData> by lazy {
        repository.mCnLeafLiveData
    }

    fun requestData(info: AreaInfo){
        repository.requestCnLeafData(info)
    }
}
