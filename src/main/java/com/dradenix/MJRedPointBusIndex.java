/*
 * Registers RedPointManager's login and logout handlers with EventBus through a static map from
 * class to handler list, built once at class initialization and read through getSubscriberInfo.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJRedPointBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Both handlers run on the main thread, and EventBus chooses between them by the posted
        // event's type: LoginSuccessEvent or LogoutSuccessEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.redpoint.RedPointManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventLogoutSuccess", com.dradenix.bus.event.BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class other than RedPointManager.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
