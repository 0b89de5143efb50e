/*
 * Fetches one page of sky watcher pictures and hands the outcome to observers through a single
 * LiveData. Each getSkyWatchersPictures call sends one SkyWatchersPictureListRequest. On success
 * it posts the result with its isRefresh flag set, and on failure it posts null, so observers must
 * handle a null value.
 */
package com.dradenix.skywatchers.home.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dradenix.http.skywatchers.SkyWatchersPictureListRequest
import com.dradenix.http.skywatchers.entity.SkyWatchersPictureListResult
import com.dradenix.requestcore.MJSimpleCallback

class SkyWatchersPicturesViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Created on first access; every later access returns the same instance, so observers and
     * callbacks share one LiveData.
     */
    private val picturesLazy = lazy { MutableLiveData<SkyWatchersPictureListResult>() }

    fun getPicturesLiveData(): MutableLiveData<SkyWatchersPictureListResult> {
        return picturesLazy.value
    }

    fun getSkyWatchersPictures(
        tag_id: Long,
        page_past: Int,
        page_length: Int,
        page_cursor: String?,
        isRefresh: Boolean
    ) {
        SkyWatchersPictureListRequest(tag_id, page_past, page_length, page_cursor)
            .execute(object : MJSimpleCallback<SkyWatchersPictureListResult>() {
                override fun onFailed(code: Int, desc: String) {
                    getPicturesLiveData().value = null
                }

                override fun onSuccess(result: SkyWatchersPictureListResult?) {
                    // The flag is carried in the result so an observer can tell a refresh from a
                    // later page; a null result is posted as is.
                    result?.isRefresh = isRefresh
                    getPicturesLiveData().value = result
                }
            })
    }

}
