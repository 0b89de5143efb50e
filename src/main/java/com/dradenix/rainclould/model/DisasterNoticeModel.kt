/*
 * View model that fetches one disaster warning notice by id and publishes it through a lazily
 * created LiveData, where each request replaces the previous value.
 */
package com.dradenix.rainclould.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.rainclould.GetDisasterNoticeDetailRequest
import com.dradenix.http.rainclould.entity.DisasterNoticeResult
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

/**
 * ================================================
 * 灾情预警通告
 * ================================================
 */
class DisasterNoticeModel(application: Application) : AndroidViewModel(application) {
    //展示灾情详情
    val disasterNoticeDetailData: MutableLiveData<DisasterNoticeResult> by lazy {
        MutableLiveData<DisasterNoticeResult>()
    }

    /**
     * 请求灾情通告详情
     */
    fun requestDisasterDetail(id: Long) {
        // The request is sent without a connectivity check; its callback alone decides what is
        // posted.
        GetDisasterNoticeDetailRequest(id).execute(object : MJHttpCallback<DisasterNoticeResult>() {
            override fun onSuccess(result: DisasterNoticeResult?) {
                // Null is posted for a null result, a result failing OK(), or onFailed, so
                // observers need only test for null.
                if (result != null && result.OK()) {
                    disasterNoticeDetailData.value = result
                } else {
                    disasterNoticeDetailData.value = null
                }

            }

            override fun onFailed(exception: MJException?) {
                disasterNoticeDetailData.value = null
            }

        })

    }
}
