/*
 * Exposes three LiveData streams for a screen: the device location, a one-line title address for a
 * coordinate, and district boundary results for a disaster. Each public method starts an
 * asynchronous request on a lazily created manager and posts the outcome into the matching
 * LiveData from the callback, so observers see each result only after the callback fires. Failures
 * post null, or an empty string for the title. The title is built in getAddressByLatLng and
 * shortened or joined by mergeAddress depending on the current language setting.
 */
package com.dradenix.rainclould.model

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.dradenix.http.rainclould.entity.DisasterListResult
import com.dradenix.location.DistrictSearchManager
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJOnReGeoCodeSearchListener
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.geo.MJLatLonPoint
import com.dradenix.location.geo.MJReGeoCodeQuery
import com.dradenix.location.geo.MJReGeoCodeResult
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.rainclould.data.DistrictSearchResult
import com.dradenix.tool.AppDelegate
import java.text.DecimalFormat

class LocationModel(application: Application) : AndroidViewModel(application) {


    val locationData by lazy {
        MutableLiveData<MJLocation>()
    }
    val titleAddressData by lazy {
        MutableLiveData<String>()
    }

    val districtSearchData by lazy {
        MutableLiveData<DistrictSearchResult>()
    }

    /**
     * Builds the title from an area label a and a road b. An empty a always gives "", even when b
     * is set. With both present, Chinese joins them as "a b", while any other language keeps only
     * a, so "浦东新区" plus "世纪大道" gives "浦东新区 世纪大道" only in Chinese.
     */
    private fun mergeAddress(a: String?, b: String?): String {
        var titleAddress = ""
        val settingCenter =
                SettingCenter.getInstance()
        val isNotCN = settingCenter.currentLanguage != ELanguage.CN
        if (!TextUtils.isEmpty(a) || !TextUtils.isEmpty(b)) {
            if (!TextUtils.isEmpty(a)) {
                if (TextUtils.isEmpty(b)) {
                    titleAddress = a!!
                } else {
                    titleAddress = if (isNotCN) {
                        a!!
                    } else {
                        "$a $b"
                    }
                }

            }
        }
        return titleAddress
    }

    /**
     * Posts a DistrictSearchResult pairing the boundary polygons with the disaster on success, or
     * null on failure, so observers must handle null.
     */
    fun districtSearch(disaster: DisasterListResult.Disaster) {
        mDistrictSearchManager.districtSearch(AppDelegate.getAppContext(), disaster, object : DistrictSearchManager.OnDistrictSearchSuccessListener {

            override fun onDistrictSearchSuccess(boundaries: List<List<MJLatLonPoint>>, disaster: DisasterListResult.Disaster) {
                val data = DistrictSearchResult(boundaries, disaster)
                districtSearchData.value = data
            }

            override fun onDistrictSearchFail() {
                districtSearchData.value = null
            }
        })
    }

    /**
     * 通过经纬度查找地址
     */
    fun getAddressByLatLng(latLng: LatLng) {
        // The second argument, 0f, is passed as given to the query.
        val regeoQuery = MJReGeoCodeQuery(MJLatLonPoint(latLng.latitude, latLng.longitude), 0f)
        mLocationManager.startReGeoQuery(AppDelegate.getAppContext(), regeoQuery, object : MJOnReGeoCodeSearchListener {
            override fun onReGeoCodeSearched(result: MJReGeoCodeResult?, code: Int) {
                if (result == null || result.query == null || result.address == null) {
                    titleAddressData.value = ""
                    return
                }
                val reGeoAddress = result.address
                val addressBuilder = StringBuilder()
                // City and district are joined with no separator, so "上海市" and "浦东新区" give
                // "上海市浦东新区".
                if (!TextUtils.isEmpty(reGeoAddress.city)) {
                    addressBuilder.append(reGeoAddress.city)
                }
                if (!TextUtils.isEmpty(reGeoAddress.district)) {
                    addressBuilder.append(reGeoAddress.district)
                }
                if (addressBuilder.isEmpty()) {
                    //没有城市信息，就取formatAddress
                    addressBuilder.append(reGeoAddress.formatAddress)
                }
                var label = ""
                // A label shorter than two characters is discarded and treated as missing.
                if (addressBuilder.length >= 2) {
                    label = addressBuilder.toString()
                }
                val roads = reGeoAddress.roads
                var hintAddress = ""
                if (roads.isNotEmpty()) {
                    hintAddress = roads[0].name
                }
                var titleAddress = ""
                // With neither label nor road, it falls back to coordinates at two decimals, e.g.
                // 31.2304, -121.4737 gives "N31.23°，W121.47°". A value of exactly 0 is labelled S
                // or W.
                if (TextUtils.isEmpty(hintAddress) && TextUtils.isEmpty(label)) {
                    val format = DecimalFormat("0.00")
                    val NorS = if (latLng.latitude > 0) "N" else "S"
                    val EorW = if (latLng.longitude > 0) "E" else "W"
                    val lat = format.format(Math.abs(latLng.latitude))
                    val lon = format.format(Math.abs(latLng.longitude))
                    titleAddress = NorS + lat + "°，" + EorW + lon + "°"
                } else if (!TextUtils.isEmpty(hintAddress) || !TextUtils.isEmpty(label)) {
                    var road: String? = null
                    // Road names that start with an optional letter and then digits, such as "G60"
                    // or "12号路", are dropped, so only the label remains. A road with an empty
                    // label still yields "" from mergeAddress.
                    if (!hintAddress.matches("^[A-Za-z]?[0-9]+.*".toRegex())) {
                        road = hintAddress
                    }
                    titleAddress = mergeAddress(label, road)
                }
                titleAddressData.value = titleAddress
            }
        })
    }

    /**
     * Each call starts a new request with a new listener. Error posts null, and onOtherDataReady
     * is ignored.
     */
    fun startLocation() {
        mLocationManager.startLocation(AppDelegate.getAppContext(), object : MJLocationListener {
            override fun onLocateError(location: MJLocation?) {
                locationData.value = null
            }

            override fun onLocateSuccess(location: MJLocation?) {
                locationData.value = location
            }

            override fun onOtherDataReady(location: MJLocation?) {

            }
        })
    }

    /**
     * Both managers are lazy, so they are created on first use even though they are declared after
     * the methods that use them.
     */
    private val mLocationManager by lazy {
        MJLocationManager()
    }

    private val mDistrictSearchManager by lazy {
        DistrictSearchManager()
    }

}
