/*
 * Supplies EventBus with the handlers for SunStrokeMainActivity and ModuleContentAdapter from a
 * static map keyed by class. The map is built once and read by getSubscriberInfo, and both
 * handlers run on the main thread.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJSunStrokeBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // eventSyncClientID receives AppIntoBackground events. Both the method name and the event
        // type must match the real method for EventBus to find it.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjsunstroke.SunStrokeMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventSyncClientID", com.dradenix.base.event.AppIntoBackground.class, ThreadMode.MAIN),
        }));

        // The adapter subscribes to its own nested OnCheckedChangeEvent, so it receives that event
        // only while it is registered with the bus.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjsunstroke.adapter.ModuleContentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckedChanged", com.dradenix.mjsunstroke.adapter.ModuleContentAdapter.OnCheckedChangeEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Null here means this index does not know the class.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
