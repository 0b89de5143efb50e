/*
 * Maps four classes to their indexed subscriber methods. Each method takes a network-change or
 * splash-ad-update event on the main thread. Once an instance is passed to an EventBus builder's
 * addIndex, registering a subscriber asks getSubscriberInfo about its class. A null answer makes
 * EventBus find that class's methods by reflection. The true flag on each entry makes EventBus go
 * on to the superclasses as well.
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
 * EventBus subscriber index of the com/dradenix/mjad module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJAdModuleBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each method name and event type must match a method declared on that class, or EventBus
        // throws when it resolves the entry.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjad.base.view.videoview.AdVideoView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventOnNetWorkChange", com.dradenix.mjad.common.receiver.NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjad.common.view.CommonAdView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventOnNetWorkChange", com.dradenix.mjad.common.receiver.NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjad.nativepage.VideoNativeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventOnNetWorkChange", com.dradenix.mjad.common.receiver.NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjad.service.MJAdService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("EventUpdateSplashAd", com.dradenix.base.UpdateSplashAdEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Entries are keyed by subscriber class, so a second entry for the same class replaces the
        // first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
