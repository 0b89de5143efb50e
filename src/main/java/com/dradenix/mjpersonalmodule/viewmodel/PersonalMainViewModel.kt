/*
 * Loads the personal concern data for a city on a background coroutine and publishes it through
 * mLiveData. request takes coordinates from the stored AMAP location for a located city, or from
 * the cached weather detail otherwise. It then calls PersonalMainRequest synchronously and falls
 * back to an object cached per city when the server sends nothing new. A single md5 kept in
 * PersonalServicePrefer, not keyed by city, decides whether a response replaces the cache.
 */
package com.dradenix.mjpersonalmodule.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.pb.PersonalMainRequest
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjpersonalmodule.PersonalServicePrefer
import com.dradenix.mjpersonalmodule.utils.FileUtil
import com.dradenix.mpc.personal.vo.pb.MojiConcern.ConcernInfo
import com.dradenix.tool.AppDelegate
import com.dradenix.weatherprovider.provider.WeatherProvider
import io.reactivex.disposables.Disposable
import java.io.InputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PersonalMainViewModel(application: Application) : AndroidViewModel(application) {
    private var disposable: Disposable? = null

    val mLiveData: MutableLiveData<ConcernInfo> by lazy { MutableLiveData<ConcernInfo>() }

    val mLoadFinishLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        disposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    fun request(info: AreaInfo, isSameMd5: String) {
        val weatherDetail = WeatherProvider.getInstance().getWeather(info)?.mDetail
        // Without cached weather for the area, nothing is requested and no value is posted.
        if (weatherDetail == null) {
            return
        }
        var lon = 0.0
        var lat = 0.0
        // For a located city with no stored location, lon and lat stay 0.0 and are still sent.
        if (info.isLocation) {
            HistoryLocationHelper.getHistoryLocation(
                AppDelegate.getAppContext(),
                MJLocationSource.AMAP_LOCATION
            )?.let {
                lon = it.longitude
                lat = it.latitude
            }
        } else {
            lon = weatherDetail.lon
            lat = weatherDetail.lat
        }
        val request = PersonalMainRequest(info.cityId, lon, lat, isSameMd5)
        // The default dispatcher runs executeSync off the caller's thread, which is why results
        // are posted with postValue.
        GlobalScope.launch {
            // Observers get this default instance if anything below throws, including a failed
            // cast of the cached file.
            var secondaryViewBean: ConcernInfo = ConcernInfo.getDefaultInstance()
            try {
                val inputStream = request.executeSync() as InputStream?
                if (inputStream == null) {
                    val file = FileUtil.file2Object(info.cityId)
                    secondaryViewBean = file as ConcernInfo
                    mLiveData.postValue(secondaryViewBean)
                    return@launch
                }

                val servicePrefer = PersonalServicePrefer.getInstance()
                val personalLastMd5 = servicePrefer.lastMd5
                var data: ConcernInfo = inputStream.use { ConcernInfo.parseFrom(it) }
                // An empty response whose md5 equals the stored one means nothing changed. For
                // example, topNCount 0, dataCount 0 and a matching md5 post the cached file.
                if (data.topNCount == 0 && data.dataCount == 0 && data.md5 == personalLastMd5) {
                    val file = FileUtil.file2Object(info.cityId)
                    data = file as ConcernInfo
                } else if (data.md5 != personalLastMd5) {
                    FileUtil.object2File(data, info.cityId)
                    if (!TextUtils.isEmpty(data.md5)) {
                        servicePrefer.lastMd5 = data.md5
                    }
                }

                // This is also reached when the md5 matches but the response has content; that
                // data is posted without rewriting the cache.
                mLiveData.postValue(data)
            } catch (e: Exception) {
                mLiveData.postValue(secondaryViewBean)
            }
        }
    }

}
