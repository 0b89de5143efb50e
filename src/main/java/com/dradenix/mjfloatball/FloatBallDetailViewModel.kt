/*
 * Holds the float ball detail screen's data as LiveData and fills it from three network requests.
 * The hot picture and near live requests each write their result into one shared FloatDetailBean
 * and then post that same bean to nearLiveData. An observer therefore sees every result that has
 * arrived so far, and a failure of either request posts null. The operation event request posts
 * the first banner entry of the float ball page's ball banner region to bannerLiveData, or null
 * when there is none or the request fails.
 */
package com.dradenix.mjfloatball

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.snsforum.BlockHotPictureRequest
import com.dradenix.http.snsforum.NearLiveRequest
import com.dradenix.http.snsforum.entity.NearLiveResult
import com.dradenix.http.snsforum.entity.WaterFallPictureResult
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class FloatBallDetailViewModel : ViewModel() {
    /**
     * Created on first access and kept for the ViewModel's lifetime, so every read of nearLiveData
     * returns the same instance that observers are attached to.
     */
    private val nearLiveDataLazy = lazy { MutableLiveData<FloatDetailBean>() }
    val nearLiveData: MutableLiveData<FloatDetailBean>
        get() {
            return nearLiveDataLazy.value
        }

    /**
     * Created lazily like nearLiveDataLazy, giving getOperationEvent and observers one shared
     * LiveData instance.
     */
    private val bannerLiveDataLazy = lazy {
        MutableLiveData<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>()
    }

    val bannerLiveData: MutableLiveData<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>
        get() {

            return bannerLiveDataLazy.value
        }


    /**
     * Only one bean exists per ViewModel, so each request overwrites only its own field and keeps
     * whatever the other request stored.
     */
    private val floatDetailBeanLazy = lazy {
        FloatDetailBean()
    }

    // Shared result holder, filled by both the hot picture and the near live requests
    private val floatDetailBean:FloatDetailBean
        get() {
            return floatDetailBeanLazy.value
        }

    /**
     * currentCityId is widened to Long for the request. On success only waterFallPictureResult is
     * replaced, so a near live result stored earlier is still in the posted bean.
     */
    fun getHotPictureRequest(block_id: Long, page_past: Int, page_length: Int, page_cursor: String, currentCityId: Int) {
        BlockHotPictureRequest(
            block_id,
            page_past,
            page_length,
            page_cursor,
            currentCityId.toLong()
        )
            .execute(object : MJBaseHttpCallback<WaterFallPictureResult?>() {
                override fun onFailed(e: MJException?) {
                    // Posting null hides the bean even if it holds a result from the other
                    // request, so observers have to treat null as failure. setValue is only
                    // allowed on the main thread, so this relies on the callback running there.
                    nearLiveData.value = null
                }

                override fun onSuccess(result: WaterFallPictureResult?) {
                    floatDetailBean.waterFallPictureResult = result
                    // The same bean reference is posted each time. LiveData's setValue still
                    // notifies active observers when the reference is unchanged.
                    nearLiveData.value = floatDetailBean
                }
            })
    }

    /**
     * Passes every argument unchanged to NearLiveRequest; on success only nearLiveResult in the
     * shared bean changes.
     */
    fun getNearLiveRequest(
        city_id: Int,
        latitude: Double,
        longitude: Double,
        page_past: Int,
        page_length: Int,
        page_cursor: String,
        type: Int
    ) {
        NearLiveRequest(
            city_id,
            latitude,
            longitude,
            page_past,
            page_length,
            page_cursor,
            type
        )
            .execute(object : MJBaseHttpCallback<NearLiveResult?>() {
                override fun onFailed(e: MJException?) {
                    nearLiveData.value = null
                }

                override fun onSuccess(result: NearLiveResult?) {
                    floatDetailBean.nearLiveResult = result
                    nearLiveData.value = floatDetailBean
                }
            })
    }

    /**
     * Asks OperationEventManager to refresh events for the float ball page, then on success reads
     * the event at the ball banner region for info.cityId.
     */
    fun getOperationEvent(info: AreaInfo) {
        OperationEventManager.getInstance().requestEventUpdate(
                info,
                OperationEventPage.P_FLOAT_BALL.getPageStr(),
                object : OperationEventUpdateListener {
                    override fun onFailure() {
                        bannerLiveData.value = null
                    }

                    override fun onSuccess() {
                        val eventByPosition =
                            OperationEventManager.getInstance().getEventByPosition(
                                OperationEventPosition(
                                    info.cityId,
                                    OperationEventPage.P_FLOAT_BALL,
                                    OperationEventRegion.R_BALL_BANNER
                                )
                            )

                        // Only index 0 is used. A list of three entries posts the first one, while
                        // a null event, a null list or an empty list each post null.
                        if (eventByPosition != null && eventByPosition.entrance_res_list != null && eventByPosition.entrance_res_list.isNotEmpty()) {
                            bannerLiveData.value = eventByPosition.entrance_res_list[0]
                        } else {
                            bannerLiveData.value = null
                        }
                    }
                })
    }


}
