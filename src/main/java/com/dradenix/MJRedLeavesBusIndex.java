/*
 * Maps each subscriber class to a fixed list of event handlers, so EventBus can find them by
 * lookup instead of scanning the class by reflection. The static block fills SUBSCRIBER_INDEX once
 * through putIndex when the class is initialized, and getSubscriberInfo afterwards only reads it.
 * Most entries here send a SubscribeEvent to a method named subscribe, and every listed method is
 * delivered on the main thread.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJRedLeavesBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object, so a subclass that is not listed has no entry of its own.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus go on to the superclass after this entry, so handlers
        // inherited from a parent class are still found. Each string must name a method whose
        // parameter is exactly the listed event type, or registration fails at runtime.
        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.LeafNearbyActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", com.dradenix.http.redleaves.entity.SubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.RedLeavesSceneSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", com.dradenix.http.redleaves.entity.SubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.RedLeavesSubscribeGuideActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", com.dradenix.http.redleaves.entity.SubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.adapter.LeafStateHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVipLoginEvent", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.LeafCountryActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", com.dradenix.http.redleaves.entity.SubscribeEvent.class, ThreadMode.MAIN),
        }));

        // Unlike most entries in this table, this one reacts to LoginSuccessEvent through
        // loginSuccess rather than to SubscribeEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.RedLeavesDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.redleaves.fragment.CnLeafFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subscribe", com.dradenix.http.redleaves.entity.SubscribeEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // The key comes from the info's own subscriber class, so a second entry for the same class
        // replaces the first instead of merging their methods.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class that was never put in the map yields null, which EventBus treats as no index
        // entry; it then tries any other index or reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
