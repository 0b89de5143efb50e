/*
 * Finds the user's location, requests the home data for that city, and publishes the result
 * through skyWatchersHomeData. A failed request publishes null, so observers must treat null as
 * failure. isLoading is set before a request and cleared in both callbacks, so overlapping
 * requests are not sent.
 */
package com.dradenix.skywatchers.home.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.http.skywatchers.SkyWatchersHomeRequest
import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.AppDelegate

class SkyWatchersHomeViewModel(application: Application) : AndroidViewModel(application) {

    val skyWatchersHomeData: MutableLiveData<SkyWatchersHomeResult?> by lazy { MutableLiveData<SkyWatchersHomeResult?>() }

    /**
     * True while a request is in flight; requestHomeData ignores calls while it is set.
     */
    var isLoading = false

    /**
     * A call made before the previous callback arrives is dropped, not queued.
     */
    private fun requestHomeData(cityId: Int) {
        if (isLoading) {
            return
        }
        isLoading = true

        SkyWatchersHomeRequest(cityId).execute(object : MJSimpleCallback<SkyWatchersHomeResult?>() {
            override fun onFailed(code: Int, desc: String) {
                isLoading = false
                skyWatchersHomeData.value = null
            }

            override fun onSuccess(result: SkyWatchersHomeResult?) {
                isLoading = false
                skyWatchersHomeData.value = result
            }
        })
    }


    fun locateAndLoadHomeData() {
        MJLocationManager().startLocation(
            AppDelegate.getAppContext(),
            MJLocationSource.MOJI_LOCATION,
            object : MJLocationListener {
                override fun onLocateSuccess(location: MJLocation?) {
                    // A success that delivers no location falls back to city ID -1, the same value
                    // the error path uses.
                    requestHomeData(location?.mjCityID ?: -1)
                }

                override fun onOtherDataReady(location: MJLocation?) {
                }

                override fun onLocateError(location: MJLocation?) {
                    requestHomeData(-1)
                }
            })
    }

}
