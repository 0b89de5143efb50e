/*
 * Indexes four classes. ChannelBaseFragment and SubjectRelativeArticleAdapter take the
 * comment-count update, and AbsDetailsActivity takes the VIP and ad-free login events on the main
 * thread. BottomTabFeedFragment takes channel and login events. EventBus reads a class's entry
 * from getSubscriberInfo once this index is added to its builder, and gets null for unlisted
 * classes.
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
 * EventBus subscriber index of the com/dradenix/mjweather/feed module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJFeedBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag makes EventBus look up each subscriber's superclasses too.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.ChannelBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateCommentCount", com.dradenix.mjweather.feed.event.UpdateCommentCountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.details.AbsDetailsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", com.dradenix.account.data.event.FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.subject.adapter.SubjectRelativeArticleAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateCommentCount", com.dradenix.mjweather.feed.event.UpdateCommentCountEvent.class, ThreadMode.MAIN),
        }));

        // These three entries name no ThreadMode, so EventBus delivers them on the posting thread.
        // The two onEventMainThread entries are overloads, told apart by their event type.
        putIndex(new SimpleSubscriberInfo(com.dradenix.mjweather.feed.tab.BottomTabFeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", com.dradenix.mjweather.feed.manage.event.EventBusChannelBack.class),
            new SubscriberMethodInfo("onLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class),
            new SubscriberMethodInfo("onEventMainThread", com.dradenix.mjweather.feed.manage.event.EventBusChannelMove.class),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by class, so each class has exactly one entry holding all its handlers.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
