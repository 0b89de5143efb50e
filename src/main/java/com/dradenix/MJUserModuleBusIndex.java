/*
 * Maps the user module's screens, fragments and adapters to their EventBus handlers, so
 * registration reads a table instead of reflecting. The static block fills SUBSCRIBER_INDEX once
 * via putIndex, and getSubscriberInfo then answers by exact class. Several event types are shared:
 * PraiseEvent also reaches the sunglow fragment, and LoginSuccessEvent reaches both
 * UserCenterActivity and AttentionFragment, so one post can update many registered screens. Every
 * method in this table is delivered on the main thread.
 */
package com.dradenix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJUserModuleBusIndex implements SubscriberInfoIndex {
    /**
     * Written only during class initialization; after that, lookups only read it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // CollectionNumChangeEvent goes both here and to UserCenterActivity below, each time
        // through onCollectionNumChangeEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.CollectionActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCollectionNumChangeEvent", com.dradenix.newliveview.detail.CollectionNumChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.user.frienddynamic.LiveViewDynamicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshPraiseEvent", com.dradenix.newliveview.category.PraiseEvent.class, ThreadMode.MAIN),
        }));

        // Two account events arrive here, each picked by the posted object's type:
        // VipUserLoginEvent calls onOpenMemberSuccessEvent, and FreeAdUserLoginEvent calls
        // onFreeAdStateChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.message.MsgCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", com.dradenix.account.data.event.VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", com.dradenix.account.data.event.FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // The event type is DynamicAction, so every DynamicAction posted while this adapter is
        // registered calls eventDoLike.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.frienddynamic.forum.BaseRecyclerAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventDoLike", com.dradenix.user.frienddynamic.forum.holderView.DynamicAction.class, ThreadMode.MAIN),
        }));

        // The method named connectivityChange takes CertificateStatusChangeEvent, and the string
        // must stay the method's real name. ChoiceCertificateActivity below uses the same pair.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.InformationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("connectivityChange", com.dradenix.user.homepage.event.CertificateStatusChangeEvent.class, ThreadMode.MAIN),
        }));

        // The method name starts with a capital letter, and the string is matched exactly, so it
        // must keep that case. UserPhotoAlbumFragment shares this same handler pair.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.CurrentMorePictureActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("DeletePictureEvent", com.dradenix.newliveview.detail.DeletePictureListEvent.class, ThreadMode.MAIN),
        }));

        // Comments and praises are separate event types, so each post calls only one of these two
        // methods.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.UserDynamicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("addCommentEvent", com.dradenix.newliveview.dynamic.EventDynamicComment.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("addPraiseEvent", com.dradenix.newliveview.dynamic.AddPraiseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.UserPhotoAlbumFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("DeletePictureEvent", com.dradenix.newliveview.detail.DeletePictureListEvent.class, ThreadMode.MAIN),
        }));

        // Three unrelated events land on the user center. Each post matches only its own type, so
        // the order of this array does not decide which method runs first.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.UserCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshAttentionEvent", com.dradenix.newliveview.rank.AttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectionNumChangeEvent", com.dradenix.newliveview.detail.CollectionNumChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.fragment.AttentionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", com.dradenix.bus.event.BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.user.homepage.ChoiceCertificateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("connectivityChange", com.dradenix.user.homepage.event.CertificateStatusChangeEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Putting the same class twice keeps only the later entry.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for classes outside this table, which leaves EventBus to other indexes or
        // to reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
