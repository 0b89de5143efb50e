/*
 * Gives EventBus the one subscriber method of WeatherCorrectActivity without reflection:
 * onPraiseEvent, which takes a PraiseEvent and runs on the main thread. SUBSCRIBER_INDEX is filled
 * once in the static block and afterwards only read by getSubscriberInfo.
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
 * EventBus subscriber index of the com/dradenix/mjweathercorrect module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJWeatherCorrectBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweathercorrect.ui.WeatherCorrectActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPraiseEvent", com.dradenix.newliveview.category.PraiseEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for every other class.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
