/*
 * Indexes six video tab classes: the competition and list root fragments, the watch activity and
 * three watch fragments. Most have comment and video-state handlers, plus dialog, praise, login
 * and membership ones. Once this index is added to an EventBus builder, EventBus gets a registered
 * class's methods from getSubscriberInfo. A null for an unlisted class sends EventBus back to
 * reflection.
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
 * EventBus subscriber index of the com/dradenix/tab module: its classes' @Subscribe methods, so EventBus does
 * not look them up by reflection.
 */
public class MJVideoTabModuleBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Only the two membership handlers ask for the main thread. The comment and video-state
        // entries name no ThreadMode, so they run on the thread that posts the event.
        putIndex(new SimpleSubscriberInfo(com.dradenix.tab.video.ui.RootCompetFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentEvent", com.dradenix.tab.video.event.VideoCommentEvent.class),
            new SubscriberMethodInfo("onVideoStateEvent", com.dradenix.tab.video.event.VideoStateEvent.class),
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", com.dradenix.account.data.event.FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // None of these three entries names a ThreadMode, so all of them run on the posting
        // thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.tab.video.ui.RootListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentEvent", com.dradenix.tab.video.event.VideoCommentEvent.class),
            new SubscriberMethodInfo("onLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class),
            new SubscriberMethodInfo("onPraiseEvent", com.dradenix.http.videotab.entity.VideoPraiseEvent.class),
        }));

        // The dialog handler appears only here and in VideoWatchFragment, and all three run on the
        // posting thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.tab.video.ui.VideoWatchADFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentEvent", com.dradenix.tab.video.event.VideoCommentEvent.class),
            new SubscriberMethodInfo("onVideoDialogEvent", com.dradenix.tab.video.event.VideoDialogEvent.class),
            new SubscriberMethodInfo("onVideoStateEvent", com.dradenix.tab.video.event.VideoStateEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.tab.video.ui.VideoWatchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentEvent", com.dradenix.tab.video.event.VideoCommentEvent.class),
            new SubscriberMethodInfo("onVideoStateEvent", com.dradenix.tab.video.event.VideoStateEvent.class),
        }));

        // A single handler; the true flag still makes EventBus check the superclasses for more.
        putIndex(new SimpleSubscriberInfo(com.dradenix.tab.video.ui.VideoWatchCustomAdFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoStateEvent", com.dradenix.tab.video.event.VideoStateEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.tab.video.ui.VideoWatchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentEvent", com.dradenix.tab.video.event.VideoCommentEvent.class),
            new SubscriberMethodInfo("onVideoDialogEvent", com.dradenix.tab.video.event.VideoDialogEvent.class),
            new SubscriberMethodInfo("onVideoStateEvent", com.dradenix.tab.video.event.VideoStateEvent.class),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        // One map entry per class; putIndex replaces any earlier entry for the same class.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not listed above.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
