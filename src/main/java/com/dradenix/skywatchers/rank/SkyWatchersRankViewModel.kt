/*
 * Loads one page of a city's sky-watcher rank list and publishes the outcome through
 * ranksLiveData. Each callback posts one value: the server result on success, or a new empty
 * result on failure. Both are stamped with loadDataSuccess and the caller's isRefresh flag, so one
 * observer can handle both cases.
 */
package com.dradenix.skywatchers.rank

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.skywatchers.SkyWatchersRankListRequest
import com.dradenix.http.skywatchers.entity.SkyWatchersRankListResult
import com.dradenix.requestcore.MJSimpleCallback

class SkyWatchersRankViewModel(application: Application) : AndroidViewModel(application) {

    val ranksLiveData: MutableLiveData<SkyWatchersRankListResult> by lazy { MutableLiveData<SkyWatchersRankListResult>() }

    fun getSkyWatchersRankList(city_id: Long, page_past: Int, page_length: Int, page_cursor: String?, isRefresh: Boolean) {
        SkyWatchersRankListRequest(city_id, page_past, page_length, page_cursor).execute(object : MJSimpleCallback<SkyWatchersRankListResult>() {
            override fun onFailed(code: Int, desc: String) {
                // A failure still posts a value, so the observer can stop its loading state and
                // use isRefresh to decide whether to reset or keep the current list.
                val skyWatchersRankListResult = SkyWatchersRankListResult()
                skyWatchersRankListResult.loadDataSuccess = false
                skyWatchersRankListResult.isRefresh = isRefresh
                ranksLiveData.value = skyWatchersRankListResult
            }

            override fun onSuccess(result: SkyWatchersRankListResult) {
                result.loadDataSuccess = true
                result.isRefresh = isRefresh
                ranksLiveData.value = result
            }
        })
    }
}
