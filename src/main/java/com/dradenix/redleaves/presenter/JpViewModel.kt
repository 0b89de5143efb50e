/*
 * Loads map data and leaf data with two separate requests and hands each outcome to one shared
 * LeafJpLiveData, through setMapData and setLeafData. A failed request and a null or not-OK reply
 * both pass null to the matching setter. request() resets the holder and then starts both
 * requests, whose replies may arrive in either order.
 */
package com.dradenix.redleaves.presenter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dradenix.http.redleaves.JpMapRequest
import com.dradenix.http.redleaves.LeafRequest
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.http.redleaves.entity.LeafResult
import com.dradenix.redleaves.data.LeafJpLiveData
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

class JpViewModel(application: Application):AndroidViewModel(application){
    val mLiveData:LeafJpLiveData by lazy { LeafJpLiveData()}
    private fun requestMapData(){
        val request=JpMapRequest()
        request.execute(object : MJHttpCallback<JpMapResult>() {
            override fun onFailed(e: MJException?) {
                mLiveData.setMapData(null)
            }

            override fun onSuccess(result: JpMapResult?) {
                if (result!=null && result.OK()){
                    mLiveData.setMapData(result)
                }else{
                    // Routing a null or not-OK result through onFailed gives the holder the same
                    // null that a network failure gives.
                    onFailed(null)
                }
            }
        })
    }
    private fun requestLeafData() {
        // Every argument is fixed, so each call asks for the same leaf data.
        val request=LeafRequest(0, -11111.0, -11111.0, 3, 0, 10,"")
        request.execute(object : MJHttpCallback<LeafResult>() {
            override fun onFailed(e: MJException?) {
                mLiveData.setLeafData(null)
            }

            override fun onSuccess(result: LeafResult?) {
                if (result!=null && result.OK()){
                    mLiveData.setLeafData(result)
                }else{
                    onFailed(null)
                }
            }
        })
    }
    fun request(){
        // reset() runs before either request is started, so it cannot clear a reply from this
        // round.
        mLiveData.reset()
        requestLeafData()
    	requestMapData()
    }
}
