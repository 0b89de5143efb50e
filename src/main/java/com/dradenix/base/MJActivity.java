/*
 * Base activity that ties each screen's lifecycle to analytics, splash-ad timing and
 * foreground/background tracking. onCreate may send the user to the main screen when the agreement
 * is not yet accepted. onResume and onStop share persisted flags in DefaultPrefer and
 * ActivityLifePrefer. A stop that leaves the app in the background records the time, and a later
 * resume compares the elapsed time with the splash interval to request a splash ad. Launch-source
 * reporting is split between onNewIntent and reportAppOpen, which coordinate through
 * mHasNewIntent, and subclasses tune behaviour by overriding the protected hook methods.
 */
package com.dradenix.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.dradenix.bus.Bus;
import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.screenmonitor.TakeScreenshotBack;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.storage.MJStorage;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.toast.PatchedToast;
import com.q.Qt;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MJActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Starts true, so the first reportAppOpen from an activity with mCurrentActivityNeedEvent set
     * reports a fresh open ("1"). reportAppOpen then clears it, so later reports from the same
     * instance send "2".
     */
    protected boolean mMainActivityDestroy = true;
    /**
     * Set by subclasses that report app-open events; on first application creation, onResume calls
     * reportAppOpen only when this is true.
     */
    protected boolean mCurrentActivityNeedEvent = false;
    /**
     * Raw "stat_index" extra, expected as three dash-separated parts that onStop turns into a
     * time-on-screen event.
     */
    private String mStatIndex;
    private JSONObject mStatProperties;
    /**
     * True after onNewIntent has already reported a launch source, so the next reportAppOpen skips
     * reporting it again.
     */
    private boolean mHasNewIntent = false;
    private ProcessPrefer mProcessPrefer = new ProcessPrefer();
    /**
     * Optional listener told when this activity sees the app move between foreground and
     * background.
     */
    protected ISwitchFrontAndBack mISwitchFrontAndBack;
    /**
     * Reset on every resume; onStop subtracts it to get the time spent on the screen.
     */
    protected long mStartTime = System.currentTimeMillis();
    private boolean mResumed = false;
    private boolean mActivityDestroyed;
    private FunctionStat mFunctionStat;
    /**
     * Set by subclasses before resume. The first suppresses the splash request on return, and
     * isFromNotification is passed into UpdateSplashAdEvent as 1 or 0. Both are cleared when the
     * app goes to background.
     */
    protected boolean isFromWxMiniProgram = false;
    protected boolean isFromNotification = false;

    /**
     * Without a "where" extra the source is the launcher icon. With one, the source is reported,
     * with callUpSource properties when present, and then removed from the intent so a later call
     * does not report it twice. The channel event is sent unless onNewIntent already reported.
     */
    private void reportAppOpen() {
        // 如果来自于桌面图标则无任何参数。打开首界面则不作为打点数据统计 start
        if (!mHasNewIntent) {
            String from = null;
            Intent intent = getIntent();
            if (intent != null) {
                from = intent.getStringExtra("where");
            }
            if (TextUtils.isEmpty(from)) {
                // 桌面图标启动
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, "screen_icon");
            } else {
                // AD 推广来源
                final String adCallUp = intent.getStringExtra("callUpSource");
                if (!TextUtils.isEmpty(adCallUp)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, from,
                            EventParams.getProperty(adCallUp));
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, from);
                }
                intent.removeExtra("where");
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_CHANNEL, mProcessPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"));
        }
        // Cleared so that only the first resume after onNewIntent skips source reporting.
        mHasNewIntent = false;
        // 如果来自于桌面图标则无任何参数。打开首界面则不作为打点数据统计 end
        // 是否应用全新开启--主要针对application的开启 start
        if (mCurrentActivityNeedEvent && mMainActivityDestroy) {
            mMainActivityDestroy = false;
            EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_OPEN, "1");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_OPEN, "2");
        }
        // 是否应用全新开启--主要针对application的开启 end
    }

    /**
     * 隐藏输入键盘
     */
    private void hideCurrentKeyboard() {
        // Nothing is done when no view has focus.
        if (getCurrentFocus() != null) {
            DeviceTool.hideKeyboard(getCurrentFocus());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with the language helper before the activity uses it, so
        // resources are read through the wrapped context.
        super.attachBaseContext(ContextLanguageHelper.attachBaseContext(newBase));
    }

    /**
     * The stream opened here is closed before this method returns. A null options value decodes with
     * default settings.
     */
    public Bitmap getBitmapById(int resId, BitmapFactory.Options options) {
        InputStream is = getResources().openRawResource(resId);
        Bitmap bitmap;
        try {
            // decodeStream returns null when the data cannot be decoded, and that null is returned
            // as is.
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // A close failure is only logged; the decoded bitmap is still returned.
                MJLogger.e("MJActivity", e);
            }
        }
        return bitmap;
    }

    public Bitmap getBitmapById(int resId) {
        return getBitmapById(resId, null);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after finish so this transition applies to the closing animation.
        overridePendingTransition(R.anim.activity_close_left_in, R.anim.activity_close_left_out);
    }

    /**
     * Interval treated as seconds: onResume compares it with whole seconds spent in background.
     */
    public long getSplashTime() {
        if (mProcessPrefer == null) {
            mProcessPrefer = new ProcessPrefer();
        }
        MJLogger.v("AdSplashRequestCallback"," 前后台切换请求时间间隔  " + mProcessPrefer.getSplashHotStartIntervalTime());
        return mProcessPrefer.getSplashHotStartIntervalTime();
    }


    protected boolean isAppOnForeground() {
        int startCount = ActivityLifePrefer.getInstance().getStartCount();
        int stopCount = ActivityLifePrefer.getInstance().getStopCount();
        MJLogger.i("isAppOnForeground", startCount + ":" + stopCount);
        // Compares counters of activity starts and stops. For example, 3 starts and 3 stops means
        // no started activity remains, so this returns false; 4 starts and 3 stops gives true.
        return startCount > stopCount;
    }

    public boolean isMJActivityDestroyed() {
        return mActivityDestroyed;
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean isResum() {
        return mResumed;
    }

    @Override
    public void onBackPressed() {
        // Any exception from the back handling or the keyboard hiding is logged instead of
        // propagating.
        try {
            super.onBackPressed();
            hideCurrentKeyboard();
        } catch (Exception e) {
            MJLogger.e("MJActivity", e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Screen size is reset before delegating to the superclass.
        DeviceTool.resetScreenSize(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needTransparentStatusBar()) {
            DeviceTool.setTransparentStatusBar(getWindow());
        }
        // This registration must be matched by the same useEventBus answer in onDestroy.
        if (useEventBus()) {
            Bus.getInstance().register(this);
        }
        mFunctionStat = FunctionStat.instance();
        // Read before the agreement check.
        readStatIndex();
        try {
            // When the subclass requires the agreement and it has not been accepted, the user is
            // sent to the main screen and this activity finishes before any further setup. Errors
            // are logged and creation continues.
            if (checkAgreement() && !new DefaultPrefer().getHasMainDialogAgreementAgreed()) {
                jumpToMainActivity();
                finish();
                return;
            }
        } catch (Throwable throwable) {
            MJLogger.e(MJActivity.class.getSimpleName(), throwable);
        }
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) {
            Bus.getInstance().unRegister(this);
        }
        // Set before super, so isMJActivityDestroyed already reports true while the superclass
        // destroys the activity.
        mActivityDestroyed = true;
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reports the launch source of a re-delivered intent at once and sets mHasNewIntent, so
        // the following reportAppOpen does not report it again. An intent without "where" leaves
        // the flag false.
        mHasNewIntent = false;
        String from = null;
        if (intent != null) {
            from = intent.getStringExtra("where");
        }
        if (!TextUtils.isEmpty(from)) {
            final String adCallUp = intent.getStringExtra("callUpSource");
            if (!TextUtils.isEmpty(adCallUp)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, from, EventParams.getProperty(adCallUp));
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, from);
            }
            mHasNewIntent = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause calls run only after the agreement has been accepted, mirroring
        // onResume.
        if(new DefaultPrefer().getHasMainDialogAgreementAgreed()){
            MobclickAgent.onPause(this);
            String tag = getPageTag();
            if (!TextUtils.isEmpty(tag)) {
                EventManager.onPageEnd(tag);
            }
            Qt.appHidden(this);
        }
        // The monitor agent is told about the pause only when it is enabled in process
        // preferences.
        if (mProcessPrefer.getLorvatecStatus()) {
            LorvatecMonitorAgent.getInstance().onPause(this);
        }
        mResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results go to both permission helpers, with this activity as the EasyPermissions
        // callback.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        MJStorage.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Used to read and write the background flags below; the agreement check reads its own
        // instance.
        BasePreferences preferences = new DefaultPrefer();
        if(new DefaultPrefer().getHasMainDialogAgreementAgreed()){
            Qt.appStart(this);
            MobclickAgent.onResume(this);
            String tag = getPageTag();
            if (!TextUtils.isEmpty(tag)) {
                EventManager.onPageStart(tag);
            }
        }
        if (mProcessPrefer.getLorvatecStatus()) {
            LorvatecMonitorAgent.getInstance().onResume(this);
        }
         if (MJLogger.isDevelopMode()) {
            MJLogger.d("View-current", "current view is (" + getClass().getSimpleName() + ".java:1) click me for jump source file.");
        }


        // On the first resume after the application is created, the open is reported if this
        // activity asks for it, and the app is marked active. Because of that, the
        // background-to-foreground branch below does not also run.
        ActivityLifePrefer lifePrefer = ActivityLifePrefer.getInstance();
        if (lifePrefer.getIsFirstCreateApplication()) {
            if(mCurrentActivityNeedEvent){
                reportAppOpen();
            }
            lifePrefer.setIsFirstCreateApplication(false);
            lifePrefer.setIsActive(true);
        }
        // 从后台切换前台
        if (!lifePrefer.getIsActive()) {
            // Inactive means onStop saw the app go to background. Marking it active first keeps
            // another activity that resumes next from repeating this branch.
            lifePrefer.setIsActive(true);
            MJLogger.v("zdxsplashbid"," 程序从后台切换到前台  ");
            if (mISwitchFrontAndBack != null) {
                mISwitchFrontAndBack.onBackToForeground();
            }
            EventBus.getDefault().post(new AppStateChangeEvent(true));

            mFunctionStat.setForeground(true);

            // 当应用以从后台切到前台
            boolean isAppInBackground = preferences.getBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, false);
            // Milliseconds stored by onStop when the app went to background; 0 means no time was
            // recorded, and the splash request is skipped.
            long timeFromBackground = preferences.getLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, 0L);
            if (isAppInBackground) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_TYPE, "4");
                MJLogger.v("LockScreen1","  判断屏幕是否锁定 " + DeviceTool.isScreenLocked());

                // 已经进入后台，切到前台
                if (!isFromWxMiniProgram && timeFromBackground > 0
                        && (System.currentTimeMillis() - timeFromBackground) / 1000 >= getSplashTime()) {
                    // Reached when the app stayed in background for at least the splash interval,
                    // counted in whole seconds. Leaving 40,000 ms ago with an interval of 30 gives
                    // 40 >= 30; leaving 29,999 ms ago gives 29, so no request is made. This local
                    // shadows the field to pass 1 or 0.
                    int isFromNotification = this.isFromNotification?1:0;
                    if (mProcessPrefer == null) {
                        mProcessPrefer = new ProcessPrefer();
                    }
                    // The splash switch event is sent only for non-VIP users, but the splash
                    // update is posted either way.
                    if (!mProcessPrefer.getIsVip()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "1");
                    }
                    mProcessPrefer.setSplashFromBackgroundTag(false);
                    EventBus.getDefault().post(new UpdateSplashAdEvent().setIsFromNotification(isFromNotification));
                    //如果当前应用是在后台且屏幕处于息屏锁屏状态，屏幕变亮时检测是否重置开屏广告标识
                    if (DeviceTool.isScreenLocked()) {
                        // Records a lock-check time only when the screen is locked at this point.
                        mProcessPrefer.setCheckLockTime();
                    }
                }
                // Cleared after any return from background, whether or not a splash request was
                // made.
                isFromWxMiniProgram = false;
                isFromNotification = false;
            }
            // Every return from background reports an app open, regardless of
            // mCurrentActivityNeedEvent.
            reportAppOpen();
        }

        // Cleared on every resume, so the flag stays true only while the app is in background.
        preferences.setBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, false);
        mStartTime = System.currentTimeMillis();
        mResumed = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(mStatIndex)) {
            // For example, "video-123-abc" gives INDEX_VIDEO_TIME with value "123", the
            // milliseconds since resume, and property1 "abc". Other part counts or an unknown
            // first part report nothing, and errors are only logged.
            String[] vs = mStatIndex.split("-");
            EVENT_TAG event_tag = null;
            try {
                if (vs.length == 3) {
                    if ("circle".equals(vs[0])) {
                        event_tag = EVENT_TAG.INDEX_CIRCLE_TIME;
                    } else if ("video".equals(vs[0])) {
                        event_tag = EVENT_TAG.INDEX_VIDEO_TIME;
                    } else if ("article".equals(vs[0])) {
                        event_tag = EVENT_TAG.INDEX_ARTICLE_TIME;
                    }
                    long stopTime = System.currentTimeMillis();
                    // Skips the report when the clock shows no positive time since resume.
                    if (event_tag != null && stopTime > mStartTime) {
                        EventManager.getInstance().notifEvent(event_tag, vs[1],
                                System.currentTimeMillis() - mStartTime, mStatProperties.put("property1", vs[2]));
                    }
                }
            } catch (Exception e) {
                MJLogger.e("stat_index", e.getMessage());
            }
        }
        // Equal counters mean this stop left no started activity, so the app is going to
        // background. The time and flag saved here are what onResume reads on return.
        if (!isAppOnForeground()) {
            MJLogger.d("zdxsplashbid","Activity前台进入后台。。。。。");
            isFromWxMiniProgram = false;
            isFromNotification = false;
            BasePreferences preferences = new DefaultPrefer();
            ActivityLifePrefer.getInstance().setIsActive(false);
            preferences.setLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, System.currentTimeMillis());
            preferences.setBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, true);
            if (mISwitchFrontAndBack != null) {
                mISwitchFrontAndBack.onForeToBackground();
            }
            EventBus.getDefault().post(new AppStateChangeEvent(false));

            mFunctionStat.setForeground(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
        // space hides the keyboard.
        hideCurrentKeyboard();
        return super.onTouchEvent(event);
    }

    /**
     * Hook: return false to let an activity open before the agreement is accepted.
     */
    protected boolean checkAgreement() {
        return true;
    }

    /**
     * Hook: a non-empty tag turns on page start and end tracking in onResume and onPause.
     */
    protected String getPageTag() {
        return null;
    }

    /**
     * Hook checked once in onCreate to make the status bar transparent.
     */
    protected boolean needTransparentStatusBar() {
        return true;
    }

    protected void setStatusBarDarkText() {
    }

    /**
     * Hook for Bus registration; it must answer the same in onCreate and onDestroy.
     */
    protected boolean useEventBus() {
        return false;
    }

    public void toast(int resourceId) {
        toast(getString(resourceId));
    }

    public void toast(String text) {
        // Shown with the base context set in attachBaseContext, always as a long toast.
        PatchedToast.makeText(getBaseContext(), text, Toast.LENGTH_LONG).show();
    }

    protected boolean checkPermission() {
        return true;
    }

    private void readStatIndex() {
        Intent intent = getIntent();
        if (getIntent() == null) {
            return;
        }
        mStatIndex = intent.getStringExtra("stat_index");
        // A new empty JSON object for each creation; onStop adds property1 to it.
        mStatProperties = new JSONObject();
    }

    private void jumpToMainActivity() {
        Intent intent = new Intent();
        // Targets the main screen by fully qualified class name within this application.
        ComponentName componentName = new ComponentName(this, "com.dradenix.mjweather.MainActivity");
        intent.setComponent(componentName);
        startActivity(intent);
    }

    /**
     * No-op defaults; subclasses override these to react to EasyPermissions results.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Screenshot callback that reports the captured paths as a screenshot-share event.
     */
    public static class MJTakeScreenshort implements TakeScreenshotBack {
        @Override
        public void onCapture(String paths) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SCREENSHOT_SHARE, paths);
        }
    }
}
