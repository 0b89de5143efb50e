package com.dradenix.badge;

import android.os.Handler;
import android.os.Looper;

import com.dradenix.http.message.bean.NewMessageCount;
import com.dradenix.preferences.SettingNotificationPrefer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 红点数据：the unread counts by {@link BadgeType} from the last message count reply and the ad
 * red dots, the time-scene module red points and the pushes counted for the desktop badge.
 * Badge views listen and follow every change on the main thread.
 */
public class RedPointData {

    /** 「我的」红点受服务端开关控制 */
    public static final int CONTROL_FLAG_ME = 22;

    /**
     * Told on the main thread after the counts change.
     */
    public interface OnRedPointChangeListener {
        void onRedPointChanged();
    }

    private static final RedPointData INSTANCE = new RedPointData();

    private final Map<BadgeType, Integer> mCounts = new EnumMap<>(BadgeType.class);
    private final List<OnRedPointChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile List<RedPointModuleData> mModuleRedPointList = new ArrayList<>();
    private volatile int mDestopPushCount;
    private volatile int mFollowedCount;
    private volatile boolean mMeFlag;
    private volatile long mServerTime;

    private RedPointData() {
    }

    public static RedPointData getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the counts of a message count reply; the live view count stays 0 while its red point
     * switch is off.
     */
    public void setMessageCount(NewMessageCount count) {
        boolean liveView = SettingNotificationPrefer.getInstance().getLiveViewUpdateStat();
        synchronized (mCounts) {
            mCounts.put(BadgeType.MESSAGE_TOTAL, count.total_count);
            mCounts.put(BadgeType.MESSAGE_XIAOMO_COUNT, count.xiaomo_count);
            mCounts.put(BadgeType.MESSAGE_LIVEVIEW_COUNT, liveView ? count.liview_count : 0);
            mCounts.put(BadgeType.MESSAGE_PICPRAISE_COUNT, liveView ? count.praise_count : 0);
            mCounts.put(BadgeType.MESSAGE_PICCOMMENT_COUNT, liveView ? count.comment_count : 0);
            mCounts.put(BadgeType.MESSAGE_PICAT_COUNT, liveView ? count.at_count : 0);
            mCounts.put(BadgeType.MESSAGE_VIDEOREPLY_COUNT, count.video_reply_count);
            mCounts.put(BadgeType.MESSAGE_VIDEOAT_COUNT, count.video_at_count);
            mCounts.put(BadgeType.MESSAGE_NUM_NEW_FANS, count.followed_count);
            mCounts.put(BadgeType.MESSAGE_NUM_FORUM, count.moquan_count);
            mCounts.put(BadgeType.MESSAGE_NUM_FEED, count.feed_count);
            mCounts.put(BadgeType.MESSAGE_FRIEND_DYNAMIC, count.friend_dynamic_count);
            mCounts.put(BadgeType.NEWLIVEVIEW_INDIVIDUATION, count.redpoint_pd_flag == 1 ? 1 : 0);
            if (!liveView) {
                // the switched-off live view messages don't count in the total either
                int total = count.total_count - count.liview_count;
                mCounts.put(BadgeType.MESSAGE_TOTAL, Math.max(total, 0));
            }
        }
        mFollowedCount = count.followed_count;
        mMeFlag = count.redpoint_me_flag == 1;
        mServerTime = count.server_time;
        mModuleRedPointList = count.module_red_point_list != null
                ? new ArrayList<>(count.module_red_point_list) : new ArrayList<RedPointModuleData>();
        notifyChanged();
    }

    /**
     * Drops every message count and module red point (the ad red dots stay), as after a logout.
     */
    public void clearMessageCount() {
        synchronized (mCounts) {
            for (BadgeType type : BadgeType.values()) {
                if (type.parent != null || type == BadgeType.MESSAGE_TOTAL
                        || type == BadgeType.MESSAGE_FRIEND_DYNAMIC || type == BadgeType.NEWLIVEVIEW_INDIVIDUATION) {
                    mCounts.remove(type);
                }
            }
        }
        mFollowedCount = 0;
        mModuleRedPointList = new ArrayList<>();
        notifyChanged();
    }

    public int getMsgNumByType(BadgeType type) {
        if (type == null) {
            return 0;
        }
        synchronized (mCounts) {
            Integer count = mCounts.get(type);
            return count != null ? count : 0;
        }
    }

    /**
     * Sets an ad position's red dot (count 1 or 0).
     */
    public void setAdRedDot(BadgeType type, boolean show) {
        synchronized (mCounts) {
            mCounts.put(type, show ? 1 : 0);
        }
        notifyChanged();
    }

    /**
     * The type's messages were read: its count, its own parts' counts and its share of the counts
     * that include it drop to what is left.
     */
    public void clearReadedMessage(BadgeType type) {
        clearReadedMessage(type, true);
    }

    /**
     * As {@link #clearReadedMessage(BadgeType)}; the listeners are told only when notify is set.
     */
    public void clearReadedMessage(BadgeType type, boolean notify) {
        if (type == null) {
            return;
        }
        synchronized (mCounts) {
            int count = getMsgNumByType(type);
            for (BadgeType parent = type.parent; parent != null; parent = parent.parent) {
                mCounts.put(parent, Math.max(getMsgNumByType(parent) - count, 0));
            }
            clearWithParts(type);
        }
        if (type == BadgeType.MESSAGE_NUM_NEW_FANS) {
            mFollowedCount = 0;
        }
        if (notify) {
            notifyChanged();
        }
    }

    private void clearWithParts(BadgeType type) {
        mCounts.put(type, 0);
        for (BadgeType part : BadgeType.values()) {
            if (part.parent == type) {
                clearWithParts(part);
            }
        }
    }

    /** 新关注我的人数 */
    public int getFollowedCount() {
        return mFollowedCount;
    }

    /**
     * The messages counted for the desktop badge: the total while the desktop red point switch is
     * on, else 0.
     */
    public int getDestopMessageCount() {
        if (!SettingNotificationPrefer.getInstance().getDestopUpdateStat()) {
            return 0;
        }
        return getMsgNumByType(BadgeType.MESSAGE_TOTAL);
    }

    public int getDestopPushCount() {
        return mDestopPushCount;
    }

    public void setDestopPushCount(int count) {
        mDestopPushCount = count;
    }

    /**
     * Whether the server's switch for the badge with this control flag is on; an unknown flag is
     * always on.
     */
    public boolean isControlFlagOn(int flag) {
        return flag != CONTROL_FLAG_ME || mMeFlag;
    }

    /** the server time of the last count reply, in ms */
    public long getServerTime() {
        return mServerTime;
    }

    public List<RedPointModuleData> getModuleRedPointList() {
        return mModuleRedPointList;
    }

    /**
     * The module's red point was read: its flag becomes 0.
     */
    public void updateModuleRedPointList(long moduleId) {
        for (RedPointModuleData data : mModuleRedPointList) {
            if (data != null && data.module_id == moduleId) {
                data.flag = 0;
            }
        }
    }

    public void addListener(OnRedPointChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnRedPointChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (OnRedPointChangeListener listener : mListeners) {
                listener.onRedPointChanged();
            }
        } else {
            mMainHandler.post(this::notifyChanged);
        }
    }
}
