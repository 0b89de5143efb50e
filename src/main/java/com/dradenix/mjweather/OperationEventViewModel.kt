package com.dradenix.mjweather

import androidx.lifecycle.MutableLiveData
import com.dradenix.opevent.model.OperationEvent

/**
 * 首页运营活动更新后的最新列表，供首页各处观察
 */
val operationEvents = MutableLiveData<List<OperationEvent>>()

fun postEvents(events: List<OperationEvent>) {
    operationEvents.postValue(events)
}
