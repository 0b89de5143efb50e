/*
 * Requests share data through MainShareRequest and reports the result to a Callback. onSuccess is
 * called only for a non-null response whose OK() is true. A null response, a response that is not
 * OK, or a failed request each lead to onFailure, which takes no arguments.
 */
package com.dradenix.mjweather.share

import com.dradenix.base.MJPresenter
import com.dradenix.http.weather.MainShareRequest
import com.dradenix.http.weather.entity.MainShare
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class SharePresenter(callback: Callback) : MJPresenter<SharePresenter.Callback>(callback) {
    fun request() {
        MainShareRequest().execute(object : MJBaseHttpCallback<MainShare?>() {
            override fun onSuccess(mainShare: MainShare?) {
                if (mainShare == null || !mainShare.OK()) {
                    mCallback.onFailure()
                } else {
                    mCallback.onSuccess(mainShare)
                }
            }

            override fun onFailed(e: MJException?) {
                mCallback.onFailure()
            }
        })
    }

    interface Callback : ICallback {
        fun onSuccess(resp: MainShare)
        fun onFailure()
    }
}
