/*
 * Loads one page's content from three independent sources and publishes it once all three have
 * answered: an info HTTP call, a protobuf map download on an IO thread, and a banner lookup
 * through OperationEventManager. Each result goes into one shared RFlowersPageInfo and raises its
 * own loaded flag, and notifyIfReady posts to mLiveData only when all three flags are set.
 * request() starts a round. It bumps the round counter, clears the flags and fires all three
 * calls. Info and banner callbacks compare their captured round with the current one, so answers
 * from an older round are dropped.
 */
package com.dradenix.rapeflowers.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.common.bean.spot.SpotMaps
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.pb.RapeFlowersMapRequest
import com.dradenix.http.rapeflowers.RapeFlowersInfoRequest
import com.dradenix.http.rapeflowers.RapeFlowersInfoResp
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moji.com.mjweatherservicebase.card.RFlowersMapInfo
import java.io.InputStream

class RFlowersViewModel constructor(application: Application) : AndroidViewModel(application) {

    companion object {
        const val isDebug = false
        const val TAG = "RFlowersViewModel"
    }

    private var mapDisposable: Disposable? = null
    /**
     * Incremented once per request(). Info and banner callbacks capture it, and each acts only if
     * it has not changed since.
     */
    private var round = 0
    private var infoLoaded = false
    private var mapLoaded = false
    private var bannerLoaded = false

    /**
     * The same RFlowersPageInfo instance is reused and reposted on every round rather than
     * replaced.
     */
    val data: RFlowersPageInfo get() = dataLazy.value
    private val dataLazy: Lazy<RFlowersPageInfo> = lazy {
        RFlowersPageInfo()
    }

    val mLiveData: MutableLiveData<RFlowersPageInfo> get() = liveDataLazy.value
    private val liveDataLazy: Lazy<MutableLiveData<RFlowersPageInfo>> = lazy {
        MutableLiveData<RFlowersPageInfo>()
    }

    private fun requestMap() {
        val request = RapeFlowersMapRequest()
        // The map path has no round check. Disposing the previous subscription is what keeps an
        // older map result from reaching setMap.
        mapDisposable?.dispose()
        mapDisposable = Observable.create<RFlowersMapInfo> {
            val data = RFlowersMapInfo()
            try {
                // When the request yields no stream, the empty object is still emitted, with
                // success and map left unset, so the map flag is still raised.
                val inputStream = request.executeSync() as InputStream? ?: run {
                    it.onNext(data)
                    return@create
                }
                val spotMapList = inputStream.use { SpotMaps.spot_maps.parseFrom(it) }
                // This also catches a null parse result. Any code other than 0 counts as a failed
                // map.
                if (spotMapList?.code != 0) {
                    it.onNext(data)
                    return@create
                }
                data.success = true
                data.map = spotMapList.spotMapList.spotMapList
                it.onNext(data)
            } catch (e: Exception) {
                it.onNext(data)
            }

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    setMap(it)
                }
    }


    private fun requestBanner(area: AreaInfo) {
        val current = round
        OperationEventManager.getInstance().requestEventUpdate(area, OperationEventPage.P_RFLOWERS.getPageStr(),
                object : OperationEventUpdateListener {
                    override fun onFailure() {
                        if (current == round) {
                            setBanner(null)
                        }
                    }

                    override fun onSuccess() {
                        if (current != round) {
                            return
                        }
                        val resList = OperationEventManager.getInstance().getEventByPosition(
                                OperationEventPosition(area.cityId, OperationEventPage.P_RFLOWERS,
                                        OperationEventRegion.R_FLOWERS_BANNER))?.entrance_res_list
                        // Only the first entry is used, and only when its picture_path is
                        // non-empty. Otherwise the banner is recorded as absent.
                        if (resList != null && !resList.isEmpty() && !TextUtils.isEmpty(resList[0].picture_path)) {
                            setBanner(resList[0])
                        } else {
                            setBanner(null)
                        }
                    }
                })
    }

    private fun requestInfo(cityId: Int, lat: Double, lon: Double) {
        val current = round
        RapeFlowersInfoRequest(false, 1, cityId, lon, lat, 1, "")
                .execute(object : MJHttpCallback<RapeFlowersInfoResp>() {
                    override fun onFailed(e: MJException?) {
                        if (current == round) {
                            setInfo(null)
                        }
                    }

                    override fun onSuccess(value: RapeFlowersInfoResp?) {
                        if (current != round) {
                            return
                        }
                        if (value != null && value.OK()) {
                            setInfo(value)
                        } else {
                            // A null or non-OK response is routed through onFailed, which stores
                            // null info. For example, an HTTP 200 whose body fails OK() ends with
                            // isFailure set.
                            onFailed(null)
                        }
                    }
                })
    }

    private fun setBanner(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?) {
        bannerLoaded = true
        data.banner = banner
        notifyIfReady()
    }

    private fun setInfo(info: RapeFlowersInfoResp?) {
        // reset() does not clear info, so each round relies on this call to overwrite the previous
        // value.
        data.info = info
        infoLoaded = true
        notifyIfReady()
    }

    private fun setMap(map: RFlowersMapInfo) {
        mapLoaded = true
        data.map = map
        notifyIfReady()
    }

    // Publishes the page data once the info, map and banner requests have all finished.
    private fun notifyIfReady() {
        if (infoLoaded && bannerLoaded && mapLoaded) {
            // Null info marks the whole page as failed, even if the map and banner loaded. Info
            // with a null list and an empty areas collection counts as empty instead.
            if (data.info == null) {
                data.isFailure = true
            } else {
                if ((data.info.list == null || data.info.list.isEmpty())
                        &&
                        (data.info.areas == null || data.info.areas.isEmpty())) {
                    data.isEmpty = true
                }

            }
            // setValue must run on the main thread. The map path ensures this with observeOn.
            mLiveData.value = data
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops a map download still in flight when the view model is destroyed.
        mapDisposable?.run {
            if (!isDisposed) {
                mapDisposable?.dispose()
            }
        }
    }

    fun request(area: AreaInfo, mLat: Double, mLon: Double) {
        // The round is bumped before reset so that callbacks still pending from the old round fail
        // their round check. Without this, they could raise the new round's flags.
        round++
        reset()
        requestInfo(area.cityId, mLat, mLon)
        requestMap()
        requestBanner(area)
    }

    /**
     * Clears flags and per-round fields but keeps the data instance and its info.
     */
    fun reset() {
        infoLoaded = false
        mapLoaded = false
        bannerLoaded = false
        data.map = null
        data.banner = null
        data.isEmpty = false
        data.isFailure = false
    }
}
