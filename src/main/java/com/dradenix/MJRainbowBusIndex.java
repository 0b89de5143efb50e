/*
 * Registers the rainbow activity's refreshPraiseEvent for PraiseEvent with main-thread delivery,
 * so EventBus can take this handler from the map instead of finding it by reflection.
 */
package com.dradenix;

import com.dradenix.newliveview.category.PraiseEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJRainbowBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // PraiseEvent comes from the newliveview category package, so a praise posted there also
    // reaches this activity when it is registered, just like the live-view screens that list it.
    putIndex(new SimpleSubscriberInfo(com.dradenix.rainbow.RainbowActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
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
