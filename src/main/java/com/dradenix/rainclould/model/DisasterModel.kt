/*
 * View model behind the disaster map: it loads the disaster list, adds and deletes remind cities,
 * and loads the remind city list. Each operation has its own lazily created LiveData. A call runs
 * one HTTP request and posts either the result or null, so observers treat null as failure. Add
 * and delete copy the arguments of the call onto the result before posting it, letting observers
 * act on the result without keeping their own record of what was requested.
 */
package com.dradenix.rainclould.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.Marker
import com.dradenix.http.rainclould.AddRemindCityRequest
import com.dradenix.http.rainclould.DeleteRemindCityRequest
import com.dradenix.http.rainclould.GetDisasterListRequest
import com.dradenix.http.rainclould.GetRemindCityListRequest
import com.dradenix.http.rainclould.entity.AddRemindCityResult
import com.dradenix.http.rainclould.entity.DeleteRemindCityResult
import com.dradenix.http.rainclould.entity.DisasterListResult
import com.dradenix.http.rainclould.entity.RemindCityListResult
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.DeviceTool

/**
 * ================================================
 * 灾情数据加载
 * ================================================
 */
class DisasterModel(application: Application) : AndroidViewModel(application) {
    //展示灾情列表
    val disasterListData: MutableLiveData<DisasterListResult> by lazy {
        MutableLiveData<DisasterListResult>()
    }
    //添加提醒城市
    val addRemindCityData: MutableLiveData<AddRemindCityResult> by lazy {
        MutableLiveData<AddRemindCityResult>()
    }
    //删除提醒城市
    val deleteRemindCityData: MutableLiveData<DeleteRemindCityResult> by lazy {
        MutableLiveData<DeleteRemindCityResult>()
    }
    //获取提醒城列表
    val remindCityListData: MutableLiveData<RemindCityListResult> by lazy {
        MutableLiveData<RemindCityListResult>()
    }

    /**
     * 请求数据
     */
    fun requestDisasterList() {
        // When offline, null is posted at once and no request is sent, so observers get the same
        // signal as a failed call.
        if (!DeviceTool.isConnected()) {
            disasterListData.value = null
            return
        }
        GetDisasterListRequest().execute(object : MJHttpCallback<DisasterListResult>() {
            override fun onFailed(exception: MJException?) {
                disasterListData.value = null
            }

            override fun onSuccess(result: DisasterListResult?) {
                // A response that arrives but fails OK() is reported the same way as onFailed.
                if (result != null && result.OK()) {
                    disasterListData.value = result
                } else {
                    disasterListData.value = null
                }
            }
        })
    }

    /**
     * 添加提醒城市
     */
    fun addRemindCity(lat: Double, lng: Double, cityId: Long, isCover: Boolean) {
        if (!DeviceTool.isConnected()) {
            addRemindCityData.value = null
            return
        }
        AddRemindCityRequest(lat, lng, cityId).execute(object : MJHttpCallback<AddRemindCityResult>() {
            override fun onFailed(exception: MJException?) {
                addRemindCityData.value = null
            }

            override fun onSuccess(result: AddRemindCityResult?) {
                if (result != null && result.OK()) {
                    // The request's own coordinates are copied onto the result, so the observer
                    // can place the city at the point that was asked for.
                    result.lat = lat
                    result.lng = lng
                    // With isCover true, the result records which cityId was covered:
                    // addRemindCity(30.5, 114.3, 7, true) posts isCover=true and coveredCityId=7.
                    // With false, both fields keep their parsed values.
                    if (isCover) {
                        result.isCover = true
                        result.coveredCityId = cityId
                    }
                    addRemindCityData.value = result
                } else {
                    addRemindCityData.value = null
                }
            }
        })
    }

    /**
     * 删除提醒城市
     */
    fun deleteRemindCity(cityId: Long, marker: Marker) {
        // The offline check comes first, so when there is no connection no marker is ever attached
        // to a result.
        if (!DeviceTool.isConnected()) {
            deleteRemindCityData.value = null
            return
        }
        DeleteRemindCityRequest(cityId).execute(object : MJHttpCallback<DeleteRemindCityResult>() {
            override fun onFailed(exception: MJException?) {
                deleteRemindCityData.value = null
            }

            override fun onSuccess(result: DeleteRemindCityResult?) {
                if (result != null && result.OK()) {
                    // The Marker passed in travels back on the result as tag, together with
                    // cityId, so the observer can match the deletion to that marker.
                    result.tag = marker
                    result.cityId = cityId
                    deleteRemindCityData.value = result
                } else {
                    deleteRemindCityData.value = null
                }
            }
        })
    }

    /**
     * 获取提醒城市列表数据
     */
    fun getRemindCityList() {
        // The same offline rule as the other calls applies: null is posted and no request is made.
        if (!DeviceTool.isConnected()) {
            remindCityListData.value = null
            return
        }
        GetRemindCityListRequest().execute(object : MJHttpCallback<RemindCityListResult>() {
            override fun onFailed(exception: MJException?) {
                remindCityListData.value = null
            }

            override fun onSuccess(result: RemindCityListResult?) {
                if (result != null && result.OK()) {
                    remindCityListData.value = result
                } else {
                    remindCityListData.value = null
                }
            }
        })
    }
}
