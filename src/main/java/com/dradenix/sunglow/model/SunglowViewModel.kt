/*
 * Holds three LiveData values for a sunglow screen and fills them from HTTP requests: a city
 * ranking, page data for a coordinate and type, and a paged picture list. Each fetch method builds
 * its request, executes it with a callback, and sets its LiveData to the response only when it is
 * non-null and reports OK(). Failures and non-OK responses set null, so observers must treat null
 * as "no data". The picture list also keeps a page cursor between calls.
 */
package com.dradenix.sunglow.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.http.sunglow.GlowCityRankRequest
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.http.sunglow.GlowPageDataRequest
import com.dradenix.http.sunglow.GlowPictureListBean
import com.dradenix.http.sunglow.GlowPictureListRequest
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class SunglowViewModel : ViewModel() {
    companion object

    val mGlowPageBean: MutableLiveData<GlowPageBean> = MutableLiveData()

    val mData: MutableLiveData<GlowPictureListBean> = MutableLiveData()
    val mGlowCityRankBean: MutableLiveData<GlowCityRankBean> = MutableLiveData()
    /**
     * Cursor from the last successful picture-list page; it is sent with the next request and
     * cleared when pagePast is 0.
     */
    private var mPageCursor: String = ""

    fun getGlowCityRank(type: Int, rankDate: String, cityId: Long) {
        GlowCityRankRequest(type,rankDate, cityId).execute(object : MJBaseHttpCallback<GlowCityRankBean>() {

            override fun onFailed(e: MJException) {
                mGlowCityRankBean.value = null
            }

            override fun onSuccess(response: GlowCityRankBean?) {
                if (response != null && response.OK()) {
                    mGlowCityRankBean.value = response
                } else {
                    mGlowCityRankBean.value = null
                }
            }
        })
    }


    fun getGlowPageBean(lon: Double, lat: Double, type: Int) {
        GlowPageDataRequest(lon, lat, type).execute(object : MJBaseHttpCallback<GlowPageBean>() {

            override fun onFailed(e: MJException) {
                mGlowPageBean.value = null
            }

            override fun onSuccess(response: GlowPageBean?) {
                if (response != null && response.OK()) {
                    mGlowPageBean.value = response
                } else {
                    mGlowPageBean.value = null
                }
            }
        })
    }

    /**
     * pagePast 0 starts again from the first page. A failed or non-OK response leaves mPageCursor
     * unchanged, so a retry sends the same cursor.
     */
    fun loadData(type: Int, cityId: Long, visitType: Int, pagePast: Int) {

        if(pagePast == 0){
            mPageCursor =""
        }
        // The cursor is read when the request is built, so calls made before a response arrives
        // send the same cursor; the page size is fixed at 10.
        GlowPictureListRequest(type, cityId, visitType, pagePast, 10, mPageCursor).execute(object : MJBaseHttpCallback<GlowPictureListBean>() {

            override fun onFailed(e: MJException) {
                mData.value = null
            }

            override fun onSuccess(response: GlowPictureListBean?) {
                if (response != null && response.OK()) {
                    // A null page_cursor is stored as an empty string.
                    mPageCursor = response.page_cursor ?: ""
                    mData.value = response
                } else {
                    mData.value = null
                }
            }
        })
    }
}
