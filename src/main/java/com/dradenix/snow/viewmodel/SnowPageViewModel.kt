/*
 * Gathers the snow page's data from independent sources into one shared SnowPageInfo and publishes
 * it through LiveData. The sources are a city record request, a snow-depth map download parsed
 * from a stream, and operation-event lookups for a banner and a promoted activity. request calls
 * reset and then starts every source. Each callback writes its slice through a setter that calls
 * publishIfReady. The page is published only after info, map and activity have all reported.
 * Failure paths still call their setter with null or an empty value, so the page can still be
 * published.
 */
package com.dradenix.snow.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.common.bean.snow.SnowDepthMaps
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.pb.SnowMapRequest
import com.dradenix.http.snow.SnowPageInfoRequest
import com.dradenix.http.snow.bean.SnowActivity
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.http.snsforum.PromotionHotPictureRequest
import com.dradenix.http.snsforum.entity.WaterFallPictureResult
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.log.MJLogger
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

class SnowPageViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created on first access, so observers and setters share the one LiveData instance.
     */
    private val liveDataLazy: Lazy<MutableLiveData<SnowPageInfo>> = lazy { MutableLiveData<SnowPageInfo>() }
    /**
     * The same SnowPageInfo object is reused across requests: reset clears its fields instead of
     * replacing it, so every publish hands observers this instance.
     */
    private val dataLazy = lazy { SnowPageInfo() }

    val mLiveData: MutableLiveData<SnowPageInfo>
        get() = liveDataLazy.value

    /**
     * Readiness gates: each is set true only by its setter and cleared by reset. The banner has no
     * flag.
     */
    private var infoLoaded: Boolean = false
    private var activityLoaded: Boolean = false
    private var mapLoaded: Boolean = false
    val data: SnowPageInfo
        get() = dataLazy.value

    /**
     * Kept so onCleared can dispose the map download.
     */
    private var mapDisposable: Disposable? = null

    private var testMode: Boolean = false

    /**
     * The activity is kept only when at least one picture comes back. A null result, an empty list
     * or a failed request all report a null activity, so activityLoaded still becomes true.
     */
    private fun requestPromotionActivity(activityName: String?, pictureCategoryId: Long) {
        PromotionHotPictureRequest(pictureCategoryId, 0, 6, null).execute(object : MJHttpCallback<WaterFallPictureResult>() {
            override fun onSuccess(result: WaterFallPictureResult?) {
                if (result?.picture_list != null && !result.picture_list.isEmpty()) {
                    setActivity(SnowActivity(activityName, pictureCategoryId, result.picture_list))
                } else {
                    setActivity(null)
                }
            }

            override fun onFailed(e: MJException) {
                setActivity(null)
            }
        })
    }

    private fun requestSnowMap() {
        val request = SnowMapRequest()
        // The blocking request runs on the io scheduler and the result is delivered on the main
        // thread. Each path inside the try, and any caught Exception, emits exactly one
        // SnowMapInfo, so setMap runs even when the map is unusable.
        mapDisposable = Observable.create(ObservableOnSubscribe<SnowMapInfo> { emitter ->
            val mapInfo = SnowMapInfo()
            try {
                val inputStream = request.executeSync() as InputStream?
                if (inputStream == null) {
                    emitter.onNext(mapInfo)
                    return@ObservableOnSubscribe
                }

                // use closes the stream after parsing, including when parseFrom throws.
                val maps = inputStream.use { SnowDepthMaps.snow_depth_maps.parseFrom(it) }
                val mapList = maps?.sowsDepthMaps?.sowsDepthMapListList
                // A missing message, a missing list or a nonzero code gives an unsuccessful map.
                // The publish time is still copied when the message itself parsed.
                if (maps == null || mapList == null || maps.code != 0) {
                    if (maps != null) {
                        mapInfo.pubTime = maps.pbTime
                    }
                    emitter.onNext(mapInfo)
                    return@ObservableOnSubscribe
                }

                // An empty list keeps the publish time but leaves success false. Only a non-empty
                // list sets success and map.
                if (mapList.isEmpty()) {
                    mapInfo.pubTime = maps.pbTime
                    emitter.onNext(mapInfo)
                } else {
                    mapInfo.success = true
                    mapInfo.map = mapList
                    mapInfo.pubTime = maps.pbTime
                    emitter.onNext(mapInfo)
                }
            } catch (throwable: Exception) {
                // Parse or network exceptions are only logged. The empty SnowMapInfo is still
                // emitted so mapLoaded is set.
                MJLogger.d(TAG, "requestMap: " + throwable.message)
                emitter.onNext(mapInfo)
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Consumer<SnowMapInfo> {
            override fun accept(map: SnowMapInfo) {
                setMap(map)
            }
        })
    }

    private fun requestOperationEvents(area: AreaInfo) {
        if (testMode) {
            val banner = MeServiceEntity.EntranceRegionResListBean.EntranceResListBean("test", "https://cdn.snow-app.example/images/service_entrance_icon.jpg", false, 1)
            setBanner(banner)
            requestPromotionActivity("测试活动", 132L)
        } else {
            // On success, two positions for the city are read from the manager: the snow banner
            // region and the snow activity region.
            OperationEventManager.getInstance().requestEventUpdate(area, OperationEventPage.P_SNOW.pageStr, object : OperationEventUpdateListener {
                override fun onSuccess() {
                    var operationEvent = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(area.cityId, OperationEventPage.P_SNOW, OperationEventRegion.R_SNOW_BANNER))
                    // The banner is used only when its first entry has a non-empty picture path.
                    // Otherwise a null banner is set.
                    if (operationEvent != null
                            && operationEvent.entrance_res_list != null
                            && !operationEvent.entrance_res_list.isEmpty()
                            && !TextUtils.isEmpty(operationEvent.entrance_res_list[0].picture_path)) {
                        setBanner(operationEvent.entrance_res_list[0])
                    } else {
                        setBanner(null)
                    }

                    operationEvent = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(area.cityId, OperationEventPage.P_SNOW, OperationEventRegion.R_SNOW_ACTIVITY))
                    if (operationEvent != null
                            && operationEvent.entrance_res_list != null
                            && !operationEvent.entrance_res_list.isEmpty()
                            && !TextUtils.isEmpty(operationEvent.entrance_res_list[0].entrance_name)) {

                        // entrance_name is "<activity name>+<picture category id>"
                        val array = operationEvent.entrance_res_list[0].entrance_name.trim { it <= ' ' }.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Example: "  Snow Fest+132 " is trimmed and split on '+' into ["Snow
                        // Fest", "132"], giving category 132. "Snow Fest" or "Snow Fest+" yields
                        // one element after trailing empties are dropped, so the activity is null.
                        if (array.size < 2) {
                            setActivity(null)
                            return
                        }

                        var pictureCategoryId = 0L

                        try {
                            // A non-numeric or out-of-range id such as "12a" throws
                            // NumberFormatException and ends with a null activity.
                            pictureCategoryId = array[1].toLong()
                        } catch (e: NumberFormatException) {
                            setActivity(null)
                            return
                        }
                        requestPromotionActivity(array[0], pictureCategoryId)
                    } else {
                        setActivity(null)
                    }

                }

                // If the event update fails, both the banner and the activity are cleared; the
                // cleared activity opens its gate.
                override fun onFailure() {
                    setBanner(null)
                    setActivity(null)
                }
            })
        }
    }

    private fun requestRecordInfo(cityId: Long) {
        SnowPageInfoRequest(cityId).execute(object : MJBaseHttpCallback<SnowRecordInfo>() {
            override fun onSuccess(recordInfo: SnowRecordInfo?) {
                if (recordInfo == null) {
                    onFailed(null)
                    return
                }
                // Code 2 is checked before OK(), so such a record is stored whatever OK() returns.
                // publishIfReady later turns it into the empty state.
                if (recordInfo.code == 2) {
                    setInfo(recordInfo)
                } else if (!recordInfo.OK()) {
                    onFailed(null)
                } else {
                    setInfo(recordInfo)
                }
            }

            override fun onFailed(e: MJException?) {
                setInfo(null)
            }

        })
    }


    private fun setActivity(activity: SnowActivity?) {
        data.activity = activity
        activityLoaded = true
        publishIfReady()
    }

    /**
     * Sets no flag. If it arrives after the other three, publishIfReady publishes the data again
     * with the banner included.
     */
    private fun setBanner(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?) {
        data.banner = banner
        publishIfReady()
    }

    private fun setInfo(info: SnowRecordInfo?) {
        data.info = info
        infoLoaded = true
        publishIfReady()
    }

    private fun setMap(map: SnowMapInfo) {
        mapLoaded = true
        data.map = map
        publishIfReady()
    }

    // Publishes once record info, map and activity have all answered; the banner does not gate it.
    private fun publishIfReady() {
        if (infoLoaded && activityLoaded && mapLoaded) {
            // Code 2 sets isEmpty and uses desc as the message. Otherwise, a null record from a
            // failure, or a missing cityinfo, or null or empty histories, sets isFailure.
            if (data.info != null && data.info?.code == 2) {
                data.isEmpty = true
                data.msg = data.info?.desc
            } else if (data.info?.cityinfo == null || data.info?.histories == null || data.info?.histories!!.isEmpty()) {
                data.isFailure = true
            }
            mLiveData.value = data
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops a pending map result from calling setMap after the ViewModel is cleared.
        if (mapDisposable != null && !mapDisposable!!.isDisposed) {
            mapDisposable?.dispose()
        }
    }

    /**
     * reset runs first so flags from a previous request cannot open the gate early. When there is
     * no current area, the activity is reported null directly and the banner stays null.
     */
    fun request(cityId: Long) {
        reset()
        requestRecordInfo(cityId)
        requestSnowMap()
        val area = MJAreaManager.getCurrentArea()
        if (area != null) {
            requestOperationEvents(area)
        } else {
            setActivity(null)
        }
    }

    /**
     * Clears the flags, the four data slices and the two state flags on the shared instance.
     */
    fun reset() {
        infoLoaded = false
        mapLoaded = false
        activityLoaded = false
        data.map = null
        data.info = null
        data.banner = null
        data.activity = null

        data.isEmpty = false
        data.isFailure = false
    }

    companion object {
        const val TAG = "SnowPageViewModel"
    }
}
