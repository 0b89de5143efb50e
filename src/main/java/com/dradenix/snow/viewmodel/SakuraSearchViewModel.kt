/*
 * Loads a paged list of sakura spots for an area, month and day, and publishes one shared
 * SakuraSpotListInfo through mLiveData. request restarts at page zero and requestMore asks for the
 * current page. Both clear the shared flags and list before sending. The callback marks the
 * outcome on that object, so observers read isFailure, isEmpty or intercept instead of an error.
 */
package com.dradenix.snow.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.sakura.SakuraVipSearchRequest
import com.dradenix.http.sakura.entity.SakuraSpotListInfo
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback

class SakuraSearchViewModel(application: Application):AndroidViewModel(application){
   companion object{
        const val TAG="SkiViewModel"
    }
    /**
     * Page sent with the next request; 0 means a first load, and it rises by one after each
     * successful page.
     */
    private var pageIndex=0
    private var mNearCursor=""
    /**
     * One instance is reused for every publish, so observers receive the same object with changed
     * fields.
     */
    private val data by lazy {
        SakuraSpotListInfo()
    }
    val mLiveData by lazy {
        MutableLiveData<SakuraSpotListInfo>()
    }
    private val mPrefer by lazy {
        ProcessPrefer()
    }

    /**
     * 请求数据
     */
    private fun fetchSpots(rea: String?, month: Int, day: Int) {
        // Captured before the call, so the callback branches on the page that was requested, not
        // on pageIndex after it changed.
        val loadMore = pageIndex > 0
        SakuraVipSearchRequest(rea, month, day, pageIndex).execute(object : MJHttpCallback<SakuraSpotListInfo>() {
            override fun onFailed(e: MJException?) {
                // A failed first page marks the whole result as failed; a failed later page sets
                // intercept instead.
                if (!loadMore) {
                     data.isFailure = true
                    mLiveData.value=data
                } else {
                    data.intercept=true
                    mLiveData.value=data
                }
            }

            override fun onSuccess(result: SakuraSpotListInfo?) {

                if (!loadMore) {
                    if (result == null || !result.OK()) {
                        onFailed(null)
                        return
                    }
                    // Only the first page treats an empty list as the empty state; pageIndex stays
                    // 0, so the next call is again a first load.
                    if (result.spot_list==null||result.spot_list.isEmpty()) {
                        data.isEmpty = true
                        mLiveData.value=data
                        return
                    }
                    pageIndex++
                    mNearCursor=result.page_cursor
                    data.spot_list=result.spot_list
                    mLiveData.value=data
                }  else {
                    if (result==null || !result.OK()) {
                        onFailed(null)
                        return
                    }
                    mNearCursor=result.page_cursor
                    pageIndex++
                    data.spot_list=result.spot_list
                    mLiveData.value=data
                }
            }
        })

    }

    fun request(rea: String?, month: Int, day: Int) {
        // Setting pageIndex to 0 makes the fetch take the first-page branch.
        mNearCursor = ""
        pageIndex=0
        requestMore(rea,month,day)
    }

    fun requestMore(rea: String?, month: Int, day: Int) {
        reset()
        fetchSpots(rea,month,day)
    }

    /**
     * Clears flags and the list so a new publish carries no state from the previous one.
     */
    fun reset() {
        data.isEmpty = false
        data.isFailure = false
        data.intercept=false
        data.spot_list=null
    }
}
