/*
 * Loads a gift's present list and redeems single presents, reporting everything through LiveData.
 * mUiStatus carries the page state and mData the list. mLoadingDialogStatus and mUsePresentStatus
 * carry a redeem in progress and its outcome. usePresent refreshes the list only by reposting
 * whatever mData already holds, so it relies on an earlier successful loadData.
 */
package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.AccountUtils
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.credit.data.UiStatus
import com.dradenix.http.credit.GiftDetailRequest
import com.dradenix.http.credit.UsePresentRequest
import com.dradenix.http.credit.entity.GiftDetailResp
import com.dradenix.http.ugc.account.GetInfoRequest
import com.dradenix.http.ugc.bean.account.UserInfoEntity
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.tool.AppDelegate

class GiftDetailsViewModel : CreditStatusViewModel() {
    val mData = MutableLiveData<List<GiftDetailResp.Present>>()
    val mUsePresentStatus = MutableLiveData<Boolean>()
    val mLoadingDialogStatus = MutableLiveData<Boolean>()

    /**
     * Refreshes the locally stored user info; a failed request is ignored and the stored copy
     * stays as it was.
     */
    private fun updateUserInfo() {
        GetInfoRequest(
            1,
            "", ProcessPrefer().accessToken
        ).execute(object : MJHttpCallback<UserInfoEntity>() {
            override fun onFailed(e: MJException) {}
            override fun onSuccess(result: UserInfoEntity) {
                val userInfo = AccountUtils.warpUserInfoForDB(result)
                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext())
                    .saveUserInfo(userInfo)
            }

        })
    }

    fun loadData(giftId: Long, type: Int) {
        // Both statuses are posted with postValue, which only delivers the latest value. A
        // logged-out user may therefore see NEED_LOGIN without ever receiving LOADING.
        mUiStatus.postValue(UiStatus.LOADING)

        if (!AccountProvider.getInstance().isLogin) {
            mUiStatus.postValue(UiStatus.NEED_LOGIN)
            return
        }

        GiftDetailRequest(giftId, type).execute(object : MJBaseHttpCallback<GiftDetailResp>() {
            override fun onFailed(e: MJException?) {
                showError(e)
            }

            override fun onSuccess(result: GiftDetailResp?) {
                // A null result or one that fails OK() is handled like a request failure, so the
                // status shown depends only on connectivity.
                if (result == null || !result.OK()) {
                    showError()
                    return
                }

                // A null or empty list posts EMPTY and leaves mData untouched, so any earlier list
                // remains in it.
                if (result.present_list.isNullOrEmpty()) {
                    mUiStatus.postValue(UiStatus.EMPTY)
                } else {
                    mData.postValue(result.present_list)
                    mUiStatus.postValue(UiStatus.SUCCESS)
                }
            }

        })
    }

    /**
     * The loading dialog is raised before the request and lowered on every outcome, followed by
     * true or false in mUsePresentStatus.
     */
    fun usePresent(giftId: Long, present: GiftDetailResp.Present, type: Int) {
        mLoadingDialogStatus.postValue(true)
        UsePresentRequest(
            giftId,
            present.present_id,
            type
        ).execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
            override fun onFailed(e: MJException?) {
                mLoadingDialogStatus.postValue(false)
                mUsePresentStatus.postValue(false)
            }

            override fun onSuccess(result: MJBaseRespRc?) {
                if (result?.OK() == true) {
                    if (present.type == 1) {
                        updateUserInfo()
                    }
                    // Updates the present object in place. Because the list in mData holds that
                    // same object, reposting the current list lets observers redraw it with
                    // use_status 2.
                    present.use_status = 2
                    // If mData has no value yet, nothing is reposted.
                    mData.value?.let {
                        mData.postValue(it)
                    }
                    mLoadingDialogStatus.postValue(false)
                    mUsePresentStatus.postValue(true)
                } else {
                    mLoadingDialogStatus.postValue(false)
                    mUsePresentStatus.postValue(false)
                }
            }
        })
    }
}
