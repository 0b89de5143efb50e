/*
 * Tells EventBus which method on the forum topic list fragment handles which event, so registering
 * that fragment can read its handler from this map rather than scanning its methods by reflection.
 * The static block fills the map once when the class loads, and getSubscriberInfo only reads it
 * afterwards.
 */
package com.dradenix;

import com.dradenix.forum.event.NewTopicSuccessEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJForumBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // Renaming refreshData requires changing this string to match.
    putIndex(new SimpleSubscriberInfo(com.dradenix.forum.ui.AllTopicListFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshData", NewTopicSuccessEvent.class, ThreadMode.MAIN),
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
