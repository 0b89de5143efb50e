/*
 * Builds the ski home page from three independent sources: a ski info HTTP request, a protobuf
 * spot map parsed on an IO thread, and an operation banner. One combined SkiPageInfo is posted
 * once all three have reported. Each setter marks its flag and calls notifyObserver, which waits
 * for all three flags, so completion order doesn't matter and a failure still counts as reported.
 * request calls reset first, so flags left from an earlier round cannot trigger an early post.
 */
package com.dradenix.ski.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.common.bean.spot.SpotMaps
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.pb.SkiMapRequest
import com.dradenix.http.ski.SkiInfoRequest
import com.dradenix.http.ski.SkiInfoResp
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEvent
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

class SkiViewModel(application: Application) : AndroidViewModel(application) {

    private val liveDataLazy = lazy { MutableLiveData<SkiPageInfo>() }
    private val dataLazy = lazy { SkiPageInfo() }
    /**
     * Holds only the latest map subscription; disposing it in onCleared stops setMap from being
     * delivered after the ViewModel is cleared.
     */
    private var subscription: Disposable? = null
    private var infoLoad = false
    private var mapLoad = false
    private var bannerLoad = false


    fun request(area: AreaInfo, mLat: Double, mLon: Double) {
        reset()
        requestInfo(area.cityId, mLat, mLon)
        requestMap()
        requestBanner(area)
    }

    private fun setInfo(info: SkiInfoResp?) {
        data.info = info
        infoLoad = true
        notifyObserver()
    }

    private fun setMap(map: SkiMapInfo) {
        mapLoad = true
        data.map = map
        notifyObserver()
    }

    private fun setBanner(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?) {
        bannerLoad = true
        data.banner = banner
        notifyObserver()
    }

    private fun notifyObserver() {
        // Before all three flags are true, calls only store their part; the post happens on the
        // last arrival, whichever source that is.
        if (infoLoad && bannerLoad && mapLoad) {
            val skiInfo = data.info
            // A missing info response marks the page as failed even when the map and banner
            // loaded.
            if (skiInfo == null) {
                data.isFailure = true
            } else {
                // Empty is declared only when both list and areas are empty; one of them alone
                // keeps the page as content.
                if ((skiInfo.list.isNullOrEmpty() && skiInfo.areas.isNullOrEmpty())) {
                    data.isEmpty = true
                }
            }
            mLiveData.value = data
        }
    }

    fun reset() {
        infoLoad = false
        mapLoad = false
        bannerLoad = false
        // data.info is not cleared here; setInfo overwrites it before the next post can happen.
        data.map = null
        data.banner = null
        data.isEmpty = false
        data.isFailure = false
    }


    override fun onCleared() {
        super.onCleared()
        if (null != subscription && !subscription!!.isDisposed) {
            subscription!!.dispose()
        }
    }


    private fun requestInfo(cityId: Int, lat: Double, lon: Double) {
        // The coordinates are passed lon before lat, the reverse of this method's parameter order.
        val request = SkiInfoRequest(
            false,
            1,
            cityId,
            lon,
            lat,
            1,
            ""
        )
        request.execute(object : MJHttpCallback<SkiInfoResp?>() {
            override fun onSuccess(
                result: SkiInfoResp?
            ) {
                if (null != result && result.OK()) {
                    setInfo(result)
                } else {
                    onFailed(null)
                }

            }

            override fun onFailed(e: MJException?) {
                setInfo(null)
            }

        })
    }


    @SuppressLint("CheckResult")
    private fun requestMap() {
        val request = SkiMapRequest()
        // A null stream, the parse result and any Exception each end in exactly one onNext, so
        // setMap always runs and mapLoad always becomes true.
        subscription = Observable.create(ObservableOnSubscribe<SkiMapInfo> { emitter ->
            val skiMapInfo = SkiMapInfo()
            try {
                val inputStream = request.executeSync() as InputStream?
                if (inputStream == null) {
                    emitter.onNext(skiMapInfo)
                    return@ObservableOnSubscribe
                }
                // use closes the stream after parsing, whether or not parsing throws.
                val spotMap = inputStream.use { SpotMaps.spot_maps.parseFrom(it) }
                if (spotMap != null) {
                    // Only code 0 sets success and the map list; any other code emits the empty
                    // SkiMapInfo with success false.
                    if (spotMap.code == 0) {
                        skiMapInfo.success = true
                        val map = spotMap.spotMapList
                        skiMapInfo.map = map.spotMapList
                    }
                }
                emitter.onNext(skiMapInfo)
            } catch (e: Exception) {
                emitter.onNext(skiMapInfo)
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                setMap(result)
            }
    }

    private fun requestBanner(area: AreaInfo) {
        OperationEventManager.getInstance().requestEventUpdate(
            area, OperationEventPage.P_SKI.pageStr,
            object : OperationEventUpdateListener {
                override fun onSuccess() {
                    val position = OperationEventPosition(
                        area.cityId,
                        OperationEventPage.P_SKI,
                        OperationEventRegion.R_SKI_BANNER
                    )
                    val event: OperationEvent? = OperationEventManager.getInstance().getEventByPosition(position)
                    // Only the first entrance entry is considered, and only if it has a non-empty
                    // picture_path; otherwise the banner is reported as null.
                    if (null != event && !event.entrance_res_list.isNullOrEmpty() && !TextUtils.isEmpty(
                            event.entrance_res_list[0].picture_path
                        )
                    ) {
                        setBanner(event.entrance_res_list[0])
                    } else {
                        setBanner(null)
                    }
                }

                override fun onFailure() {
                    // A failure still reports null, so the page is posted without a banner instead
                    // of waiting forever.
                    setBanner(null)
                }
            })
    }


    /**
     * Both delegate to the lazies above, so one SkiPageInfo instance is reused and posted every
     * round.
     */
    val mLiveData: MutableLiveData<SkiPageInfo> by liveDataLazy
    val data: SkiPageInfo by dataLazy


    companion object {
        const val TAG = "SkiViewModel"
        const val isDebug = false
    }
}
