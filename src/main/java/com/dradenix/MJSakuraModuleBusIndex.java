/*
 * Gives EventBus a prebuilt table of the sakura screens' handlers, keyed by subscriber class. The
 * static block fills it once via putIndex, and getSubscriberInfo reads it. Every entry handles
 * VipUserLoginEvent through onVIPStatusChange, and all methods are delivered on the main thread.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJSakuraModuleBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // SakuraMainFragment takes three event types. A post of any one of them calls only the
        // method whose parameter type matches, so the order in this array does not set the
        // delivery order.
        putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.main.SakuraMainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOperationDataLoad", com.dradenix.sakura.main.SakuraMainActivityPresenter.SakuraOperationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveViewDataLoad", com.dradenix.sakura.main.SakuraMainActivityPresenter.SakuraLiveViewLoadEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.SakuraSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Besides VIP changes, the detail screen also receives SubscribeEvent under subscribe, the
        // same pair the red-leaves screens use.
        putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.detail.SakuraDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("subscribe", com.dradenix.http.redleaves.entity.SubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.sakura.SakuraListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVIPStatusChange", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Putting the same class twice keeps only the later info.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unlisted classes yield null, which leaves EventBus to other indexes or to reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
