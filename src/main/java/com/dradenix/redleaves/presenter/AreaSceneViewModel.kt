/*
 * Fetches a search response for one id and publishes it through a LiveData that observers read. A
 * network failure, a null response and a response that fails OK() all end by setting the value to
 * null, so observers see either a result marked successful or null.
 */
package com.dradenix.redleaves.presenter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.redleaves.RLSearchRequest
import com.dradenix.http.redleaves.entity.RLSearchResponse
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

class AreaSceneViewModel(application: Application):AndroidViewModel(application) {
    val mLiveData:MutableLiveData<RLSearchResponse> by lazy {  MutableLiveData<RLSearchResponse>() }
    fun request(id: Int){
        val request=RLSearchRequest(id,3)
        request.execute(object :MJHttpCallback<RLSearchResponse>(){
            override fun onFailed(e: MJException?) {
                mLiveData.value=null
            }
            override fun onSuccess(result: RLSearchResponse?) {
                // Only a non-null result that passes OK() gets isSuccess set to true before it is
                // published.
                if (result!=null && result.OK()){
                    result.isSuccess=true
                    mLiveData.value=result
                }else{
                    onFailed(null)
                }
            }
        })
    }
}
