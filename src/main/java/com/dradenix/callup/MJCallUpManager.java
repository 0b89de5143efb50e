package com.dradenix.callup;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.callup.prefer.MJCallUpPreference;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 被其他应用唤起（推广合作）的状态：推送服务被外部拉起或通过深链接打开时，记下来源和时间，
 * 之后的推送和页面打开统计都带上这个来源。唤起状态半小时后失效，应用销毁时清除。
 * 动态配置可以关闭该功能（callUp 为 "0"）或排除某些来源（callUpBlkD）。
 */
public class MJCallUpManager {
    /** 唤起状态的有效时长 */
    private static final long CALL_UP_VALID_TIME = 30 * 60 * 1000L;
    /** 唤起方在 intent 或深链接里给出的来源参数 */
    private static final String KEY_SOURCE = "source";

    private static final MJCallUpManager INSTANCE = new MJCallUpManager();

    private boolean mEnabled = true;
    private final Set<String> mBlackList = new HashSet<>();
    private boolean mInCallUp;
    private String mSource;

    private MJCallUpManager() {
    }

    public static MJCallUpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Applies the dynamic configuration: callUp[0] "0" turns call-up tracking off, callUpBlkD lists
     * sources that are not counted. srcCfg and sign carry nothing this manager uses.
     */
    public synchronized void updateConfig(String[] callUp, String[] callUpBlkD, String[] srcCfg, String[] sign) {
        mEnabled = callUp == null || callUp.length == 0 || !"0".equals(callUp[0]);
        mBlackList.clear();
        if (callUpBlkD != null) {
            mBlackList.addAll(Arrays.asList(callUpBlkD));
        }
        if (!mEnabled) {
            release();
        }
    }

    /**
     * The push service was started; only its first start in a process can be a call-up.
     */
    public void eventCallUp(Intent intent, int startCount) {
        if (startCount == 0 && intent != null) {
            onCallUp(intent.getStringExtra(KEY_SOURCE));
        }
    }

    /**
     * The app was opened through a link; the link's "source" parameter names the caller.
     */
    public void eventDeepLinkCall(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.isHierarchical()) {
            onCallUp(uri.getQueryParameter(KEY_SOURCE));
        }
    }

    private synchronized void onCallUp(String source) {
        if (!mEnabled || TextUtils.isEmpty(source) || mBlackList.contains(source)) {
            return;
        }
        mInCallUp = true;
        mSource = source;
        new MJCallUpPreference(AppDelegate.getAppContext()).setCallupTime(System.currentTimeMillis());
        MJLogger.i("MJCallUpManager", "call up from " + source);
    }

    /**
     * Ends an expired call-up; run when the app goes to or comes from the background.
     */
    public synchronized void checkCalling() {
        if (mInCallUp && System.currentTimeMillis() - new MJCallUpPreference(AppDelegate.getAppContext()).getCallupTime()
                > CALL_UP_VALID_TIME) {
            release();
        }
    }

    public synchronized boolean inCallUpState() {
        return mInCallUp;
    }

    public synchronized String getCallUpSource() {
        return mInCallUp ? mSource : "";
    }

    public synchronized void release() {
        mInCallUp = false;
        mSource = null;
    }
}
