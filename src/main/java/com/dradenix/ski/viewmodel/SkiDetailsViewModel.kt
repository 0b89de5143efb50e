/*
 * Loads one skiing detail record and exposes it, plus a loading, content or error status, through
 * two LiveData fields. requestData sets LOADING first, then sends a VIP flag taken from the
 * current account. Its callback either publishes the response and then CONTENT, or sets ERROR.
 */
package com.dradenix.ski.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.account.data.AccountProvider
import com.dradenix.http.ski.SkiingDetailResp
import com.dradenix.http.ski.SkiingDetailsRequest
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.ski.UiStatus

class SkiDetailsViewModel : ViewModel() {
    val mData = MutableLiveData<SkiingDetailResp>()
    val mUiStatus = MutableLiveData<UiStatus>()

    fun isVip(): Boolean {
        // A missing user counts as non-VIP, so the request is sent with 0.
        val currentUserInfo = AccountProvider.getInstance().currentUserInfo
        return null != currentUserInfo && currentUserInfo.isVip
    }


    fun requestData(skiingId: Int) {
        mUiStatus.value = UiStatus.LOADING
        val vip = if (isVip()) 1 else 0
        SkiingDetailsRequest(skiingId, vip).execute(object : MJBaseHttpCallback<SkiingDetailResp>() {
            override fun onSuccess(skiingDetailResp: SkiingDetailResp?) {
                if (skiingDetailResp != null && skiingDetailResp.OK()) {
                    // The data is set before the status, so an observer reacting to CONTENT
                    // already finds the response in mData.
                    mData.value = skiingDetailResp
                    mUiStatus.value = UiStatus.CONTENT
                } else {
                    mUiStatus.value = UiStatus.ERROR
                }
            }

            override fun onFailed(e: MJException?) {
                mUiStatus.value = UiStatus.ERROR
            }
        })
    }
}
