/*
 * View model that fetches one disaster's detail by id and publishes it through a LiveData observed
 * by the screen. The LiveData is created lazily on first access, and each request overwrites its
 * value, so observers see only the latest outcome.
 */
package com.dradenix.rainclould.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.rainclould.GetDisasterDetailRequest
import com.dradenix.http.rainclould.entity.DisasterDetailResult
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

/**
 * ================================================
 * 灾情点击详情
 * ================================================
 */
class DisasterDetailModel(application: Application) : AndroidViewModel(application) {
    //展示灾情详情
    val disasterDetailData: MutableLiveData<DisasterDetailResult> by lazy {
        MutableLiveData<DisasterDetailResult>()
    }

    /**
     * 请求灾情详情
     */
    fun requestDisasterDetail(id: Long) {
        GetDisasterDetailRequest(id).execute(object : MJHttpCallback<DisasterDetailResult>() {
            override fun onSuccess(result: DisasterDetailResult?) {
                // A null value stands for every failure: a null result, a result whose OK() is
                // false, or onFailed.
                if (result != null && result.OK()) {
                    disasterDetailData.value = result
                } else {
                    disasterDetailData.value = null
                }

            }

            override fun onFailed(exception: MJException?) {
                disasterDetailData.value = null
            }

        })

    }
}
