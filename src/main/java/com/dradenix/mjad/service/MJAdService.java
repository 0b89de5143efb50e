/*
 * Listens on the event bus for splash-update events and, for each one, races a network splash
 * request against a two-second countdown, with a splash cached in the local database as the
 * fallback. requestSplashAd resets the per-request state and starts three things: the timer, the
 * network callback and the background cache task. The network path or the timer hands a splash to
 * startSplash, and only if it is ready within 2000 ms of the request. startSplash checks
 * preferences and opens the splash activity only when the app's process is in the foreground. A
 * background tag in ProcessPrefer is set true when a request starts and cleared when the timer
 * finishes, a network result arrives or a splash starts.
 */
package com.dradenix.mjad.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dradenix.base.UpdateSplashAdEvent;
import com.dradenix.bus.Bus;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MJAdService extends Service {

    /**
     * Extra keys under which startSplash puts the splash object and the session id into the Intent
     * that opens the activity.
     */
    public static final String AD_SPLASH = "ad_splash";
    public static final String AD_SPLASH_SESSION_ID = "ad_splash_session_id";
    /**
     * Cached splash that the timer shows when it finishes. Only the database task sets it, and
     * each new request clears it.
     */
    private AdMojiSplash pendingSplash;
    private CountDownTimer splashTimer;
    private ProcessPrefer processPrefer;
    private AdBinder binder = new AdBinder();
    /**
     * Guards startSplash so that only one splash per request gets through, whether it comes from
     * the network callback or the timer. requestSplashAd resets it.
     */
    private boolean splashStarted = false;
    private String sessionId = "";
    /**
     * Copied from the latest event. The callbacks read it later, so a newer event changes what an
     * in-flight request passes on.
     */
    private boolean fromNotification = false;
    /**
     * Start of the current request in wall-clock ms. Network and cache results are accepted only
     * while the elapsed time is at most 2000.
     */
    private long requestStartTime = 0;

    public MJAdService() {
    }

    private void cancelSplashTimer() {
        if (splashTimer != null) {
            splashTimer.cancel();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients binding in the same process get the AdBinder and can reach this instance through
        // getService.
        return binder;
    }

    @Override
    public void onCreate() {
        // Registering here lets EventUpdateSplashAd receive events while the service exists.
        // onDestroy unregisters it.
        Bus.getInstance().register(this);
        super.onCreate();
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from calling startSplash after the service is
        // destroyed.
        cancelSplashTimer();
        Bus.getInstance().unRegister(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * 收到更新开屏事件时请求开屏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventUpdateSplashAd(UpdateSplashAdEvent event) {
        if (event != null) {
            // An isFromNotification value of 1 means true. Any other value, including 0, counts as
            // false.
            fromNotification = event.isFromNotification == 1;
            requestSplashAd();
        }
    }

    /**
     * 当前进程是否在前台
     */
    private boolean isAppInForeground(Context context) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final String packageName = context.getApplicationContext().getPackageName();
            final List<ActivityManager.RunningAppProcessInfo> pInfo = activityManager.getRunningAppProcesses();
            if (pInfo == null) {
                return false;
            }
            for (final ActivityManager.RunningAppProcessInfo padInfo : pInfo) {
                // Only the process whose name equals the package name counts, and only at
                // FOREGROUND or VISIBLE importance. Any exception is logged, and like a null
                // process list it yields false.
                if (!TextUtils.isEmpty(padInfo.processName) && padInfo.processName.equals(packageName) && ((padInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) ||
                        padInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                    return true;
                }
            }
        } catch (Exception e) {
            MJLogger.e("MJAdService", e);
        }
        return false;
    }

    /**
     * 开始展示开屏
     */
    private void startSplash(AdMojiSplash adMojiSplash, boolean fromNotification) {
        if (splashStarted) {
            return;
        }
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        // 开始展示了
        processPrefer.setSplashFromBackgroundTag(false);
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        MJLogger.d("LockScreen1", "MJAdService -----startSplash  " + fromNotification);

        // Requests that came from a notification are dropped unless the preference allows showing
        // the splash for them.
        if (fromNotification && !mojiAdPreference.getIfShowSplashFromNotification()) {
            MJLogger.d("LockScreen1", "MJAdService -----前后台切换，不展示广告  " + fromNotification);
            return;
        }
        if (mojiAdPreference.getScreenLockAdShowing()) {
            MJLogger.d("LockScreen1", "MJAdService -----正在展示锁屏广告，不展示开屏广告  ");
            return;
        }
        if (adMojiSplash != null && adMojiSplash.isValid()) {
            // This is set before the foreground check. If the app is in the background, the splash
            // is used up without being shown, and later calls in the same request return early.
            splashStarted = true;
            if (isAppInForeground(this)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getApplicationContext(), "com.dradenix.mjweather.TableScreenActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle(5);
                bundle.putSerializable(AD_SPLASH, adMojiSplash);
                // An empty session id is passed as the empty string.
                bundle.putString(AD_SPLASH_SESSION_ID, !TextUtils.isEmpty(sessionId) ? sessionId : "");
                intent.putExtras(bundle);
                startActivity(intent);
                MJLogger.v("LockScreen1", " 更新广告成功 ");
            }
        }
    }

    /**
     * 请求网络开屏广告
     */
    private void requestSplashAd() {
        // Nothing happens while the screen is locked: the tag, the timer and both splash sources
        // are left untouched.
        if (DeviceTool.isScreenLocked()) {
            MJLogger.v("LockScreen1", " 锁屏状态不请求广告 " + "\n");
            return;
        }
        MJLogger.v("LockScreen1", " 广告请求发出 ");
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        processPrefer.setSplashFromBackgroundTag(true);
        splashStarted = false;
        pendingSplash = null;
        requestStartTime = System.currentTimeMillis();
        if (null == splashTimer) {
            // Two-second fallback window. The timer is built only once and restarted on each
            // request. For example, if a network reply arrives at 1500 ms, it cancels the timer
            // and its splash is shown. A reply at 2300 ms is dropped, because by then the timer
            // has already finished with whatever cache result was pending.
            splashTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (processPrefer == null) {
                        processPrefer = new ProcessPrefer();
                    }
                    processPrefer.setSplashFromBackgroundTag(false);
                    // pendingSplash is only set by the local-cache task. It is cleared when each
                    // request starts, so a cached splash from an earlier request is not shown
                    // when a later timer finishes.
                    if (null != pendingSplash) {
                        startSplash(pendingSplash, fromNotification);
                    }
                }
            };
        }
        splashTimer.start();
        MJLogger.v("AdSplashRequestCallback", " 请求网络splash ");
        // The field takes the session id returned by the call. Inside the callbacks, the parameter
        // named sessionId hides the field, so statistics use the id the callback reports.
        sessionId = new MojiAdRequest(this).getSplashAdInfoMainThread(new AdSplashRequestCallback() {
            @Override
            public void onSuccess(AdMojiSplash adMojiSplash, String sessionId) {
                MJLogger.v("AdSplashRequestCallback", "  请求并下载图片成功时间 " + (System.currentTimeMillis() - requestStartTime) + "    " + fromNotification);
                if (processPrefer == null) {
                    processPrefer = new ProcessPrefer();
                }
                processPrefer.setSplashFromBackgroundTag(false);
                // The timer is cancelled before the validity and time checks. Any success, even an
                // invalid or late one, therefore prevents the cached fallback from being shown.
                cancelSplashTimer();
                if (adMojiSplash != null && adMojiSplash.isValid() && System.currentTimeMillis() - requestStartTime <= 2000) {
                    startSplash(adMojiSplash, fromNotification);
                }
            }

            @Override
            public void onFailed(ERROR_CODE error_code, String sessionId) {
                if (error_code != null)
                    MJLogger.i("AdSplashRequestCallback", error_code.name());
                // Only TIMEOUT, SOCKET_FAIL and NODATA are recorded. A failure does not cancel the
                // timer, so the cached splash can still appear at 2000 ms.
                if (error_code == ERROR_CODE.TIMEOUT) {
                    AdStatistics.getInstance().requestSplashAdTimeOut(sessionId);
                } else if (error_code == ERROR_CODE.SOCKET_FAIL) {
                    AdStatistics.getInstance().requestSplashAdFail(sessionId);
                } else if (error_code == ERROR_CODE.NODATA) {
                    AdStatistics.getInstance().noSplashAdData(sessionId);
                }
            }
        });
        MJLogger.v("zdxvip", " mjadservice  isvip " + new ProcessPrefer().getIsVip());
        // Users for whom getIsVip is true get no cached fallback. Only the network result can show
        // a splash for them.
        if (!new ProcessPrefer().getIsVip()) {
            // 获取本地SPlashDb
            MJAsyncTask<Void, Void, AdMojiSplash> dbTask = new MJAsyncTask<Void, Void, AdMojiSplash>(ThreadPriority.NORMAL) {
                @Override
                protected AdMojiSplash doInBackground(Void... params) {
                    SplashDbManager splashDbManager = new SplashDbManager();
                    AdSplash adSplash = splashDbManager.getData();
                    AdMojiSplash adMojiSplash = null;
                    if (null != adSplash) {
                        adMojiSplash = new AdMojiSplash();
                        // The database splash is wrapped and tagged with the AD_SELF_PRIORITY
                        // position stat.
                        adMojiSplash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                        adMojiSplash.mojiSpalsh = adSplash;
                    }
                    return adMojiSplash;
                }

                @Override
                protected void onPostExecute(AdMojiSplash adMojiSplash) {
                    super.onPostExecute(adMojiSplash);
                    // The cached splash is kept only if it is valid, its image path is non-empty
                    // and the file exists on disk, and it is ready within the window. A read
                    // finishing at 2100 ms is ignored.
                    if (adMojiSplash != null && adMojiSplash.isValid() && System.currentTimeMillis() - requestStartTime <= 2000 && !TextUtils.isEmpty(adMojiSplash.mojiSpalsh.filePath) && new File(adMojiSplash.mojiSpalsh.filePath).exists()) {
                        pendingSplash = adMojiSplash;
                    }
                }
            };
            dbTask.execute(ThreadType.NORMAL_THREAD);
        }
        // The screen-lock ad request is issued on every request that passes the lock check,
        // whatever the VIP state.
        new MojiAdRequest(AppDelegate.getAppContext()).getScreenLockAd();
    }

    /**
     * AdService本地绑定
     */
    public class AdBinder extends Binder {

        /**
         * Returns the outer service instance itself, so callers share its state.
         */
        public MJAdService getService() {
            return MJAdService.this;
        }
    }

}
