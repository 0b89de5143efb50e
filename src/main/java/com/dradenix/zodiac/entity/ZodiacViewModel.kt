/*
 * Requests zodiac fortune data over HTTP and publishes each outcome through one LiveData that
 * observers reach via getData. An OK response is marked isSuccess and posted, and any other
 * outcome posts null, so observers must read null as an error.
 */
package com.dradenix.zodiac.entity

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.zodiac.ZodiacRequest
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class ZodiacViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * lazy builds the LiveData on the first getData call and then returns that same instance, so
     * every observer shares it.
     */
    private val lazyData: Lazy<MutableLiveData<ZodiacResp>> = lazy {
        MutableLiveData<ZodiacResp>()
    }

    fun getData(): MutableLiveData<ZodiacResp> {
        return lazyData.value
    }

    fun requestData(zodiac: Int, time: Int) {
        requestData(zodiac, time, false)
    }

    // 获取数据显示
    fun requestData(zodiac: Int, time: Int, isSwitch: Boolean) {
        val message = "requestData: $zodiac  $time"
        val request = ZodiacRequest(zodiac, time)
        request.execute(object : MJBaseHttpCallback<ZodiacResp>() {
            override fun onFailed(e: MJException?) {
                getData().value = null
            }

            override fun onSuccess(result: ZodiacResp?) {
                // A null result fails this check the same way a non-OK one does, so both reach
                // onFailed(null).
                if (result?.OK() == true) {
                    result.isSuccess = true
                    getData().value = result
                    return
                }
                onFailed(null)
            }
        })
    }
}
