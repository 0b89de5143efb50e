/*
 * Indexes ZodiacListControl's three subscriber methods, for login, logout and zodiac change
 * events, so EventBus need not reflect on that class. The map is built once while the class loads
 * and is only read later.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index of the com/dradenix/zodiac module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJZodiacBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // These entries give no ThreadMode, so EventBus uses its default, POSTING: each handler
        // runs on the thread that posted the event, which need not be the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.zodiac.entrance.ZodiacListControl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("login", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class),
            new SubscriberMethodInfo("logout", com.dradenix.bus.event.BusEventCommon.LogoutSuccessEvent.class),
            new SubscriberMethodInfo("onZodiacChange", com.dradenix.zodiac.entity.ZodiacChangeEvent.class),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null for unlisted classes.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
