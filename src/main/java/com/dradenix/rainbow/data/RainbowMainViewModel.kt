/*
 * Loads rainbow data through a lazily created RainbowMainRepository and hands results back in
 * RainbowCombinedLiveData holders that the repository fills. requestData either starts a fresh
 * holder or reuses the last one, and always asks the repository for pictures for the given page
 * cursor. Forecast data is separate: requestForeData triggers loading and getRainbows exposes the
 * repository's mForeLiveData.
 */
package com.dradenix.rainbow.data

import android.text.TextUtils

import androidx.lifecycle.ViewModel

class RainbowMainViewModel : ViewModel() {

    private val repository by lazy {
        RainbowMainRepository()
    }

    private val foreLiveData by lazy { repository.mForeLiveData }


    private var currentData: RainbowCombinedLiveData? = null

    fun getRainbows() = foreLiveData

    fun requestData(pageCursor: String?): RainbowCombinedLiveData {
        // Reuse needs both a non-empty cursor and an earlier holder; a null or empty cursor always
        // starts over, so a first page gets data, share and pictures while a later page only adds
        // pictures to the same holder.
        val cData = if (!TextUtils.isEmpty(pageCursor) && currentData != null) {
            currentData
        } else {
            val result = RainbowCombinedLiveData()
            requestRainbowData2(result)
            requestRainbowShare2(result)
            currentData = result
            result
        }
        // The not-null assertion is needed because currentData is a mutable property and is not
        // smart-cast after the null check.
        requestRainbowPic2(pageCursor, cData!!)
        return cData
    }

    private fun requestRainbowData2(rainbowCombinedLiveData: RainbowCombinedLiveData) {
        this.repository.requestRainbowData(rainbowCombinedLiveData)
    }


    private fun requestRainbowPic2(pageCursor: String?, rainbowCombinedLiveData: RainbowCombinedLiveData) {
        this.repository.requestRainbowPic(pageCursor, rainbowCombinedLiveData)
    }

    fun requestForeData() {
        this.repository.requestForeData()
    }

    private fun requestRainbowShare2(rainbowCombinedLiveData: RainbowCombinedLiveData) {
        this.repository.requestRainbowShare(rainbowCombinedLiveData)
    }
}
