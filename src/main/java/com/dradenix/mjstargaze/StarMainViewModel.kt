/*
 * Gathers the stargazing page's operation slots, star data and zodiac data for the view.
 * getOperationEvent asks OperationEventManager to refresh the page's events, reads the banner,
 * moon and zodiac slots for the city into the shared totleBean, and posts it on operationLiveData.
 * When a zodiac slot exists, loadZodiac fetches the day's zodiac list and posts the same totleBean
 * again, so observers may receive it twice. getStarDate is independent and feeds mStarLiveData.
 */
package com.dradenix.mjstargaze

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.stargaze.StarGazeMainBean
import com.dradenix.http.stargaze.StarGazeMainRequest
import com.dradenix.http.zodiac.ZodiacDayRequest
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEvent
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException

class StarMainViewModel(application: Application) : AndroidViewModel(application) {

    val operationLiveData: MutableLiveData<StarGazeTotleBean> by lazy { MutableLiveData<StarGazeTotleBean>() }

    val mStarLiveData: MutableLiveData<StarGazeMainBean> by lazy { MutableLiveData<StarGazeMainBean>() }

    /**
     * One instance is reused across calls, so a slot missing from a later refresh keeps its
     * earlier value.
     */
    val totleBean: StarGazeTotleBean by lazy { StarGazeTotleBean() }

    /**
     * 获取运营位
     */
    fun getOperationEvent(info: AreaInfo) {
        OperationEventManager.getInstance()
            .requestEventUpdate(info, OperationEventPage.P_STAR_GAZE.pageStr, object : OperationEventUpdateListener {
                // Slots are read from the manager only after it reports that the update is done.
                override fun onSuccess() {
                    val bannerBean = OperationEventManager.getInstance()
                        .getEventByPosition(OperationEventPosition(info.cityId, OperationEventPage.P_STAR_GAZE, OperationEventRegion.R_STARRY_BANNER))
                    if (bannerBean != null) {
                        // Only the first banner resource is kept; an empty list leaves bannerData
                        // unchanged.
                        if (!bannerBean.entrance_res_list.isNullOrEmpty()) {
                            totleBean.bannerData = bannerBean.entrance_res_list[0]
                        }
                    }

                    //星空指引_月亮指路
                    var moonBean: OperationEvent? = OperationEventManager.getInstance()
                        .getEventByPosition(OperationEventPosition(info.cityId, OperationEventPage.P_STAR_GAZE, OperationEventRegion.R_STARRY_MOON))
                    if (moonBean != null) {
                        if (moonBean.entrance_res_list != null) {
                            // The moon and zodiac slots keep the whole event rather than one
                            // resource, and they only require a non-null list, which may be empty.
                            totleBean.moonData = moonBean
                        }
                    }

                    //星空指引_十二星座
                    val data: OperationEvent? = OperationEventManager.getInstance()
                        .getEventByPosition(OperationEventPosition(info.cityId, OperationEventPage.P_STAR_GAZE, OperationEventRegion.R_STARRY_ZODIAC))
                    if (data != null && data.entrance_res_list != null) {
                        totleBean.zodiacData = data
                        // The current time is used as the zodiac day; the result arrives later and
                        // posts totleBean again.
                        loadZodiac(System.currentTimeMillis())
                    }

                    // This is set with value rather than postValue, so these callbacks have to run
                    // on the main thread.
                    operationLiveData.value = totleBean
                }

                override fun onFailure() {
                   // A failed refresh posts null, which observers must handle, while totleBean
                   // keeps its old contents.
                   operationLiveData.value = null
                }
            })
    }

    /**
     * 获取星空数据
     */
    fun getStarDate(cityId: Int, type: Int) {
        StarGazeMainRequest(cityId, type).execute(object :
            MJBaseHttpCallback<StarGazeMainBean>() {
            override fun onSuccess(respond: StarGazeMainBean?) {
                // Both branches post the response, so observers must check code themselves.
                if (respond!!.code==0) {
                    mStarLiveData.value = respond
                } else {
                    mStarLiveData.value = respond
                }
            }

            override fun onFailed(error: MJException?) {
                // Failure is signalled to observers only by null.
                mStarLiveData.value = null
            }
        })
    }


    /**
     * 获取十二星座数据
     */
    fun loadZodiac(mPredictDate: Long) {
        ZodiacDayRequest(mPredictDate).execute(object : MJBaseHttpCallback<ZodiacListResp>() {
            override fun onSuccess(respond: ZodiacListResp?) {
                // Only code 0 updates zodiacBean and reposts. Other codes and failures leave the
                // earlier posting from getOperationEvent as the last one.
                if (0 == respond!!.code) {
                    totleBean.zodiacBean = respond
                    operationLiveData.value = totleBean
                }
            }

            override fun onFailed(error: MJException) {

            }
        })
    }


}
