/*
 * Asks the operation event manager to refresh events for the current area on the thunder map page.
 * It then looks up the event for the thunder detail region and passes it to the view only if one
 * exists. A failure or a missing event leaves the view untouched.
 */
package com.dradenix.mjweather.thunderstorm;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

class TsEventPresenter extends MJPresenter<TsEventCallback> {
    TsEventPresenter(TsEventCallback callBack) {
        super(callBack);
    }

    void loadEvent() {
        final   AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        // With no current area, the lookup uses city id -1 while the update request receives the
        // null area.
        final   int cityId=areaInfo==null?-1:areaInfo.cityId;
        OperationEventManager.getInstance().requestEventUpdate(areaInfo, OperationEventPage.P_THUNDER_MAP.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                OperationEventPosition position = new OperationEventPosition(cityId, OperationEventPage.P_THUNDER_MAP, OperationEventRegion.R_THUNDER_DETAIL);
                OperationEvent eventByPosition = OperationEventManager.getInstance().getEventByPosition(position);
                if(eventByPosition!=null){
                    mCallback.showEvent(eventByPosition);
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }
}
