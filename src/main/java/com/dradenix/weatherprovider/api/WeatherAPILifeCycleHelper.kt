/*
 * Registers the area API implementation with the API manager at startup.
 */
package com.dradenix.weatherprovider.api

import com.dradenix.api.APIManager
import com.dradenix.iapi.weather.IAreaAPI

object WeatherAPILifeCycleHelper {


    fun onCreate(){
        APIManager.register(IAreaAPI::class.java, AreaApiImpl())
    }
}
