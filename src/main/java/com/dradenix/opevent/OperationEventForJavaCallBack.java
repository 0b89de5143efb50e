/*
 * Turns the update listener's success and failure callbacks into one list delivered to the
 * subclass's onUpdateComplete. On success it asks the OperationEventManager singleton for the
 * event at each page-and-region position of the chosen city, skipping nulls and repeats; on
 * failure it delivers an empty mutable list. The area and page are fixed at construction, so every
 * callback on one instance queries the same positions.
 */
package com.dradenix.opevent;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求运营位更新后，把该城市的运营事件整理成列表交给 onUpdateComplete：指定了页面时只取该页，
 * 页面为 null 时取所有页面；请求失败时给出空列表。
 */
public abstract class OperationEventForJavaCallBack implements OperationEventUpdateListener {
    private final AreaInfo mArea;
    private final OperationEventPage mPage;

    public OperationEventForJavaCallBack(AreaInfo area, OperationEventPage page) {
        mArea = area;
        mPage = page;
    }

    public abstract void onUpdateComplete(@NonNull List<OperationEvent> operationEvents);

    @Override
    public void onSuccess() {
        List<OperationEvent> events = new ArrayList<>();
        // A null area is looked up as city id -1.
        int cityId = mArea == null ? -1 : mArea.cityId;
        OperationEventPage[] pages = mPage != null ? new OperationEventPage[]{mPage} : OperationEventPage.values();
        for (OperationEventPage page : pages) {
            for (OperationEventRegion region : OperationEventRegion.values()) {
                OperationEvent event = OperationEventManager.getInstance()
                        .getEventByPosition(new OperationEventPosition(cityId, page, region));
                // contains uses equals, so an event found at several positions is listed once, in
                // the order first seen.
                if (event != null && !events.contains(event)) {
                    events.add(event);
                }
            }
        }
        onUpdateComplete(events);
    }

    @Override
    public void onFailure() {
        onUpdateComplete(new ArrayList<OperationEvent>());
    }
}
