/*
 * Lists, for each member-area screen, the methods EventBus calls for login, logout, membership
 * purchase, ad-removal purchase and subscribed-city events, all with main-thread delivery. When
 * one of these activities registers, EventBus reads its entry through getSubscriberInfo instead of
 * reflecting over its methods. Several screens share an event type, so one posted event, such as a
 * login success, reaches every registered screen that lists it.
 */
package com.dradenix;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.newmember.closeadvert.BuyCloseAdSuccessEvent;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJMemberModuleBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    // Must be assigned before the putIndex calls below, which write into it; reversing the order
    // would hit a null map.
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // Each string must name a method on the class that takes exactly the listed event type; a
    // renamed handler makes registering this activity fail.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.home.ui.MemberHomeActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("buyMemberSuccess", BuyMemberSuccessEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.closeadvert.CloseAdActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onBuyCloseAdSuccess", BuyCloseAdSuccessEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.privilege.ui.PrivilegeActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // MemberRemindActivity and SubscribeCityActivity both list EventBusSubscribeCityChange, so one
    // city change reaches both when both are registered.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.personal.MemberRemindActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("subscribeCityChange", EventBusSubscribeCityChange.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.personal.SubscribeCityActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("subscribeCityChange", EventBusSubscribeCityChange.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.order.MemberOrderActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // With three handlers, this one screen reacts separately to login, membership purchase and
    // city-subscription changes.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newmember.personal.MemberPreciseForecastActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("buyMemberSuccess", BuyMemberSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("subscribeCityChange", EventBusSubscribeCityChange.class, ThreadMode.MAIN),
    }));

  }

  /**
   * Keyed by subscriber class; a second entry for the same class would replace the first, so each
   * class is put only once.
   */
  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Null for a class not listed here.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
