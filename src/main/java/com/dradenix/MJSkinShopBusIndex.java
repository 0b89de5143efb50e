/*
 * Lists the skin shop's EventBus handlers per subscriber class in a static map built once, and
 * hands them to EventBus when it looks up a class. Several handlers take a plain String, so any
 * String posted on the bus reaches every registered one of them, whatever its text. Some entries
 * give no thread mode and some give MAIN, so the delivery thread differs from handler to handler.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJSkinShopBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinSelectorActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSkinInstallEvent", com.dradenix.skinshop.entiy.SkinInstallEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode is given, so this handler uses the library default, POSTING, and runs on
        // whatever thread posts the String.
        putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("skinRefreshState", String.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("baseDownloadStateEvent", com.dradenix.skinshop.entiy.BaseDownloadEvent.class, ThreadMode.MAIN),
        }));

        // This one also takes String but runs on the main thread. A String posted from a worker
        // thread is queued to the main thread for this handler, while the POSTING handlers run at
        // once on the worker.
        putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinDetailBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("skinYetBuyEvent", String.class, ThreadMode.MAIN),
        }));

        // All three take String and share the default thread mode, so one posted String calls
        // skinDownloadSuccess, skinApply and skinDelete together on this fragment.
        putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinLocalFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("skinDownloadSuccess", String.class),
            new SubscriberMethodInfo("skinApply", String.class),
            new SubscriberMethodInfo("skinDelete", String.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.SkinSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSkinInstallEvent", com.dradenix.skinshop.entiy.SkinInstallEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.skinshop.AsyncTask.SkinDownloadTask.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSkinDetailCancel", com.dradenix.skinshop.entiy.SKinDetailCancelEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for classes that are not listed, so EventBus looks for their handlers
        // elsewhere.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
