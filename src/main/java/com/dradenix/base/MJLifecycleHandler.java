/*
 * Counts activity lifecycle callbacks in ActivityLifePrefer and infers foreground state from those
 * counts. A start while the app is marked as background clears the mark, records the entry time
 * and posts AppIntoBackground(false). A stop that brings the stop count up to the start count
 * marks the app as background and posts AppIntoBackground(true). isApplicationInForeground
 * compares the resume and pause counts. The counters only grow here; nothing in this class resets
 * them.
 */
package com.dradenix.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.preferences.ActivityLifePrefer;

import org.greenrobot.eventbus.EventBus;

/**
 * 统计 Activity 的 start/stop、resume/pause 次数（保存在 ActivityLifePrefer，跨进程可读），
 * 据此判断应用是否在前台，并在前后台切换时发出 AppIntoBackground
 */
public class MJLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        prefer.setStartCount(prefer.getStartCount() + 1);
        // Only the first start after going to the background posts; later starts see the flag
        // already cleared.
        if (prefer.getIsAppBackground()) {
            prefer.setIsAppBackground(false);
            prefer.setIntoAppTime(System.currentTimeMillis());
            EventBus.getDefault().post(new AppIntoBackground(false));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        prefer.setResumeCount(prefer.getResumeCount() + 1);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        prefer.setPauseCount(prefer.getPauseCount() + 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        int stopCount = prefer.getStopCount() + 1;
        prefer.setStopCount(stopCount);
        // 所有已启动的 Activity 都已停止，应用进入后台
        if (stopCount >= prefer.getStartCount() && !prefer.getIsAppBackground()
                && !activity.isChangingConfigurations()) {
            prefer.setIsAppBackground(true);
            EventBus.getDefault().post(new AppIntoBackground(true));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 有 Activity 处于 resume 状态时应用在前台
     */
    public boolean isApplicationInForeground() {
        ActivityLifePrefer prefer = ActivityLifePrefer.getInstance();
        // Example: 5 resumes and 4 pauses means one activity is still resumed, so the app is in
        // the foreground.
        return prefer.getResumeCount() > prefer.getPauseCount();
    }
}
