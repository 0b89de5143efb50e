package com.dradenix.rainbow.data

import com.dradenix.http.rainbow.RainbowForecast
import com.dradenix.http.rainbow.RainbowForecastRequest
import com.dradenix.http.rainbow.RainbowReportRequest
import com.dradenix.http.snsforum.RainbowPicListRequest
import com.dradenix.http.snsforum.RainbowShareRequest
import com.dradenix.http.snsforum.entity.RainbowPicList
import com.dradenix.http.snsforum.entity.RainbowShareResult
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

/**
 * Requests of the rainbow pages. The forecast goes to [mForeLiveData]; the page's data, pictures
 * and texts go to the combined live data handed in.
 */
class RainbowMainRepository {

    val mForeLiveData = RainbowForeLiveData()

    fun requestForeData() {
        RainbowForecastRequest().execute(object : MJBaseHttpCallback<RainbowForecast>() {
            override fun onSuccess(result: RainbowForecast?) {
                if (result != null && result.OK()) {
                    mForeLiveData.setData(result, true)
                } else {
                    mForeLiveData.setData(result, false)
                }
            }

            override fun onFailed(e: MJException?) {
                mForeLiveData.setData(null, false)
            }
        })
    }

    fun requestRainbowData(liveData: RainbowCombinedLiveData) {
        liveData.begin()
        RainbowReportRequest().execute(object : MJBaseHttpCallback<RainbowForecast>() {
            override fun onSuccess(result: RainbowForecast?) {
                if (result != null && result.OK()) {
                    liveData.data.rainbows = result.rainbows?.filter { it != null && it.valid() }
                }
                liveData.end()
            }

            override fun onFailed(e: MJException?) {
                liveData.end()
            }
        })
    }

    /**
     * A failed page leaves the cursor as it was, so that the same page can be asked again.
     */
    fun requestRainbowPic(pageCursor: String?, liveData: RainbowCombinedLiveData) {
        liveData.begin()
        liveData.data.pictures = null
        RainbowPicListRequest(pageCursor).execute(object : MJBaseHttpCallback<RainbowPicList>() {
            override fun onSuccess(result: RainbowPicList?) {
                if (result != null && result.OK()) {
                    liveData.data.pictures = result.pictures?.filterNotNull()
                    liveData.data.pageCursor = result.page_cursor
                    liveData.data.hasMorePics = result.has_more_pics
                }
                liveData.end()
            }

            override fun onFailed(e: MJException?) {
                liveData.end()
            }
        })
    }

    fun requestRainbowShare(liveData: RainbowCombinedLiveData) {
        liveData.begin()
        RainbowShareRequest().execute(object : MJBaseHttpCallback<RainbowShareResult>() {
            override fun onSuccess(result: RainbowShareResult?) {
                if (result != null && result.OK()) {
                    liveData.data.setShare(result)
                }
                liveData.end()
            }

            override fun onFailed(e: MJException?) {
                liveData.end()
            }
        })
    }
}
