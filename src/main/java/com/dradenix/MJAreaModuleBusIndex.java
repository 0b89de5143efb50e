/*
 * Indexes a single subscriber, AreaManageActivity, with two handlers that take the VIP login and
 * ad-free login events on the main thread. EventBus reads this entry by class once the index is
 * added to its builder. Any other class gets null and falls back to reflection.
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
 * EventBus subscriber index of the com/garvenia/area, com/dradenix/areamanagement module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJAreaModuleBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag makes EventBus check the superclasses as well.
        putIndex(new SimpleSubscriberInfo(com.garvenia.area.AreaManageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", com.dradenix.account.data.event.FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // The map is filled only in the static block and only read after that.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
