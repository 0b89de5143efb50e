/*
 * Binds the personal main fragment's onEditList and eventLoginSuccess methods to personal-change
 * and login-success events, so EventBus can register that fragment from this map. Both handlers
 * run on the main thread.
 */
package com.dradenix;

import com.dradenix.base.event.PersonalChangeEvent;
import com.dradenix.bus.event.BusEventCommon;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJPersonalModuleBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // A LoginSuccessEvent posted anywhere reaches this fragment as well as the screens in the
    // other indexes that list the same event, as long as they are registered.
    putIndex(new SimpleSubscriberInfo(com.dradenix.mjpersonalmodule.PersonalMainFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEditList", PersonalChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
