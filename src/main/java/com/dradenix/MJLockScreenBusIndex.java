/*
 * Tells EventBus that the lock screen activity handles unlock events in unLockScreen, so
 * registration can read this map instead of reflecting over the activity's methods. The map is
 * filled once in the static block and only read by getSubscriberInfo.
 */
package com.dradenix;

import com.dradenix.mjlockscreen.ListenUnlockEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJLockScreenBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // MAIN delivers the event on the main thread even when it is posted from a background thread.
    putIndex(new SimpleSubscriberInfo(com.dradenix.mjlockscreen.LockScreenActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("unLockScreen", ListenUnlockEvent.class, ThreadMode.MAIN),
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
