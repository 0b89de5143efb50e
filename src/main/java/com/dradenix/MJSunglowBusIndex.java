/*
 * Tells EventBus that SunglowPicFragment handles PraiseEvent through refreshPraiseEvent on the
 * main thread. This single entry sits in a static map that is looked up by exact class.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJSunglowBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Because of the true flag, EventBus also checks the fragment's superclasses for indexed
        // handlers.
        putIndex(new SimpleSubscriberInfo(com.dradenix.sunglow.SunglowPicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshPraiseEvent", com.dradenix.newliveview.category.PraiseEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class other than SunglowPicFragment gets null here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
