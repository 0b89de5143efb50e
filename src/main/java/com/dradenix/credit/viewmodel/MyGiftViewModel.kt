/*
 * Loads the logged-in user's gift list and claims single gifts, publishing results through
 * LiveData for a view to observe. loadData first posts LOADING to the inherited status. It then
 * posts NEED_LOGIN and stops, or fetches the list; a failed or not-OK response goes to the
 * inherited showError. receiveGift shows the loading dialog and sends a claim request. On success
 * it marks the gift as used in place and reposts the current list so observers redraw.
 */
package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dradenix.account.data.AccountProvider
import com.dradenix.credit.data.UiStatus
import com.dradenix.http.credit.GiftListRequest
import com.dradenix.http.credit.ReceiveGiftRequest
import com.dradenix.http.credit.entity.GiftListResp
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc

class MyGiftViewModel : CreditStatusViewModel() {
    val mData: MutableLiveData<List<GiftListResp.Gift>> = MutableLiveData()
    val mReceiveGiftStatus: MutableLiveData<Boolean> = MutableLiveData()
    val mLoadingDialogStatus: MutableLiveData<Boolean> = MutableLiveData()

    fun loadData() {
        mUiStatus.postValue(UiStatus.LOADING)
        val isLogin = AccountProvider.getInstance().isLogin
        if (!isLogin) {
            mUiStatus.postValue(UiStatus.NEED_LOGIN)
            return
        }
        GiftListRequest().execute(object : MJBaseHttpCallback<GiftListResp>() {
            override fun onSuccess(jsonData: GiftListResp?) {
                if (jsonData?.OK() == true) {
                    // An OK response with a null gift_list still posts an empty list, so observers
                    // get a non-null list before SUCCESS.
                    if (jsonData.gift_list == null) {
                        mData.postValue(emptyList())
                    } else {
                        mData.postValue(jsonData.gift_list)
                    }
                    mUiStatus.postValue(UiStatus.SUCCESS)
                } else {
                    showError()
                }
            }

            override fun onFailed(e: MJException?) {
                showError(e)
            }
        })
    }

    fun receiveGift(gift: GiftListResp.Gift) {
        mLoadingDialogStatus.postValue(true)
        ReceiveGiftRequest(gift.gift_id).execute(
            object : MJBaseHttpCallback<MJBaseRespRc>() {
                override fun onSuccess(jsonData: MJBaseRespRc?) {
                    if (jsonData?.OK() == true) {
                        // This changes the Gift object already held in mData. Reposting the same
                        // list instance on the next line is what notifies observers, and that
                        // happens only when mData already holds a value.
                        gift.use_status = 1
                        mData.value?.let { mData.postValue(it) }
                        // Every outcome hides the dialog before posting the claim result, so the
                        // view can react to the result with the dialog already gone.
                        mLoadingDialogStatus.postValue(false)
                        mReceiveGiftStatus.postValue(true)
                    } else {
                        mLoadingDialogStatus.postValue(false)
                        mReceiveGiftStatus.postValue(false)
                    }
                }

                override fun onFailed(e: MJException?) {
                    mLoadingDialogStatus.postValue(false)
                    mReceiveGiftStatus.postValue(false)
                }
            })
    }
}
