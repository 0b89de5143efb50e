package com.dradenix.redpoint;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgePreference;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.NewLiveModuleEvent;
import com.dradenix.badge.RedPointData;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.message.NewMsgCountRequest;
import com.dradenix.http.message.NewMsgOfflineClickRequest;
import com.dradenix.http.message.bean.NewMessageCount;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.log.MJLogger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 红点管理：loads the unread message counts from the message server into {@link RedPointData},
 * keeps the ad position red dots, and tells the server which message lists were read while they
 * could not be loaded (sent with the next load).
 */
public class RedPointManager {

    private static final String TAG = "RedPointManager";
    private static final RedPointManager INSTANCE = new RedPointManager();

    /** message types read while their list failed to load, not yet told to the server */
    private final Set<String> mOfflineClearTypes = new LinkedHashSet<>();
    private boolean mLoading;

    private RedPointManager() {
    }

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public void registerBus() {
        Bus.getInstance().register(this);
    }

    public void unRegisterBus() {
        Bus.getInstance().unRegister(this);
    }

    /**
     * Sends the pending read types, if any, then loads the counts.
     */
    public synchronized void loadUnRedPoint() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        final String types;
        synchronized (mOfflineClearTypes) {
            types = TextUtils.join(",", mOfflineClearTypes);
        }
        if (TextUtils.isEmpty(types)) {
            requestCount();
            return;
        }
        new NewMsgOfflineClickRequest(types, RedPointData.getInstance().getServerTime())
                .execute(new MJSimpleCallback<MJBaseRespRc>() {
                    @Override
                    protected void onSuccess(MJBaseRespRc resp) {
                        synchronized (mOfflineClearTypes) {
                            for (String type : types.split(",")) {
                                mOfflineClearTypes.remove(type);
                            }
                        }
                        requestCount();
                    }

                    @Override
                    protected void onFailed(int code, @NonNull String message) {
                        MJLogger.w(TAG, "offline click failed: " + code + " " + message);
                        requestCount();
                    }
                });
    }

    private void requestCount() {
        SettingNotificationPrefer prefer = SettingNotificationPrefer.getInstance();
        AreaInfo area = MJAreaManager.getCurrentArea();
        int cityId = area != null ? area.cityId : -1;
        new NewMsgCountRequest(cityId, BadgePreference.getInstance().getLastClickTime(),
                prefer.getFriengUpdateStat(), prefer.getXiaomoUpdateStat())
                .execute(new MJSimpleCallback<NewMessageCount>() {
                    @Override
                    protected void onSuccess(NewMessageCount count) {
                        loadFinished();
                        RedPointData.getInstance().setMessageCount(count);
                        Bus.getInstance().post(new NewLiveModuleEvent(0));
                    }

                    @Override
                    protected void onFailed(int code, @NonNull String message) {
                        loadFinished();
                        MJLogger.w(TAG, "message count failed: " + code + " " + message);
                    }
                });
    }

    private synchronized void loadFinished() {
        mLoading = false;
    }

    /**
     * A message list (by the server's type code) was read but could not be loaded: the server
     * hears of it with the next count load.
     */
    public void addOffLineClearMsgCountType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        synchronized (mOfflineClearTypes) {
            mOfflineClearTypes.add(type);
        }
    }

    /**
     * Shows or clears an ad position's red dot.
     */
    public void dealAdPosRedDot(boolean show, BadgeType type) {
        if (type != null) {
            RedPointData.getInstance().setAdRedDot(type, show);
        }
    }

    /**
     * Clears the count of the {@link BadgeType} with this code; the badges follow at once when
     * refresh is set.
     */
    public void clearReadedMessage(int typeCode, boolean refresh) {
        RedPointData.getInstance().clearReadedMessage(BadgeType.valueOf(typeCode), refresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadUnRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogoutSuccess(BusEventCommon.LogoutSuccessEvent event) {
        synchronized (mOfflineClearTypes) {
            mOfflineClearTypes.clear();
        }
        RedPointData.getInstance().clearMessageCount();
        loadUnRedPoint();
    }
}
