/*
 * Indexes two classes. FloatBallService has handlers for the launcher-listen, badge-config and
 * update events, and FloatBallUsageGuideView has one for guide removal. All are delivered on the
 * main thread. EventBus asks getSubscriberInfo by class once this index is added to its builder,
 * and falls back to reflection for any class that gets null.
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
 * EventBus subscriber index of the com/dradenix/mjfloatball module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJFloatBallBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Handler names and event types must match methods declared on the class for EventBus to
        // resolve them. The true flag also sends the lookup on to superclasses.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjfloatball.FloatBallService.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onListenLauncherEvent", com.dradenix.mjfloatball.data.ListenLauncherEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBadgeConfigChangeEvent", com.dradenix.mjfloatball.data.BadgeConfigChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdate", com.dradenix.mjfloatball.data.UpdateFloatBallEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjfloatball.view.FloatBallUsageGuideView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFloatBallGuideRemove", com.dradenix.mjfloatball.data.FloatBallGuideRemoveEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
