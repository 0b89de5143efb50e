package com.dradenix.index.jump

import com.dradenix.api.APIManager
import com.dradenix.iapi.IIndexUrlApi
import com.dradenix.weatherprovider.data.Weather

object MJIndexLifecycleAPILifeCycleHelper {

    /**
     * Registers the index URL API (used by the widgets); call once when the process starts.
     */
    fun onCreate() {
        APIManager.register(IIndexUrlApi::class.java, object : IIndexUrlApi {
            override fun getIndexUrl(weather: Weather?, url: String?): String? =
                if (weather == null || url == null) url else IndexJumpHelper.formatIndexUrl(weather, url)
        })
    }
}
