/*
 * Passes each event's lower-cased tag name to GsManager's event call; the entity overload logs the
 * name and then defers to the tag overload.
 */
package com.dradenix.statistics;

import com.getui.gs.sdk.GsManager;
import com.dradenix.tool.log.MJLogger;

import java.util.Locale;

/**
 * 个推统计
 *
 */
public class EventGSHelper implements EventHelper {

    @Override
    public void onEvent(EventEntity entity) {
        MJLogger.d("EventGSHelper", entity.mEventTag.name().toLowerCase(Locale.CHINA));
        onEvent(entity.mEventTag);
    }

    public void onEvent(IEVENT_TAG tag) {
        GsManager.getInstance().onEvent(tag.name().toLowerCase());
    }
}
