/*
 * Indexes the EventBus handlers of two star-gazing classes in a static map that is filled at class
 * initialization and read through getSubscriberInfo. StarGazeMainActivity reacts to VIP login and
 * subscription changes on the main thread.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJStarGazeBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjstargaze.StarGazeMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipSubscribeChange", com.dradenix.member.event.VipSubscribeEvent.class, ThreadMode.MAIN),
        }));

        // These three entries carry no thread mode, so login, logout and onZodiacChange run on the
        // posting thread by default, unlike the main-thread handlers above.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjstargaze.viewcontrol.StarZodicViewControl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("login", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class),
            new SubscriberMethodInfo("logout", com.dradenix.bus.event.BusEventCommon.LogoutSuccessEvent.class),
            new SubscriberMethodInfo("onZodiacChange", com.dradenix.zodiac.entity.ZodiacChangeEvent.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // A put replaces any earlier entry for the same class.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unknown classes return null, so EventBus looks for their handlers in other indexes or by
        // reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
