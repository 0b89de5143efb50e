/*
 * Emits one shared LeafJpData only after both setLeafData and setMapData have run since the last
 * reset, in either order. reset clears both flags and both values.
 */
package com.dradenix.redleaves.data

import androidx.lifecycle.MutableLiveData
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.http.redleaves.entity.LeafResult

class LeafJpLiveData : MutableLiveData<LeafJpData>() {

    private var mapLoaded: Boolean = false
    private var leafLoaded: Boolean = false

    private val jpData: LeafJpData by lazy {
        LeafJpData()
    }

    /**
     * Without a reset, once both sides have loaded, every later setter call emits again.
     */
    private fun dispatchIfReady() {
        if (leafLoaded && mapLoaded) {
            // Assigning value must happen on the main thread, and observers get the same instance
            // each time.
            value = jpData
        }
    }

    fun reset(){
        mapLoaded = false
        leafLoaded = false
        jpData.mapData = null
        jpData.leafData = null
    }

    fun setLeafData(data: LeafResult?) {
        jpData.leafData = data
        leafLoaded = true
        dispatchIfReady()
    }

    fun setMapData(data: JpMapResult?) {
        jpData.mapData = data
        mapLoaded = true
        dispatchIfReady()
    }
}
