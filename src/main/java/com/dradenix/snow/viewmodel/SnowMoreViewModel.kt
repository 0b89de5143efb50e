/*
 * Loads a city's snow record details and its snow history as two parallel requests and merges them
 * into one SnowMoreInfo published through mLiveData. Each callback stores its part, or null on
 * failure, and marks it loaded. publishIfReady publishes only once both parts are marked. request
 * resets everything and starts both calls, while requestHistory can be called alone to page
 * through history with the cursor kept from the last response.
 */
package com.dradenix.snow.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.snow.SnowHistoryRequest
import com.dradenix.http.snow.SnowMoreDetailRequest
import com.dradenix.http.snow.bean.SnowMoreInfo
import com.dradenix.http.snow.bean.SnowRecordHistory
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class SnowMoreViewModel(application: Application):AndroidViewModel(application) {

    companion object{
        const val TAG="SnowMoreViewModel"
    }

    /**
     * Set by applyInfo and applyHistory and cleared only by reset; both must be true before
     * anything is published.
     */
    private var infoLoaded = false

    private var historyLoaded = false
    /**
     * Single shared instance; each publish sends this same object.
     */
    private val mData = SnowMoreInfo()
    val mLiveData by lazy {
        MutableLiveData<SnowMoreInfo>()
    }


    /**
     * Cursor from the last history response; empty means the next history call fetches the first
     * page.
     */
    private var mPageCursor = ""

    private fun fetchDetail(city_id: Int) {
        SnowMoreDetailRequest(city_id).execute(object : MJBaseHttpCallback<SnowRecordInfo>() {
            override fun onFailed(e: MJException?) {
                applyInfo(null)
            }

            override fun onSuccess(result: SnowRecordInfo?) {
                if (result==null) {
                    onFailed(null)
                    return
                }
                // Checked before OK(), so a code-2 response is stored rather than turned into a
                // failure.
                if(result.code == 2){
                    applyInfo(result)
                } else if (!result.OK()) {
                    onFailed(null)
                    return
                }else{
                    applyInfo(result)
                }
            }
        })
    }



    private fun applyHistory(history: SnowRecordHistory?) {
        mData.history=history
        historyLoaded = true
        publishIfReady()
    }

    private fun applyInfo(info: SnowRecordInfo?) {
        mData.info=info
        infoLoaded = true
        publishIfReady()
    }

    private fun publishIfReady() {
        // History paging does not call reset, so infoLoaded stays true from the earlier load and a
        // paged history response publishes as soon as it arrives.
        if (infoLoaded && historyLoaded) {
            // History paging clears both flags and skips the info checks, keeping the detail
            // already stored.
            if (mData.isOnLyHistory) {
                mData.isEmpty = false
                mData.isFailure = false
            } else if (mData.info != null && mData.info.code == 2 && mData.history != null) {
                mData.isEmpty = true
                mData.msg = mData.info.desc
            } else if (mData.info == null || mData.info.cityinfo == null
                || mData.info.histories == null
                || mData.info.histories.isEmpty()
            ) {
                mData.isFailure = true
            } else if (mData.history == null || mData.history.list == null
                || mData.history.list.isEmpty()
            ) {
                // Detail is complete but history is missing or empty, which still counts as
                // failure.
                mData.isFailure = true
            }
            mLiveData.value=mData
        }
    }

    fun request(city_id: Int) {
        reset()
        fetchDetail(city_id)
        // Both requests run at once; callback order does not matter because publishing waits for
        // both flags.
        requestHistory(city_id)
    }

     fun requestHistory(city_id: Int) {
        // After reset the cursor is empty, so calls from request fetch the first history page with
        // flag 0; later calls with a stored cursor send 1.
        val more = !TextUtils.isEmpty(mPageCursor)
        val request = SnowHistoryRequest(city_id,if (more) 1 else 0,mPageCursor)
        // Set before sending so publishIfReady knows this round only pages history.
        mData.isOnLyHistory = more
        request.execute(object : MJBaseHttpCallback<SnowRecordHistory>() {
            override fun onFailed(e: MJException?) {
                applyHistory(null)
            }

            override fun onSuccess(result: SnowRecordHistory?) {
                if (result == null || !result.OK()) {
                    onFailed(null)
                    return
                }
                mPageCursor = result.page_cursor
                applyHistory(result)
            }
        })
    }

    /**
     * isOnLyHistory is not cleared here; requestHistory sets it on every call.
     */
    fun reset() {
        infoLoaded=false
        historyLoaded=false
        mPageCursor=""
        mData.isFailure=false
        mData.isEmpty = false
        mData.history=null
        mData.info=null
    }
}
