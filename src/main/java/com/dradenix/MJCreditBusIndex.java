/*
 * Indexes five classes. CreditSignActivity, CreditWebActivity and MyCreditActivity take the
 * login-success and login-action events, and the sign and my-credit activities also take
 * CreditEvent. EarnCreditActivity takes only CreditEvent, and CreditToastView takes a dismiss
 * event. All of them are delivered on the main thread. Once the index is added to an EventBus
 * builder, registering one of these classes looks it up here by class, and an unlisted class gets
 * null.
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
 * EventBus subscriber index of the com/dradenix/credit module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJCreditBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Method names and parameter types are resolved against the methods declared on each
        // class. A renamed handler or a changed event type has to be matched here, or EventBus
        // throws when it resolves the entry.
        putIndex(new SimpleSubscriberInfo(com.dradenix.credit.CreditSignActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginActionEvent", com.dradenix.webview.event.LoginActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateUserCredit", com.dradenix.webview.event.CreditEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.credit.CreditWebActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginActionEvent", com.dradenix.webview.event.LoginActionEvent.class, ThreadMode.MAIN),
        }));

        // onEventMainThread is only a method name here; the explicit ThreadMode.MAIN decides the
        // delivery thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.credit.EarnCreditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.dradenix.webview.event.CreditEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.credit.MyCreditActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginActionEvent", com.dradenix.webview.event.LoginActionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateUserCredit", com.dradenix.webview.event.CreditEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.credit.view.CreditToastView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDismissEvent", com.dradenix.credit.event.CreditToastDismissEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by class, so each class has one entry that carries all its handlers.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
