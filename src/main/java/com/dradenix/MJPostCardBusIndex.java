/*
 * Maps the postcard order and index screens to their EventBus handlers for login, disabled-order,
 * order-question and close-list events, all on the main thread. getSubscriberInfo reads this fixed
 * map when one of the four classes registers.
 */
package com.dradenix;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.postcard.domian.CloseOrderListEvent;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.postcard.domian.OrderQuestionEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJPostCardBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // OrderListFragment and PostCardIndexActivity share loginSuccess on LoginSuccessEvent.
    putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.OrderListFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // OrderDisabledEvent goes to closeOrder here and in OrderListActivity, so one post reaches the
    // closeOrder method of both screens if both are registered.
    putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.OrderDetailActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("closeOrder", OrderDisabledEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.PostCardIndexActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // Three event types, each with its own method, let this activity react to each one
    // independently.
    putIndex(new SimpleSubscriberInfo(com.dradenix.postcard.ui.OrderListActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("updateOrderQuestionView", OrderQuestionEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("finishByOrderDetail", CloseOrderListEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("closeOrder", OrderDisabledEvent.class, ThreadMode.MAIN),
    }));

  }

  /**
   * Replaces any existing entry for the same class.
   */
  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Null means the class has no entry here.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
