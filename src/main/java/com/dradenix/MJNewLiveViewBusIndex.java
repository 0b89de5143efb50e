/*
 * Declares, for each live-view screen, presenter, adapter and custom view, which methods EventBus
 * invokes for praise, comment, attention, dynamic-feed, login, membership and badge events. When
 * one of these objects registers, EventBus looks up its class here through getSubscriberInfo and
 * gets the method names and delivery threads without reflection. Many classes share an event type,
 * so a single posted PraiseEvent or AttentionEvent fans out to every registered object listed for
 * it. The map is built once in the static block and not changed afterwards.
 */
package com.dradenix;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.badge.NewLiveModuleEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.dynamic.AddPraiseEvent;
import com.dradenix.newliveview.dynamic.EventDynamicComment;
import com.dradenix.newliveview.dynamic.EventDynamicData;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newliveview.subject.EventSubjectComment;
import com.dradenix.newliveview.subject.EventSubjectPraise;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJNewLiveViewBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    // Created before any putIndex call so the writes below have a map to fill.
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // true asks EventBus to continue to the superclass when collecting handlers, so handlers
    // declared there are also picked up.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.subject.ui.SubjectRankListFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onCommentChanged", EventSubjectComment.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onPraiseChanged", EventSubjectPraise.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.picture.PictureFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
    }));

    // Presenters appear beside fragments and activities, since any object can subscribe; these
    // comment and praise events are the same ones the subject list fragments handle.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.presenter.SubjectPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshCommentEvent", EventSubjectComment.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("refreshPraiseEvent", EventSubjectPraise.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.presenter.PictureRankItemPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.presenter.NearLivePresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
    }));

    // No thread mode is given, so this handler uses EventBus's default POSTING mode and runs on
    // whichever thread posts the VideoPraiseEvent; unlike every other entry here, its code must
    // not assume the main thread.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.ui.HomeCategoryItemFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onPraiseEvent", VideoPraiseEvent.class),
    }));

    // loginSuccess lets the rank fragment react to a login posted from anywhere in the app.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.ui.UserRankFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // EventBus matches each posted event to a handler by the event's class, so these four methods
    // are called independently of each other.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.detail.PictureDetailFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // A custom view subscribes too; updateRedPoint runs on the main thread, where changing the
    // view is allowed.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.view.PointImageView.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("updateRedPoint", NewLiveModuleEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.category.NearLiveActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
    }));

    // Adapters subscribe to AttentionEvent themselves, alongside the fragments and presenters that
    // list it.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.adapter.UserRankAdapter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.search.ui.SearchFriendFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // Subject praise and picture praise are separate event types here, each handled by its own
    // method.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.subject.ui.SubjectActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSubjectPraiseChanged", EventSubjectPraise.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onPicturePraiseChanged", PraiseEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.category.WordMomentActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.presenter.WordMomentPresenter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
    }));

    // The largest entry: five event types, each bound to its own method, all delivered on the main
    // thread.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.dynamic.LiveViewDynamicFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("addCommentEvent", EventDynamicComment.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("addPraiseEvent", AddPraiseEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateDynamicEvent", EventDynamicData.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.ui.PictureRankFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.adapter.PictureRankAdapter.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
    }));

    // Same method names and events as SubjectRankListFragment, but each class needs its own entry
    // because the lookup is by exact class.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.subject.ui.SubjectCountryListFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onCommentChanged", EventSubjectComment.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onPraiseChanged", EventSubjectPraise.class, ThreadMode.MAIN),
    }));

    // AddPraiseEvent and AttentionEvent reach this activity and LiveViewDynamicFragment alike when
    // both are registered.
    putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.dynamic.DynamicCommentActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("addPraiseEvent", AddPraiseEvent.class, ThreadMode.MAIN),
    }));

  }

  /**
   * HashMap put: a repeated subscriber class would silently replace its earlier entry.
   */
  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Returns null for classes not listed, and EventBus then finds their handlers by reflection.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
