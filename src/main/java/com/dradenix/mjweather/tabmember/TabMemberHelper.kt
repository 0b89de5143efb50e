/*
 * Decides whether the member tab should be shown by checking every area's operation event for the
 * main weather page's member-tab region. The first event with both a non-empty resource list and a
 * non-empty entrance name yields true. With no qualifying event, or no areas at all, the caller's
 * default is returned.
 */
@file:JvmName("TabMemberHelper")

package com.dradenix.mjweather.tabmember

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion

/**
 * Returns true when any area has a member tab entrance with resources and a name configured.
 */
@JvmOverloads
fun checkShouldShowTabMember(default:Boolean = false): Boolean {

    val allAreas = MJAreaManager.getAllAreas()
    for (areaInfo in allAreas) {

        val operationEventPosition = OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_TAB_MEMBER)
        val operationEvent = OperationEventManager.getInstance().getEventByPosition(operationEventPosition)

        // Areas without an event are skipped, and the scan continues with the next area.
        operationEvent?.let {
            if (!operationEvent.entrance_res_list.isNullOrEmpty() && !operationEvent.entrance_name.isNullOrEmpty()) {
                return true
            }
        }
    }
    return default
}
