/*
 * Hosts the app's start and main screen: a splash or guide fragment (TableScreenFragment) is
 * placed over the content, and the real startup decision waits for processPermission, which runs
 * when a PermissionChangeEvent arrives on the bus. Depending on first run, stored areas and
 * whether the novice tutorial is due, that method opens the tutorial, an add-city screen or the
 * main fragment, and then removes the splash. Fragment changes that would land after the instance
 * state is saved are held in pendingTransaction and committed in onStart. Bus subscribers react to
 * login, VIP, network and front/back events, and daily statistics, permission and city reports run
 * on MJPools threads. Flags such as firstRun, newIntentPending, restartPending, stateSaved and
 * mainFragmentShown carry state between the lifecycle callbacks and those handlers.
 */
package com.dradenix.mjweather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.facebook.device.yearclass.YearClass;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.OpenMemberSuccess;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.AlphaUpgradeManager;
import com.dradenix.appupdate.DynamicConfigManager;
import com.dradenix.appupdate.GetTuiPushStatsEvent;
import com.dradenix.appupdate.HomeUpdateDialogEvent;
import com.dradenix.appupdate.UpdatePreferce;
import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.daemon.syncaccount.SyncUtils;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgePreference;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MJActivityStack;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.helper.ContextLanguageHelper;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.iapi.tile.IQuickSetingCase;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.log.MJCrashReport;
import com.dradenix.member.helper.CouponHelper;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.gdt.receiver.AppInstallReceiver;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.service.MJAdService;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjlockscreen.LockScreenNotifyReceiver;
import com.dradenix.mjweather.assshop.event.AvatarAdCardResumeEvent;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataManager;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.setting.LoginTypeKey;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.start_time.StartTimeHolder;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.entity.Day15WeatherIconCache;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.novice.MonaClickEvent;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.NoviceTutorialManager;
import com.dradenix.open.OpenPageFromOut;
import com.dradenix.opevent.OperationEventForJavaCallBack;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.push.NotifyPushManager;
import com.dradenix.push.WeatherPushTimeUpdater;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.router.SecurityTool;
import com.dradenix.router.annotation.Router;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.EventWriterImpl;
import com.dradenix.statistics.datause.DataUsageHelper;
import com.dradenix.statistics.upload.EventUploader;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.XHelper;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.SilentCityManager;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.garvenia.area.AddAreaActivity;
import com.garvenia.area.AddAreaFirstRunActivity;
import com.garvenia.area.AddAreaFragment;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.CityManager;
import com.garvenia.area.FootStepManager;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;
import com.q.Qt;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachable through the router path below; it implements ISwitchFrontAndBack and assigns itself to
 * mISwitchFrontAndBack in onCreate, and onBackToForeground and onForeToBackground are those
 * callbacks.
 */
@Router(path = "weather/mainActivity")
@SuppressLint("KotlinPropertyAccess")
public class MainActivity extends MJActivity implements ISwitchFrontAndBack {

    /**
     * 主Fragment
     */
    public final static String MAIN_FRAGMENT = "main_fragment";
    /**
     * Tag of the splash fragment; onRestart, onNewIntent and the permission callbacks look it up
     * by this tag to tell whether the splash is still attached or visible.
     */
    public final static String SCREEN_FRAGMENT = "screen_fragment";
    /**
     * Boolean intent extras: when true, showMainFragment and handleLaunchIntent switch the main
     * fragment to the "me" or live tab, which works only after the main fragment exists.
     */
    public static final String KEY_SELECT_TAB_ME = "selectTabMe";
    public static final String KEY_SELECT_TAB_LIVE = "selectTabLive";
    /**
     * String extra whose value is compared against the TAB_* constants by selectTabFromIntent.
     */
    public static final String KEY_TAB = "tab";

    /**
     * Accepted KEY_TAB values; any other string, or a missing extra, leaves the current tab
     * unchanged.
     */
    public static final String TAB_WEATHER = "weather";
    public static final String TAB_LIVE_VIEW = "liveview";
    public static final String TAB_MEMBER = "member";

    /**
     * When KEY_CHANGE_LANGUAGE is true, handleLaunchIntent sets languageChanged and rebuilds the
     * main fragment; KEY_IS_FIRST_RUN is passed to the splash fragment's arguments and to
     * AddAreaFirstRunActivity; KEY_RESTART_FROM_WXMINIPROGRAM is read by parseNotificationExtras
     * and stops the next splash from requesting an ad.
     */
    public static final String KEY_CHANGE_LANGUAGE = "changeLanguage";
    public static final String KEY_IS_FIRST_RUN = "is_first_run";
    public static final String KEY_RESTART_FROM_WXMINIPROGRAM = "reStartFromWXMiniProgram";

    /**
     * Only setHasSplashFinished changes this, and only to true; nothing in this class sets it back
     * to false.
     */
    public boolean hasSplashFinished = false;

    /**
     * Wall-clock time of the last onCreate; onWindowFocusChanged subtracts it to compute the
     * reported start time, and a value of 0 makes that report -1.
     */
    public static long sOnCreateTime;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * 是否是第一次启动
     */
    private boolean firstRun = false;

    /**
     * Static nested class holding only a weak reference, so delayed messages and runnables queued
     * on it do not keep a destroyed activity reachable; it is bound to the main looper, so
     * removeTableFragment always runs on the UI thread when reached this way.
     */
    private static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be collected when a delayed message fires; in that case the
            // message is dropped.
            if (activityRef.get() == null) {
                return;
            }
            MainActivity activity = activityRef.get();
            switch (msg.what) {
                // The handler only acts on this one message type and ignores the rest.
                case REMOVE_TABLE:
                    activity.removeTableFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 移除闪屏
     */
    private final static int RESULT_REMOVE_SPLASH = 222;
    /**
     * REMOVE_TABLE is the message code for MainHandler. RESULT_ADD_CITY, RESULT_ADD_AREA,
     * RESULT_SHOW_TUTORIAL and RESULT_PERMISSION are request codes passed to
     * startActivityForResult, while RESULT_REMOVE_SPLASH and RESULT_REMOVE_TABLE_BLACK are
     * compared against the returned resultCode in onActivityResult.
     */
    private final static int REMOVE_TABLE = 99;
    private final static int RESULT_ADD_CITY = 112;
    private final static int RESULT_ADD_AREA = 113;
    private final static int RESULT_SHOW_TUTORIAL = 114;
    private final static int RESULT_PERMISSION = 111;
    /**
     * 移除闪屏, 引导流程后打开会员页
     */
    private final static int RESULT_REMOVE_TABLE_BLACK = 299;
    /**
     * Snapshot of the stored areas, filled in onCreate and reloaded only after a RESULT_ADD_CITY
     * result; processPermission and showQuickAddAreaDialog decide on its size and emptiness, so
     * other area changes are not reflected here until that reload.
     */
    private List<AreaInfo> areaList = new ArrayList<>();
    /**
     * app激活是否执行新的Intent逻辑(服务启动,桌面唤起等)
     */
    private boolean newIntentPending = false;
    /**
     * 是否在返回栈需要更新城市
     */
    private boolean restartPending = false;
    /**
     * 需要处理的Intent
     */
    private Intent pendingIntent = null;
    /***
     * Fragment事务在state保存后提交,runtime bug, 使用变量存储
     */
    private FragmentTransaction pendingTransaction = null;
    /***
     * FragmentManager把持
     */
    private FragmentManager fragmentManager;
    /***
     * onActivityResult后不显示主界面
     */
    private boolean showMainOnResult = true;

    /**
     * Created lazily; every use here goes through ensureHandler first, and onDestroy clears all
     * its pending messages and callbacks.
     */
    private MainHandler handler;
    /***
     * 闪屏页
     */
    @Nullable
    private TableScreenFragment tableScreenFragment;
    /**
     * 主界面是否显示了
     */
    private boolean mainFragmentShown = false;
    /***
     * 广告数据待刷新, onResume刷新
     */
    private boolean adUpdatePending = false;

    /**
     * The first onResume after creation only clears this flag; every later onResume posts
     * AvatarAdCardResumeEvent.
     */
    private boolean skipFirstResume = true;
    /**
     * 闪屏类型 默认是none
     */
    private String splashType = "none";
    /**
     * Starts true so that a removeTableFragment call before the first onStart stores its
     * transaction instead of committing it; onStart clears it, and onSaveInstanceState and onStop
     * set it again.
     */
    private boolean stateSaved = true;
    /**
     * Set by handleLaunchIntent from the intent extra and cleared in onStart; while it is true
     * updateCurrentCity does not ask the main fragment to refresh its city.
     */
    private boolean languageChanged = false;

    /**
     * Set when the quick-add dialog has to wait for the tutorial; onActivityResult consumes it
     * when the tutorial returns with any result other than RESULT_REMOVE_TABLE_BLACK.
     */
    private boolean pendingQuickAdd = false;

    /**
     * Shared instance written from the pool thread in initDeviceAndPush when an IMEI is available.
     */
    private ProcessPrefer processPrefer = new ProcessPrefer();

    /**
     * Reused two-element buffer for getLocationInWindow in showRetryGuide, holding x at index 0
     * and y at index 1.
     */
    private int[] viewLocation = new int[2];

    /**
     * Kept so that a second showQuickAddAreaDialog call dismisses a dialog still on screen before
     * building a new one.
     */
    private MJDialog quickAddDialog = null;

    private CouponHelper couponHelper;
    /**
     * Assigned in GetClipBoardContent and then used by checkClipboardCoupon to clear the clipboard
     * once a coupon text was found.
     */
    private ClipboardManager clipboardManager;

    /**
     * 从设置页返回后的回调
     */
    @Nullable
    private MutableLiveData<Unit> permissionResultLiveData;

    // 应用安装广播
    private AppInstallReceiver appInstallReceiver;
    //锁屏消息来回跳转广播
    private LockScreenNotifyReceiver lockScreenReceiver;

    /**
     * Set to true on every return to the foreground; this class never sets it back to false, only
     * the public setter can.
     */
    private boolean pressedBG = false;

    /**
     * Requests operation events for the main weather page of the given area; when they arrive they
     * are handed to OperationEventViewModelKt.postEvents and a statistics event carrying the city
     * id is sent. It is called from pool threads in initDeviceAndPush and onBackToForeground.
     */
    @SuppressLint("CheckResult")
    public void requestMainVipEvent(AreaInfo currentArea) {
        // Captured once for the callback; a null area is reported as city "-1", for example a
        // first run where no current area is stored yet.
        int cityId = currentArea == null ? -1 : currentArea.cityId;
        OperationEventManager.getInstance().requestEventUpdate(currentArea, OperationEventPage.P_WEATHER_MAIN.getPageStr(), new OperationEventForJavaCallBack(currentArea, null) {
            @Override
            public void onUpdateComplete(@NotNull List<OperationEvent> operationEvents) {
                OperationEventViewModelKt.postEvents(operationEvents);
                // The statistics parameters are a one-entry map {"city": cityId}, built with an
                // anonymous HashMap initializer.
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_VIP_EVENT_OPERATION_LINK_UPDATE, new EventParams((new HashMap<String, String>() {{
                    put("city", String.valueOf(cityId));
                }})));
            }
        });

    }

    @SuppressLint("DefaultLocale")
    private void reportCreditOperation(int taskId) {
        ICreditApi api = APIManager.getLocal(ICreditApi.class);
        if (api != null) {
            api.opCredit(taskId);
        }
    }

    /**
     * A null intent is ignored; otherwise a fresh NotifyPushManager decides from the intent's
     * extras whether and where to jump, using the application context.
     */
    private void handleNotifyPushIntent(Intent intent) {
        if (intent != null) {
            NotifyPushManager notifyPushManager = new NotifyPushManager();
            notifyPushManager.doNotifyPushJump(AppDelegate.getAppContext(), intent);
        }
    }

    @SuppressLint("DefaultLocale")
    private void reportRequestShows() {
        EventManager.getInstance().notifEvent(EVENT_TAG.REQUEST_SHOWS);
    }

    /**
     * 接入第三方deep link模块
     */
    private void handleDeepLink(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null && uri.toString().contains("ids")) {
            String params = uri.getQuery();
            OpenPageFromOut openPageFromOut = new OpenPageFromOut(this.getApplicationContext());
            openPageFromOut.jumpToNewPageFromOut(params);
        }
        MJCallUpManager.getInstance().eventDeepLinkCall(intent);
    }

    /**
     * Sets the two flags that showTableScreenFragment consumes and resets; the mini-program flag
     * changes only when its extra is present, so a later intent without it keeps the earlier
     * value.
     */
    private void parseNotificationExtras(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra(KEY_RESTART_FROM_WXMINIPROGRAM)) {
            isFromWxMiniProgram = intent.getBooleanExtra(KEY_RESTART_FROM_WXMINIPROGRAM, false);
        }

        // A missing extra becomes "". The intent counts as coming from a notification when either
        // value is non-empty, for example push_type present with no pushParam gives true, and both
        // missing gives false.
        String pushCMD = intent.hasExtra("push_type") ? intent.getStringExtra("push_type") : "";
        String pushParam = intent.hasExtra("pushParam") ? intent.getStringExtra("pushParam") : "";

        if (TextUtils.isEmpty(pushCMD) && TextUtils.isEmpty(pushParam)) {
            isFromNotification = false;
        } else {
            isFromNotification = true;
        }
    }

    /**
     * Runs on a pool thread from initDeviceAndPush and reports widget, setting, device, avatar,
     * city, footprint and permission statistics. It returns when no user id is stored, and returns
     * when the stored day-of-month equals today's, so the reports go out at most once per day
     * value; the stored value is a day of month even though the preference names an hour.
     */
    private void reportDailyStats() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        String userId = processPrefer.getUserID();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SettingPrefer settingPrefer = SettingPrefer.getInstance();
        int today = currentDayOfMonth();
        int threadHour = settingPrefer.getLastRecordHour();
        if (today == threadHour) {
            return;
        }

        // The day is recorded before the reports are sent, so an exception further down does not
        // cause a second report on the same day.
        settingPrefer.setLastRecordHour(currentDayOfMonth());
        SettingNotificationPrefer notifyMsgSetting = SettingNotificationPrefer.getInstance();

        // Counts the installed widgets by size; null entries are skipped, and sizes outside the
        // four listed cases are not counted because the switch has no default.
        EWidgetSize[] mWidgetArr = MJAppWidgetProvider.getUsingWidgetArr();

        if (mWidgetArr.length > 0) {
            int num4x1 = 0, num4x2 = 0, num5x1 = 0, num5x2 = 0;
            for (int i = 0; i < mWidgetArr.length; i++) {
                if (mWidgetArr[i] != null) {
                    switch (mWidgetArr[i]) {
                        case ST_4x1:
                            num4x1++;
                            break;
                        case ST_4x2:
                            num4x2++;
                            break;
                        case ST_5x1:
                            num5x1++;
                            break;
                        case ST_5x2:
                            num5x2++;
                            break;
                    }
                }
            }
            // For a default skin the directory name is reduced to a letter: one containing
            // "ORG_WHITE" becomes "B", one containing "ORG_BLACK" becomes "C", any other default
            // skin "A"; a non-default skin is reported by its directory string as it is.
            String widgetStat = SkinShopPref.getsInstance().getCurrentSkinDir();
            if (SkinUtil.isDefaultSkin(widgetStat)) {
                if (widgetStat.toUpperCase().contains("ORG_WHITE")) {
                    widgetStat = "B";
                } else if (widgetStat.toUpperCase().contains("ORG_BLACK")) {
                    widgetStat = "C";
                } else {
                    widgetStat = "A";
                }
            }
            // Counts joined in the fixed order 4x1-4x2-5x1-5x2; for example two 4x2 widgets and
            // one 5x1 widget give "0-2-1-0". With no widgets at all only "0" is reported, without
            // properties.
            String extra = num4x1 + "-" + num4x2 + "-" + num5x1 + "-" + num5x2;
            JSONObject properties = EventParams.getProperty(widgetStat, extra);
            EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_PLUGIN_USE_SCALE, "1", properties);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_PLUGIN_USE_SCALE, "0");
        }
        // The notification switch is treated as off when NotifyPreference returns no instance.
        boolean isOpenNotify = false;
        NotifyPreference notifyPreference = NotifyPreference.getInstance(this);
        if (notifyPreference != null) {
            isOpenNotify = notifyPreference.getNotifySwitch();
        }
        DefaultPrefer pref = new DefaultPrefer();
        boolean isOpenAvatar = pref.getAvatarSwitch();

        // Each setting is reported as "1" or "0" through boolToFlag, one event per setting.
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_PUSH_TOTAL, boolToFlag(notifyMsgSetting.getNewMessageStat()));
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_ALERT, boolToFlag(notifyMsgSetting.getDisasterRemindStat()));
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_COMMENT, boolToFlag(notifyMsgSetting.getCommontStat()));
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_DND, boolToFlag(notifyMsgSetting.getNotDisturStat()));
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_ARTICLE, boolToFlag(notifyMsgSetting.getInformationStat()));
        WeatherScenePreference weatherScenePreference = new WeatherScenePreference();
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTINGS_ANIMATION, boolToFlag(weatherScenePreference.getSceneAnimEnable()));

        EventManager.getInstance().notifEvent(EVENT_TAG.SET_SUBSCRIBE_PUSH, boolToFlag(SettingNotificationPrefer.getInstance().getWeatherAlertStat()));
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY, boolToFlag(isOpenNotify));
        // "1" marks a low-end device; the properties carry screen width and height, the current
        // language, the device model and the SDK level.
        String lowEnd = DeviceTool.isLowEndDevice() ? "1" : "0";
        JSONObject extend = EventParams.getProperty(DeviceTool.getScreenWidth(), DeviceTool.getScreenHeight(), processPrefer.getCurrentLanguage(), Build.MODEL, String.valueOf(Build.VERSION.SDK_INT));
        EventManager.getInstance().notifEvent(EVENT_TAG.COMMON_VALUE, lowEnd, extend);

        // When the avatar is on, its id is attached as property1; a JSONException is only logged
        // and the event is still sent without that property.
        if (isOpenAvatar) {
            int maxAvatarId = pref.getAvatarId();
            JSONObject properties = new JSONObject();

            try {
                properties.put("property1", maxAvatarId);
            } catch (JSONException e) {
                MJLogger.e("MainActivity", e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_USE_SCALE, boolToFlag(isOpenAvatar), properties);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_USE_SCALE, boolToFlag(isOpenAvatar));
        }

        reportCityNum();

        // 统计足迹中的城市个数和新增足迹个数
        List<AreaInfo> footPrint = MJAreaManager.getFootPrintAreas();
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_FOOTPRINT_NUM_USE_SCALE, (footPrint == null ? 0 : footPrint.size()) + "");
        String num = MJAreaManager.getNewFootPrintAreasCount() + "";
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD_NEW_FOOTPRINT, num);

        DefaultPrefer prefer = new DefaultPrefer();
        if (prefer.getSettingFootPrint()) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_FOOTPRINT_CITY, "1");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_FOOTPRINT_CITY, "0");
        }

        IQuickSetingCase local = APIManager.getLocal(IQuickSetingCase.class);
        if (local != null) {
            local.reportEveryDay();
        }
        DataUsageHelper.deleteOldRecord();

        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_USE_SCALE, weatherScenePreference.getUsingThemeId());
        //发送版本标识
        {
            // Derives the version flag: "5" when needShowFloor() is true, otherwise "4" for the
            // icon style, otherwise "3". Without the A/B flag the icon style follows
            // isForceShowNewCard(); with it only card type 1 counts. For example, needShowFloor
            // false, A/B on and type 1 gives "4", while type 2 gives "3".
            boolean isIconStyle = false;
            boolean isNoFloorIcon = prefer.needShowFloor();

            if (!isNoFloorIcon) {
                if (!prefer.isNewCardAB()) {
                    isIconStyle = prefer.isForceShowNewCard();
                } else {
                    int needShowNewCardType = prefer.getNeedShowNewCardType();
                    if (needShowNewCardType == 1) {
                        isIconStyle = true;
                    }
                }
            }

            String version;
            if (isNoFloorIcon) {
                version = "5";
            } else if (isIconStyle) {
                version = "4";
            } else {
                version = "3";
            }

            EventManager.getInstance().notifEvent(EVENT_TAG.DISTINGUISH_VERSION, version);
        }
        reportNotificationPermission();
        DeviceIDManager.INSTANCE.eventXposed();
        // Sent only when the float-ball API exists, the version is supported and the server config
        // enables the ball; "0" is sent when overlays may be drawn and "1" when they may not.
        IFloatBallManager api = APIManager.getLocal(IFloatBallManager.class);
        if (api != null && api.isSupportedVersion()) {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            if (defaultPrefer.needShowFloatBallByServerConfig()) {
                boolean isOpen = (defaultPrefer.needShowFloatBallByServerConfig() && api.canDrawOverlays());
                if (isOpen) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_DESKTOPBALL_BALL_ON, "0");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_DESKTOPBALL_BALL_ON, "1");
                }
            }
        }
    }

    /**
     * 注册应用安装广播
     */
    private void registerAppInstallReceiver() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            MJLogger.d("zdxgdtload", "8.0一下不需要动态注册 " + "动态注册 ");
            return;
        }
        MJLogger.d("zdxgdtload", "AppInstallReceiver  动态注册 ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
        filter.addDataScheme("package");
        appInstallReceiver = new AppInstallReceiver();
        registerReceiver(appInstallReceiver, filter);
    }

    /**
     * Removes the splash fragment and finishes the switch to the main screen: status bar restored,
     * user guide checked, tab ads told the splash is gone, and SplashDismissEvent posted 500 ms
     * later. With no splash reference, or a splash already being removed or detached, it does
     * nothing.
     */
    private void removeTableFragment() {
        if (tableScreenFragment == null) {
            return;
        }
        if (tableScreenFragment.isRemoving() || tableScreenFragment.isDetached()) {
            return;
        }
        // A call from another thread is re-posted through MainHandler with no delay and handled
        // again on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            postRemoveTableFragment(0);
            return;
        }
        MJLogger.i("MainActivity", "removeTableFragment ");
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(tableScreenFragment);

            // Committing after the state has been saved throws IllegalStateException, so the
            // transaction is kept for onStart and tableScreenFragment stays set until then; a
            // later call in the same window replaces the stored transaction with a new one.
            if (stateSaved) {
                MJLogger.i("MainActivity", "removeTableFragment save pending Transaction");
                pendingTransaction = fragmentTransaction;
            } else {
                MJLogger.i("MainActivity", "removeTableFragment commitNow");
                fragmentTransaction.commit();
                tableScreenFragment = null;
            }
        } catch (IllegalStateException e) {
            MJLogger.e("MainActivity", e);
        }
        // The steps from here on run whether the removal was committed or only stored, and also
        // after a caught IllegalStateException.
        Bus.getInstance().post(new ShowLocationDialogInNeedEvent());

        // 恢复状态栏
        DeviceTool.setTransparentStatusBar(getWindow());
        if (Build.VERSION_CODES.KITKAT == Build.VERSION.SDK_INT) {
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        }
        showUserGuide();

        // 进行闪屏广告删除事件的处理
        MJLogger.d("zdxblock", "---removeTableFragment");
        TabAdRequestManager.INSTANCE.setTableScreenOnShow(false);

        // This Handler is created on the main thread, as the looper check above guarantees, and is
        // separate from MainHandler.
        new Handler().postDelayed(() -> {
            Bus.getInstance().post(new SplashDismissEvent());
        }, 500);
    }

    /**
     * The message goes through MainHandler, whose handleMessage calls removeTableFragment on the
     * main looper after the given delay in milliseconds.
     */
    private void postRemoveTableFragment(int delay) {
        ensureHandler();
        handler.sendMessageDelayed(handler.obtainMessage(REMOVE_TABLE), delay);
    }

    /**
     * Fetches the dynamic client configuration, but only after the agreement was accepted and only
     * while connected. Without a device id it registers the device first and runs the config
     * request in the registration callback, which also passes the result to EventWriterImpl. Both
     * flags are passed through unchanged to dealConfigBusiness.
     */
    private void loadDeviceConfig(final boolean isAsyncCache, final boolean forceUpdateConfig) {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        if (!defaultPrefer.getHasMainDialogAgreementAgreed()) {
            return;
        }
        if (new ProcessPrefer().disableXposed()) {
            XHelper.tryDisableXposed();
        }
        if (DeviceTool.isConnected()) {

            if (DeviceIDManager.INSTANCE.hasDeviceID()) {
                DynamicConfigManager dynamicConfigManager = new DynamicConfigManager();
                // 客户端配置接口
                dynamicConfigManager.dealConfigBusiness(isAsyncCache, forceUpdateConfig);
            } else {
                DeviceIDManager.INSTANCE.registerDevice(b -> {
                    DynamicConfigManager dynamicConfigManager = new DynamicConfigManager();
                    // 客户端配置接口
                    dynamicConfigManager.dealConfigBusiness(isAsyncCache, forceUpdateConfig);

                    EventWriterImpl.getInstance().onRegisterDone(b);
                }, false);
            }
        }
    }

    /**
     * isFromLogin is true after a login event and false after a connectivity change; nothing
     * happens when no ICreditApi is registered.
     */
    private void requestCreditTask(boolean isFromLogin) {
        ICreditApi creditControl = APIManager.getLocal(ICreditApi.class);
        if (null != creditControl) {
            creditControl.requestTask(isFromLogin);
        }
    }

    /**
     * Requests splash ads only after the agreement was accepted, and only when this is not the
     * first run and no tutorial is due. The network request returns a session id at once, which is
     * given to the splash fragment; its callbacks later deliver the ad or record a failure. For
     * non-VIP users a cached splash is also read from the database in the background. The
     * screen-lock flags at the end are reset in every case past the agreement check.
     */
    private void showSplashAd(final boolean isFromNotification) {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        if (!defaultPrefer.getHasMainDialogAgreementAgreed()) {
            return;
        }
        // On a first run, or while the tutorial is pending, no ad is requested at all, and only
        // the two flags at the end are reset.
        if (!firstRun && !(CommonData.NEED_TUTORIAL && NoviceTutorialManager.getInstance().isNeedShow())) {
            // The switch statistic uses AccountProvider's VIP state, while the cached-ad branch
            // below uses ProcessPrefer's.
            if (!AccountProvider.getInstance().getIsVip()) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_SPLASH_AD_SW, "1");
            }

            MJLogger.v("AdSplashRequestCallback", " 请求网络splash ");
            // 同时在这里先请求开屏广告
            MojiAdRequest request = new MojiAdRequest(this);
            String sessionId = request.getSplashAdInfo(new AdSplashRequestCallback() {
                @Override
                public void onFailed(ERROR_CODE error, String sessionId) {
                    if (error != null) {
                        MJLogger.i("AdSplashRequestCallback", error.name());
                    }
                    // The callbacks read the field when they run, so the ad goes to whichever
                    // splash fragment is current by then, and is dropped if the splash was already
                    // removed.
                    if (tableScreenFragment != null) {
                        tableScreenFragment.setSessionId(sessionId);
                    }
                    // Each failure type goes to its own statistic; errors other than these three
                    // are only logged.
                    if (error == ERROR_CODE.TIMEOUT) {
                        AdStatistics.getInstance().requestSplashAdTimeOut(sessionId);
                    } else if (error == ERROR_CODE.SOCKET_FAIL) {
                        AdStatistics.getInstance().requestSplashAdFail(sessionId);
                    } else if (error == ERROR_CODE.NODATA) {
                        AdStatistics.getInstance().noSplashAdData(sessionId);
                    }
                }

                @Override
                public void onSuccess(AdMojiSplash splashAd, String sessionId) {
                    try {
                        if (tableScreenFragment != null) {
                            MJLogger.v("AdSplashRequestCallback", " setSplashAdControl 网络请求广告成功 isFromNitification--  " + isFromNotification);
                            tableScreenFragment.setSpalshAdInfo(splashAd, sessionId, isFromNotification);
                        }
                    } catch (Exception e) {
                        MJLogger.e("MainActivity", e);
                    }
                }
            });
            // showTableScreenFragment assigns the new fragment before calling this method, so the
            // session id reaches the fragment that is about to be added.
            if (tableScreenFragment != null) {
                tableScreenFragment.setSessionId(sessionId);
            }

            MJLogger.v("zdxvip", " mainactivity  isvip " + new ProcessPrefer().getIsVip());
            if (!new ProcessPrefer().getIsVip()) {
                MJAsyncTask<Void, Void, AdMojiSplash> localSplashAdTask = new MJAsyncTask<Void, Void, AdMojiSplash>(ThreadPriority.NORMAL) {
                    @Override
                    protected AdMojiSplash doInBackground(Void... params) {
                        // 开屏缓存
                        SplashDbManager splashDbManager = new SplashDbManager();
                        // The database is read on the background thread; a null row leaves the
                        // result null, and onPostExecute still passes that null to the fragment.
                        AdSplash adSplashAfterFormat = splashDbManager.getData();

                        AdMojiSplash mojiSplashSelf = null;
                        if (adSplashAfterFormat != null) {
                            mojiSplashSelf = new AdMojiSplash();
                            mojiSplashSelf.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                            mojiSplashSelf.mojiSpalsh = adSplashAfterFormat;
                        }
                        return mojiSplashSelf;
                    }


                    @Override
                    protected void onPostExecute(AdMojiSplash adMojiSplash) {
                        super.onPostExecute(adMojiSplash);
                        if (tableScreenFragment != null) {
                            MJLogger.v("AdSplashRequestCallback", " setSplashAdControl 本地请求广告成功 isFromNitification--  " + isFromNotification);
                            tableScreenFragment.setSpalshLocalAdInfo(adMojiSplash, isFromNotification);
                        }
                    }
                };
                localSplashAdTask.execute(ThreadType.NORMAL_THREAD);
            }

            // 请求锁屏广告
            MojiAdRequest mojiAdRequest = new MojiAdRequest(this);

            mojiAdRequest.getScreenLockAd();
        }
        // Reached whether or not ads were requested, so every splash showing clears the
        // screen-lock-ad flag and the from-background tag.
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        mojiAdPreference.setScreenLockAdShowing(false);
        new ProcessPrefer().setSplashFromBackgroundTag(false);
    }

    /**
     * 显示主通加载Fragment
     *
     * @param replace 是否替换
     */
    private void showMainFragment(boolean replace) {
        MJLogger.i("MainActivity", "showMainFragment replace:" + replace);
        ensureHandler();
        // View pre-creation and the channel SDK start are put off by 6 seconds, keeping them out
        // of the first screen's work. Pending callbacks are removed in onDestroy, so this does not
        // run once the activity is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟预加载主页View
                CacheViewControlManager.getInstance().preCreateViewControlInstance(MainActivity.this);
                // 初始化渠道接口
                initChannelSdk();
            }
        }, 6000);

        FootStepManager.getInstance().addFootStepListener();
        // 初始化设备信息和推送
        initDeviceAndPush();
        Intent intent = getIntent();

        // replace on the content container removes every fragment attached there, including a
        // splash fragment that is still present, not only the old main fragment.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment mainFragment = new MainFragment();
        if (replace) {
            Fragment current = fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (current != null) {
                fragmentTransaction.remove(current);
            }
            fragmentTransaction.replace(android.R.id.content, mainFragment, MAIN_FRAGMENT);
        } else {
            fragmentTransaction.add(android.R.id.content, mainFragment, MAIN_FRAGMENT);
        }

        // executePendingTransactions makes the new fragment findable by tag right away, which
        // handleIntentOnShow and the tab lookup below depend on; commitAllowingStateLoss avoids an
        // exception when called after the state was saved.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        handleIntentOnShow(intent);

        // Reads the activity's current intent; after onNewIntent that is still the launch intent,
        // because setIntent is never called in this class.
        if (intent.getBooleanExtra(KEY_SELECT_TAB_LIVE, false)) {
            MainFragment main = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (main != null) {
                main.setSelectTabLive();
            }
        }

        mainFragmentShown = true;
    }

    /**
     * Offers to add a located city. It shows only when the SDK level passes isAboveLollipop,
     * location permission is granted, fewer than 9 areas exist, and either the app version changed
     * or more than 30 days passed since the last prompt. For example, same version, last prompt 31
     * days ago, 3 areas and permission granted shows the dialog. The version and timestamp are
     * saved before showing, so the dialog is not offered again until one of those conditions holds
     * anew.
     */
    private void showQuickAddAreaDialog() {
        int currentVersionCode = DeviceTool.getAppVersionCode();

        boolean versionChanged = currentVersionCode != SettingPrefer.getInstance().getPreAppVersion();
        DefaultPrefer prefer = new DefaultPrefer();
        boolean hasLongTimeNoAdd = (System.currentTimeMillis() - prefer.getMainAddLocationTimestamp()) > TimeUnit.DAYS.toMillis(30);
        if (!isAboveLollipop() || (!versionChanged && !hasLongTimeNoAdd) || !hasLocationPermission() || areaList.size() >= 9) {
            return;
        }
        if (versionChanged) {
            SettingPrefer.getInstance().setAppVersion(currentVersionCode);
        }
        prefer.setMainAddLocationTimestamp(System.currentTimeMillis());
        if (quickAddDialog != null && quickAddDialog.isShowing()) {
            quickAddDialog.dismiss();
        }
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_request_add_location_area, null);

        View cancel = view.findViewById(R.id.negative);
        View ok = view.findViewById(R.id.positive);

        final MJDialog dlg = new MJDialogCustomControl.Builder(this).customView(view).build();

        // Confirming adds a fresh AreaInfo marked isLocation through postAddAreaEvent, which uses
        // cached weather or fetches it first.
        ok.setOnClickListener(clickedView -> {
            AreaManagePrefer.getInstance().setHasMovedLocation(false);
            dlg.dismiss();
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.isLocation = true;
            postAddAreaEvent(areaInfo);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ADDPLACETIPSADD_CK);
        });

        cancel.setOnClickListener(clickedView -> {
            dlg.dismiss();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ADDPLACETIPSCANCEL_CK);
        });
        // The dismiss listener clears the tab-ad flag whether the dialog was closed by confirm or
        // cancel; the flag is set to true after show below.
        dlg.setOnDismissListener(dialogInterface -> {
            MJLogger.d("AdTab", "onDismiss");
            TabAdRequestManager.INSTANCE.setShowQuickAddAreaDialog(false);
        });

        dlg.setCanceledOnTouchOutside(false);
        quickAddDialog = dlg;
        dlg.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ADDPLACETIPS_SW);

        Bus.getInstance().post(new OtherWeatherDialogEvent());

        MJLogger.d("AdTab", "onShow()");
        TabAdRequestManager.INSTANCE.setShowQuickAddAreaDialog(true);

        reportRequestShows();
    }

    /**
     * Shows the scroll guide only when it was never clicked, the scroll flag is 0, the weather tab
     * is current and the start drawer is closed, and then returns. Otherwise a flag of 1 is reset
     * to 0 once no tutorial is due, so a later call can show the guide. It is called after the
     * splash is removed and on focus gain when the splash is not on top.
     */
    private void showUserGuide() {
        UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
        int isScorllWeather = new ProcessPrefer().isScrollWeather();
        MJLogger.i("MainActivity", "showUserGuide :" + isScorllWeather);
        if (this.fragmentManager != null) {
            MainFragment mainFragment = (MainFragment) this.fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (!userGuidePrefence.getClickedWeatherScroll() && 0 == isScorllWeather && mainFragment != null && mainFragment.getCurrentTab() == TAB_TYPE.WEATHER_TAB
                    && !mainFragment.getDrawerLayout().isDrawerVisible(Gravity.START)) {
                GuideShowManager.showMainScrollGuideView(this);
                return;
            }
        }
        if (1 == isScorllWeather && !NoviceTutorialManager.getInstance().isNeedShow()) {
            new ProcessPrefer().setIsScrollWeather(0);
        }
    }

    /**
     * Calendar.DATE is the day of the month in the default time zone, a value from 1 to 31; both
     * daily checks in this class compare only this number.
     */
    private int currentDayOfMonth() {
        long curr = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(curr);
        return c.get(Calendar.DATE);
    }

    /**
     * Skipped at or below API 26, where the receiver was never registered, matching
     * registerAppInstallReceiver.
     */
    private void unregisterAppInstallReceiver() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            MJLogger.d("zdxgdtload", "8.0一下不需要动态注册 " + "动态注册 ");
            return;
        }
        MJLogger.d("zdxgdtload", "AppInstallReceiver  动态销毁 ");
        unregisterReceiver(appInstallReceiver);
    }

    /**
     * Does nothing when the main fragment has not been added yet.
     */
    final void refreshFrontTopView(AreaInfo areaInfo) {
        MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (mainFragment != null) {
            mainFragment.updateFrontTopView(areaInfo);
        }
    }

    /**
     * Turns weather data into a stored located area: city name from the weather detail, or the
     * localized "location" string when that name is empty; index 0; city id cast from the detail;
     * timestamp as a millisecond string. The area is stored and made current, an AddCityEvent is
     * posted and the main fragment is refreshed. Missing weather or detail only shows the failure
     * toast.
     */
    private void addLocationArea(AreaInfo areaInfo, Weather weather) {
        if (weather == null || weather.mDetail == null) {
            ToastTool.showToast(R.string.toast_add_location_city_failure);
            return;
        }
        if (!TextUtils.isEmpty(weather.mDetail.mCityName)) {
            areaInfo.cityName = weather.mDetail.mCityName;
        } else {
            areaInfo.cityName = AppDelegate.getAppContext().getString(com.dradenix.areamanagement.R.string.location);
        }
        areaInfo.city_index = 0;
        areaInfo.cityId = (int) weather.mDetail.mCityId;
        areaInfo.streetName = weather.mDetail.mStreetName;
        areaInfo.timestamp = System.currentTimeMillis() + "";
        MJAreaManager.addAreaSetCurrent(areaInfo);

        Bus.getInstance().post(new AddCityEvent(0, areaInfo, areaInfo.cityName));
        updateCurrentCity();
        ToastTool.showToast(R.string.toast_add_location_city);
    }

    /**
     * 统计所有权限状况, 统计事件
     */
    private void reportPermissions() {

        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                DefaultPrefer defaultPrefer = new DefaultPrefer();
                long timeStamp = System.currentTimeMillis();
                long lastReportUseTime = defaultPrefer.getLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, 0);
                boolean reportHasUse = false;
                // The next report time is set to the following UTC day boundary: with timeStamp =
                // 129600000 (1.5 days in ms), 129600000 / 86400000 = 1, plus 1 gives 2, so
                // 172800000 is stored. A missing stored value reads as 0, so the first run always
                // reports.
                if (timeStamp > lastReportUseTime) {
                    defaultPrefer.setLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, (timeStamp / (86400 * 1000) + 1) * (86400 * 1000));
                    reportHasUse = true;
                }
                boolean hasMac = true;

                String macAddress = DeviceTool.getMacAdress();
                // An empty value or the fixed address literal shown counts as no MAC.
                if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
                    hasMac = false;
                }
                boolean hasFile = EasyPermissions.hasPermissions(MainActivity.this.getApplicationContext(), PermissionGroupCompat.STORAGE_GROUP);
                boolean hasIMEI = EasyPermissions.hasPermissions(MainActivity.this.getApplicationContext(), TableScreenFragment.PHONE_GROUP);
                boolean hasGPS = EasyPermissions.hasPermissions(MainActivity.this.getApplicationContext(), TableScreenFragment.LOCATION_GROUP);
                // The stored values default to the current ones, so a value never stored does not
                // count as a change.
                boolean lastMacPermission = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, hasMac);
                boolean lastFilePermission = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, hasFile);
                boolean lastIMEIPermission = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_PHONE, hasIMEI);
                boolean lastGPSPermission = defaultPrefer.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, hasGPS);


                if (reportHasUse || hasMac != lastMacPermission || hasFile != lastFilePermission || hasIMEI != lastIMEIPermission || hasGPS != lastGPSPermission) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_GPS, boolToFlag(hasGPS));
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_IMEI, boolToFlag(hasIMEI));
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_FILE, boolToFlag(hasFile));
                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_MAC, boolToFlag(hasMac));

                    // SUPPORTED_ABIS from API 21 on, the two legacy fields before; Arrays.toString
                    // yields a form such as "[arm64-v8a, armeabi-v7a]".
                    String[] abi;
                    if (Build.VERSION.SDK_INT >= 21) {
                        abi = Build.SUPPORTED_ABIS;
                    } else {
                        abi = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                    }

                    EventManager.getInstance().notifEvent(EVENT_TAG.SET_ABI, Arrays.toString(abi));
                    int level = YearClass.get(AppDelegate.getAppContext());
                    String levelStr = level + "";
                    EventManager.getInstance().notifEvent(EVENT_TAG2.SET_DEVICE_YEAR, levelStr);

                    defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, hasMac);
                    defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, hasFile);
                    defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_PHONE, hasIMEI);
                    defaultPrefer.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, hasGPS);
                }
            }
        }, ThreadType.EVENT, ThreadPriority.NORMAL);
    }

    /**
     * With true it returns whether JCVideoPlayer handled the back press; with false, as onResume
     * uses it, it calls goPlayFullVideo and always returns false.
     */
    private boolean handleVideoBack(boolean isOnBackPress) {
        if(isOnBackPress)
            return JCVideoPlayer.backPress();
        else
            JCVideoPlayer.goPlayFullVideo();
        return false;
    }

    /**
     * On an IO thread, and under AvatarImageUtil.LOCK so other avatar file work using that lock is
     * serialized with it: the Mona resources are copied, low-end devices also download the static
     * Mona, and missing avatar files are reset and checked again, with a download only if the
     * files are still missing after the reset.
     */
    private void checkAvatarFiles() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                MJLogger.d("--avatar", "AvatarCheckThread start");
                synchronized (AvatarImageUtil.LOCK) {
                    boolean isMonaCopied = AvatarImageUtil.copyMona(MainActivity.this);
                    if (DeviceTool.isLowEndDevice()) {
                        AvatarImageUtil.downloadStaticMona(isMonaCopied);
                    }
                    if (AvatarImageUtil.isAvatarFileNotExisted()) {
                        AvatarImageUtil.resetAvatarData();
                        if (AvatarImageUtil.isAvatarFileNotExisted()) {
                            AvatarImageUtil.spliteDownloadPic(AvatarImageUtil.getAvatarConfigFilePath());
                        }
                    }
                }
                MJLogger.d("--avatar", "AvatarCheckThread done");
            }
        }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
    }

    /**
     * Reads a coupon from the clipboard when the app enters the foreground. couponHelper must
     * exist before GetClipBoardContent runs, since that method calls it once text is present. A
     * found coupon empties the clipboard, so the same text is not processed again on the next
     * return, and is checked against the top activity, or this one when the stack is empty.
     */
    private void checkClipboardCoupon() {
        if (couponHelper == null) {
            couponHelper = new CouponHelper();
        }
        String clipboard = GetClipBoardContent();
        if (!TextUtils.isEmpty(clipboard)) {
            if (null != clipboardManager) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
            }
            Activity activity = MJActivityStack.getInstance().peekTopActivity();
            if (activity == null) {
                activity = this;
            }
            couponHelper.checkCoupon(activity, clipboard, new CouponHelper.ChangeTabListener() {
                @Override
                public void changeToMeTab() {
                    // 延迟切换到我的tab
                    ensureHandler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainFragment main = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
                            if (main != null) {
                                main.setSelectTabMe();
                            }
                        }

                    }, 300);
                }
            });
        }
    }

    /**
     * Returns "" when there is no clipboard service, no primary clip, or the first item has no
     * text; otherwise the clip text is reduced by couponHelper.getMJCoupon, which therefore has to
     * be set beforehand.
     */
    public String GetClipBoardContent() {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String clipBoradContent = "";
        if (null != clipboardManager && clipboardManager.getPrimaryClip() != null) {
            CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            // 非文本内容(如图片、链接)没有文字
            if (clipText != null) {
                clipBoradContent = clipText.toString();
            }
        }
        if (TextUtils.isEmpty(clipBoradContent)) {
            return "";
        }
        return couponHelper.getMJCoupon(clipBoradContent);
    }

    /**
     * Lazy creation; every method here that posts to handler calls this first.
     */
    private void ensureHandler() {
        if (handler == null) {
            handler = new MainHandler(this);
        }
    }

    /**
     * Refreshes the logged-in user's profile. It returns when the user is not logged in, and also
     * when isRequest is false and the check already ran on today's day of month. initDeviceAndPush
     * forces it with true; the return to the foreground uses false.
     */
    private void checkVipInfo(final boolean isRequest) {
        final SettingPrefer settingPrefer = SettingPrefer.getInstance();
        final int currTime = currentDayOfMonth();
        int lastCheckTime = settingPrefer.getLastVipRequestHour();
        if ((!isRequest && currTime == lastCheckTime) || !AccountProvider.getInstance().isLogin()) {
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_VIP_USER_UPDATE);
        AccountApi api = new AccountApi();
        ProcessPrefer processPrefer = new ProcessPrefer();
        String token = processPrefer.getAccessToken();
        api.getInfo(1, "", token, new MJHttpCallback<UserInfoEntity>() {
            @Override
            protected void onFailed(MJException e) {
                MJLogger.i("MainActivity", "checkVipConfig:" + e.toString());
            }

            @Override
            protected void onSuccess(UserInfoEntity model) {
                // An empty or "0" sns_id is handled as a closed account: analytics profile signed
                // off, account and credit logged out, push info synced, both login-type keys set
                // to -1, a logout event posted and a toast shown on the UI thread, since the
                // callback may not run there.
                if (TextUtils.isEmpty(model.sns_id) || ("0").equals(model.sns_id)) {
                    MobclickAgent.onProfileSignOff();
                    AccountProvider.getInstance().logout(AppDelegate.getAppContext());
                    CreditTaskHelper.doLogOut(AppDelegate.getAppContext());
                    PushInfoSynchronous pushInfoSynchronous = new PushInfoSynchronous();
                    pushInfoSynchronous.syncAllPushInfo();
                    new DefaultPrefer().setInt(new LoginTypeKey(), -1);
                    new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.LOGIN_TYPE, -1);
                    Bus.getInstance().postEvent("eventLogoutSuccess", new BusEventCommon.LogoutSuccessEvent(new BusEventCommon.BusEventStringData("")));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showToast(R.string.account_has_close);
                        }
                    });
                }
                // Runs after the closed-account branch too: the returned profile is saved and
                // today's day is stored as the last check.
                UserInfo user = AccountUtils.warpUserInfoForDB(model);
                UserInfoSQLiteManager.getInstance(MainActivity.this).saveUserInfo(user);
                settingPrefer.setLastVipRequestHour(currTime);
                MJLogger.i("MainActivity", "checkVipConfig:" + user.toString());
            }
        });
    }

    /**
     * On low-end devices the scene animation setting is forced off at each start; other devices
     * keep the stored value.
     */
    private void disableSceneAnimOnLowEnd() {
        if (DeviceTool.isLowEndDevice()) {
            WeatherScenePreference weatherScenePreference = new WeatherScenePreference();
            weatherScenePreference.setSceneAnimEnable(false);
        }
    }

    /**
     * Both return false; in this class the agreement is checked by showSplashAd and
     * loadDeviceConfig, and permission results arrive through processPermission.
     */
    @Override
    protected boolean checkAgreement() {
        return false;
    }

    @Override
    protected boolean checkPermission() {
        return false;
    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCurrentActivityNeedEvent = true;
        MJLogger.i("MainActivity", "onCreate ");
        super.onCreate(savedInstanceState);
        firstRun = isFirstRun();
        sOnCreateTime = System.currentTimeMillis();
        // Removing the window background leaves all drawing to the fragments in the content
        // container.
        getWindow().setBackgroundDrawable(null);
        startBackgroundServices();
        mISwitchFrontAndBack = this;
        fragmentManager = getSupportFragmentManager();
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        if (firstRun) {
            mojiAdPreference.saveAppFirstRunTime();
        }
        mojiAdPreference.setIsFirstStart(true);
        DefaultPrefer prefer = new DefaultPrefer();
        // The foreground-to-background timestamp starts at the creation time.
        prefer.setLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND, sOnCreateTime);
        SilentCityManager.instance().setFirstRun(firstRun);
        areaList.addAll(getAllAreasOrEmpty());
        // On a first run, or with no stored areas, the main fragment is added later by
        // processPermission or by an activity result instead.
        if (!firstRun && !areaList.isEmpty()) {
            showMainFragment(false);
        }
        //解析启动Intent中的推送信息
        parseNotificationExtras(getIntent());
        showTableScreenFragment(firstRun);
        //全屏显示
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            if (window != null) {
                // Immersive fullscreen while the splash is up; removeTableFragment sets the
                // transparent status bar again.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
        // 新增应用安装广播
        registerAppInstallReceiver();

        //监听锁屏消息来回跳转的广播
        lockScreenReceiver = new LockScreenNotifyReceiver();
        lockScreenReceiver.register(this);
    }

    /**
     * 初始化后台耗时操作和主线程无关
     */
    private void startBackgroundServices() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                disableSceneAnimOnLowEnd();

                try {
                    startService(new Intent(MainActivity.this, MJAdService.class));
                } catch (Throwable e) {
                    MJLogger.e("MainActivity", e);
                }

                try {
                    //更新头部背景图
                    AddAreaFragment.initHeadBg();
                } catch (Throwable e) {
                    MJLogger.e("MainActivity", e);
                }

                MJLogger.d("MainActivity", "run account_sync_interval " + getResources().getInteger(R.integer.account_sync_interval));
                // A stored channel equal to "5599" selects the *_mi interval resources; any other
                // value, including the "4999" default when none is stored, selects the normal
                // ones. Job scheduling is done only from Lollipop on.
                if ("5599".equals(new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"))) {
                    SyncUtils.CreateSyncAccount(MainActivity.this, getResources().getInteger(R.integer.account_sync_interval_mi));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        JobSchedulerService.scheduleDaemon(MainActivity.this, getResources().getInteger(R.integer.job_scheduler_interval_mi));
                    }
                } else {
                    SyncUtils.CreateSyncAccount(MainActivity.this, getResources().getInteger(R.integer.account_sync_interval));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        JobSchedulerService.scheduleDaemon(MainActivity.this, getResources().getInteger(R.integer.job_scheduler_interval));
                    }
                }
                WeatherPushTimeUpdater updater = WeatherPushTimeUpdater.getInstance();
                updater.updateMorningNightPushTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * 初始化渠道接口
     */
    private void initChannelSdk() {
        String androidId = null;
        try {
            androidId = Build.SERIAL;
        } catch (Exception e) {
            //获取序列号可能抛出异常
            MJLogger.e("MainActivity", e);
        }
        if (TextUtils.isEmpty(androidId))
            androidId = DeviceTool.getAndroidID();

        String channelId = "";
        try {
            ProcessPrefer prefer = new ProcessPrefer();
            channelId = prefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
            Qt.init(getApplication(), channelId, androidId, null);
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }
    }

    /**
     * Intent handling is limited to the deep-link check; both handleLaunchIntent and
     * handleIntentOnShow go through here.
     */
    private void dispatchIntent(Intent intent) {
        handleDeepLink(intent);
    }


    /**
     * 是否是第一次启动应用
     */
    private boolean isFirstRun() {
        BasePreferences defaultPrefer = new DefaultPrefer();
        boolean isFirst = defaultPrefer.getInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 0) == 0;
        if (isFirst) {
            defaultPrefer.setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        }

        return isFirst;
    }

    /**
     * True only from API level 22 upward; level 21 itself gives false.
     */
    private static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > 21;
    }

    /**
     * Compares year, month and day of month of the given date with now, in the default time zone;
     * onBackToForeground passes the last config request time.
     */
    private boolean isSameDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendarToFore = Calendar.getInstance();
        calendar.setTime(new Date());
        calendarToFore.setTime(date);
        if (calendar.get(Calendar.YEAR) == calendarToFore.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == calendarToFore.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == calendarToFore.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }

        return false;
    }

    /**
     * Its request code has no branch of its own in onActivityResult, so only the splash-removal
     * result codes and the bus broadcast apply to its result.
     */
    private void openAddAreaActivity() {
        Intent intent = new Intent(this, AddAreaActivity.class);
        startActivityForResult(intent, RESULT_ADD_AREA);
        this.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
        PatchedToast.makeText(getApplicationContext(), "请添加城市", Toast.LENGTH_SHORT).show();
    }

    /**
     * Its result reloads areaList in onActivityResult, and a result code of 1001 finishes this
     * activity.
     */
    private void openFirstRunAddArea() {
        Intent intent = new Intent(this, AddAreaFirstRunActivity.class);
        intent.putExtra(KEY_IS_FIRST_RUN, firstRun);
        startActivityForResult(intent, RESULT_ADD_CITY);
    }

    /**
     * Opens the system details page for this package. Any previous LiveData observer is removed
     * before a new one is created, so only one callback waits for the RESULT_PERMISSION result;
     * onActivityResult sets the value, and the observer shows the splash again without the
     * first-run flag.
     */
    private void openAppSettings() {
        try {
            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appIntent.setData(Uri.parse("package:" + getPackageName()));
            if (permissionResultLiveData != null) {
                permissionResultLiveData.removeObservers(this);
            }
            permissionResultLiveData = new MutableLiveData<>();
            permissionResultLiveData.observe(this, (Observer<Unit>) unit -> {
                MJLogger.i("MainActivity", "onActivityResult after setting permission");
                showTableScreenFragment(false);
            });
            startActivityForResult(appIntent, RESULT_PERMISSION);
        } catch (ActivityNotFoundException e) {
            MJLogger.e("MainActivity", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MJLogger.i("MainActivity", "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (resultCode == RESULT_REMOVE_SPLASH || resultCode == RESULT_REMOVE_TABLE_BLACK) {
            MJLogger.i("MainActivity", "onActivityResult remove splash");
            removeTableFragment();
            if (showMainOnResult) {
                showMainFragment(true);
            }
        }
        if ((requestCode == RESULT_ADD_CITY || requestCode == RESULT_SHOW_TUTORIAL) && resultCode == RESULT_REMOVE_TABLE_BLACK) {
            MJLogger.i("MainActivity", "onActivityResult start tutorial selected activity");
            MJRouter.getInstance().build("member/main").start();
        }

        // The deferred quick-add dialog appears once the tutorial returns normally; a black-table
        // result goes to the member page instead and leaves pendingQuickAdd set.
        if (RESULT_SHOW_TUTORIAL == requestCode && RESULT_REMOVE_TABLE_BLACK != resultCode && pendingQuickAdd) {
            pendingQuickAdd = false;
            showQuickAddAreaDialog();
        }
        // 处理授权回呼
        if (requestCode == RESULT_PERMISSION) {
            if (permissionResultLiveData != null) {
                permissionResultLiveData.setValue(Unit.INSTANCE);
            }
        } else if (requestCode == RESULT_ADD_CITY) {
            MJLogger.i("MainActivity", "onActivityResult after add city refresh city list");
            // The list is reloaded from the stored areas.
            areaList.clear();
            areaList.addAll(getAllAreasOrEmpty());
            if (resultCode == 1001) {
                finish();
            }
        }
        // 统一处理activity result事件，直接通过bus发送出去即可
        try {
            Bundle args = new Bundle(3);
            args.putInt("requestCode", requestCode);
            args.putInt("resultCode", resultCode);
            args.putParcelable("data", data);

            Bus.getInstance().post("eventWeiboOnActivityForResult", args);
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }
    }

    /**
     * Never returns null: a null from MJAreaManager becomes a new empty list.
     */
    private List<AreaInfo> getAllAreasOrEmpty() {
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        return areas == null ? new ArrayList<>() : areas;
    }

    private boolean hasLocationArea() {
        return MJAreaManager.hasLocationArea();
    }

    /**
     * Uses the splash fragment's location permission group, the same one reportPermissions checks.
     */
    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(getApplicationContext(), TableScreenFragment.LOCATION_GROUP);
    }

    @SuppressLint("SdCardPath")
    private void createMojiDirs() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                File mFile = FileTool.getMojiDir(MainActivity.this);
                if (mFile == null) {
                    return;
                }
                if (!mFile.exists()) {
                    if (!mFile.mkdirs()) {
                        return;
                    }
                }
                try {
                    File nmfile = new File(mFile, ".nomedia");
                    if (!nmfile.exists()) {
                        if (!nmfile.createNewFile()) {
                            MJLogger.e("MainActivity", "crate .nomedia file failed");
                        }
                    }
                    File filesDir = FileTool.getFilesDir(MainActivity.this, null);
                    if (filesDir != null) {
                        // 增加.nomedia文件用于屏蔽媒体扫描
                        nmfile = new File(filesDir, ".nomedia");
                        if (!nmfile.exists()) {
                            if (!nmfile.createNewFile()) {
                                MJLogger.e("MainActivity", "crate .nomedia file failed");
                            }
                        }
                    }

                    File logFolder = new File(FilePathUtil.getLogPath());
                    if (!logFolder.exists()) {
                        if (!logFolder.mkdirs()) {
                            MJLogger.e("MainActivity", "create log folder failed");
                        }
                    }
                } catch (Exception e) {
                    MJLogger.e("MainActivity", e);
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        MJLogger.i("MainActivity", "onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        MJLogger.i("MainActivity", "onStart");
        stateSaved = false;
        if (pendingTransaction != null) {
            MJLogger.i("MainActivity", "onStart execute PendingTransaction");
            try {
                pendingTransaction.commit();
                fragmentManager.executePendingTransactions();
                tableScreenFragment = null;
            } catch (IllegalStateException e) {
                MJLogger.e("MainActivity", e);
            }
            pendingTransaction = null;
        }
        languageChanged = false;
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }
        IFloatBallManager api = APIManager.getLocal(IFloatBallManager.class);
        if (api != null) {
            api.showIfAvailable(true);
        }
        MJLogger.v("zdxtest", "  onresume---1111  "
                + isFromWxMiniProgram + "  isFromNotification--   " + isFromNotification);

        if (MeizuTool.isMeizu()) {
            MeizuTool.hide(getWindow().getDecorView());
        }
        handleVideoBack(false);
        // Ad refreshes requested by the VIP and free-ad events while away are applied here; the
        // flag is cleared even when the main fragment is absent.
        if (adUpdatePending) {
            // 广告数据更新
            MainFragment main = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (main != null) {
                main.updateAllFragmentAd();
            }
        }
        adUpdatePending = false;

        if(skipFirstResume){
            skipFirstResume = false;
        }else{
            // 通知动效卡片 处于回退状态
            MJLogger.v("zdxnative", "  -------que checkAndChangeAdCardVideoState post event bus   " );
            EventBus.getDefault().post(new AvatarAdCardResumeEvent());
        }

    }

    @Override
    protected void onStop() {
        stateSaved = true;
        super.onStop();
        MJLogger.i("MainActivity", "onStop");
        AvatarWindowManager.getInstance().stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MJLogger.i("MainActivity", "onRestart ");
        if (AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever() == 0) {
            Fragment fragment = null;
            if (this.fragmentManager != null) {
                fragment = this.fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
            }
            if (fragment != null && fragment.isVisible()) {
                return;
            }
            restartPending = true;
            showTableScreenFragment(firstRun);
        } else {
            updateCurrentCity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MJLogger.i("MainActivity", "onNewIntent ");
        if (AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever() == 0) {
            Fragment fragment = null;
            if (this.fragmentManager != null) {
                fragment = this.fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
            }
            if (fragment != null && fragment.isVisible()) {
                return;
            }
            newIntentPending = true;
            pendingIntent = intent;
            parseNotificationExtras(intent);
            showTableScreenFragment(firstRun);
        } else {
            handleLaunchIntent(intent);
        }
    }

    /**
     * Handles an intent once the splash is not needed: language change, notification flags, main
     * fragment, tab selection, deep link and push jump, in that order. Extras parsed here stay set
     * until the next splash consumes them. An add-city screen opens when there is no current area,
     * or when the only area is a located one without weather.
     */
    private void handleLaunchIntent(Intent intent) {
        boolean fromLanguageChange = intent != null && intent.getBooleanExtra(KEY_CHANGE_LANGUAGE, false);
        if (fromLanguageChange) {
            languageChanged = true;
            applyLanguageChange();
        } else {
            languageChanged = false;
        }

        //每次启动Activity的时候也分析一下Intent
        parseNotificationExtras(intent);

        if (!mainFragmentShown) {
            showMainFragment(true);
        }
        // The tab casts assume the main fragment exists, so they run after it is shown above.
        if (intent != null && intent.getBooleanExtra(KEY_SELECT_TAB_ME, false)) {
            ((MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT)).setSelectTabMe();
        } else if (intent != null && intent.getBooleanExtra(KEY_SELECT_TAB_LIVE, false)) {
            ((MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT)).setSelectTabLive();
        }
        // MainFragment已经显示出来，那么根据Intent选择Tab
        selectTabFromIntent(intent);
        dispatchIntent(intent);
        //处理通知推送跳转
        handleNotifyPushIntent(intent);
        newIntentPending = false;

        AreaInfo current = MJAreaManager.getCurrentArea();
        if (current == null || (current.isLocation && WeatherProvider.getInstance().getWeather(current) == null
                && MJAreaManager.getAllAreasSize() <= 1)) {
            // With the stored value 0 the first-run add-city screen is used, otherwise the regular
            // add-area screen.
            if (AreaManagePrefer.getInstance().getIsHideAutoLocationAnimation() == 0) {
                openFirstRunAddArea();
            } else {
                openAddAreaActivity();
            }
        }
    }

    /**
     * A null intent, a missing tab extra or an absent main fragment leaves the tab as it is.
     */
    private void selectTabFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String tab = intent.getStringExtra(KEY_TAB);
        if (tab == null) {
            return;
        }
        MainFragment fragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (fragment == null) {
            return;
        }
        if (TAB_WEATHER.equals(tab)) {
            fragment.selectTab(TAB_TYPE.WEATHER_TAB);
        } else if (TAB_LIVE_VIEW.equals(tab)) {
            fragment.selectTab(TAB_TYPE.LIVE_VIEW_TAB);
        } else if (TAB_MEMBER.equals(tab)) {
            fragment.selectTab(TAB_TYPE.MEMBER_TAB);
        }
    }

    /**
     * Updates the configuration, rebuilds the main fragment with replace, and reloads the card
     * language; reached from an intent extra or from a LanguageChangeEvent on the bus.
     */
    private void applyLanguageChange() {
        ContextLanguageHelper.updateActivityConfiguration(this);
        showMainFragment(true);
        //天气卡片语言切换重载
        MainPageCardManager.INSTANCE.loadLanguage();
    }

    @Subscribe
    public void onLanguageChange(BusEventCommon.LanguageChangeEvent languageChange) {
        applyLanguageChange();
    }

    /**
     * restartPending is cleared whether or not the refresh ran, so one pending restart leads to
     * one attempt.
     */
    private void updateCurrentCity() {
        if (!languageChanged) {
            MainFragment fragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (fragment != null) {
                fragment.updateCurCity();
            }
        }
        restartPending = false;
    }

    private void handleIntentOnShow(Intent intent) {
        dispatchIntent(intent);
    }

    /**
     * 初始化设备信息和推送
     */
    private void initDeviceAndPush() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                String imei = DeviceTool.getIMEI();
                if (!TextUtils.isEmpty(imei)) {
                    processPrefer.setString(ProcessPrefer.KeyConstant.IMEI, imei);
                }
                MJPushManager.initGeitui();
                reportDailyStats();
                try {
                    MJCrashReport.setUserIdentity(imei);
                    checkVipInfo(true);
                    requestMainVipEvent(MJAreaManager.getCurrentArea());
                } catch (Exception e) {
                    MJLogger.e("MainActivity", e);
                }
            }
        });
    }

    /**
     * True only once areaList holds at least one area; it reflects the snapshot, not the stored
     * areas.
     */
    public boolean hasAreas() {
        return this.areaList != null && !this.areaList.isEmpty();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBackToForeground() {
        MJLogger.i("MainActivity", "main back to fore");
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        mojiAdPreference.setIsFirstStart(true);
        setPressedBG(true);
        MainFragment fragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (fragment != null) {
            fragment.updateCurrentFragmentAd();
            fragment.eventTopBanner();
            fragment.updateWeatherCardOnBack2Foreground();
        }

        // When the last config request was on an earlier day the config is loaded without
        // forceUpdateConfig and old router security data is cleared; on the same day
        // forceUpdateConfig is true.
        Date toForeTime = new Date(new UpdatePreferce().getRequestConfigTime());     //获取上次请求Dynamic的时间
        if (!isSameDay(toForeTime)) {
            MJLogger.i("MainActivity", "home to mainActivity");
            loadDeviceConfig(true, false);
            SecurityTool.cleanOldData();
        } else {
            loadDeviceConfig(true, true);
        }

        //校验vip信息
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                // The desktop push count is zeroed first, so the badge sum below is the message
                // count alone. That count at or below 0 arms the click-again event; otherwise an
                // armed event fires when the app returns within 30 s of the time saved in
                // onForeToBackground. For example, background at t and return at t + 20 s with one
                // message reports it and disarms.
                RedPointData.getInstance().setDestopPushCount(0);
                SystemClock.sleep(500);
                checkVipInfo(false);
                AppDelegate.getAppContext();
                requestMainVipEvent(MJAreaManager.getCurrentArea());
                if (RedPointData.getInstance().getDestopMessageCount() + RedPointData.getInstance().getDestopPushCount() <= 0) {
                    BadgePreference.getInstance().setEventBegin(true);
                } else {
                    if (BadgePreference.getInstance().getEventBegin()) {
                        long time = BadgePreference.getInstance().getTime();
                        if (System.currentTimeMillis() - time < 30 * 1000) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWS_CLICK_AGAIN);
                            BadgePreference.getInstance().setEventBegin(false);
                        }
                    }
                }
            }
        });
        AvatarSkin.getInstance().onBackToForeground();
    }

    @Override
    public void onForeToBackground() {
        GuideShowManager.removeAllGuideView();
        Fragment mainfragment = fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        final TAB_TYPE currentTab = mainfragment instanceof MainFragment ? ((MainFragment) mainfragment).getCurrentTab() : null;
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                AdSocketManager.getInstance().mTryCount = 4;
                AdSocketManager.getInstance().cancleLink();
                Context context = AppDelegate.getAppContext();
                NotifyPreference np = NotifyPreference.getInstance(context);
                if (np != null && np.getNotifySwitch()) {
                    NotifyService.startNotify(context);
                }
                BadgePreference.getInstance().setTime(System.currentTimeMillis());
                // The tab was read on the main thread before this task started.
                if (currentTab != null) {
                    TAB_TYPE current = currentTab;
                    if (current == TAB_TYPE.WEATHER_TAB) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_QUIT_TAB, "0");
                    } else if (current == TAB_TYPE.LIVE_VIEW_TAB) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_QUIT_TAB, "1");
                    } else if (current == TAB_TYPE.ME_TAB) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_QUIT_TAB, "3");
                    }
                }
            }

        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent connectivityChangeEvent) {
        if (!DeviceTool.isConnected()) {
            return;
        }
        requestCreditTask(false);

    }

    public boolean getHasSplashFinished() {
        return this.hasSplashFinished;
    }

    public void setHasSplashFinished() {
        this.hasSplashFinished = true;
    }

    public boolean isFromLanguageChange() {
        return languageChanged;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (StartTimeHolder.sStartTime != -2) {
            long t;
            if (StartTimeHolder.sStartTime == -1 || sOnCreateTime == 0) {
                t = -1L;
                EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME, "", t, EventParams.getProperty(Build.MODEL, splashType));
            } else {
                t = System.currentTimeMillis() - sOnCreateTime + StartTimeHolder.sStartTime;
                EventManager.getInstance().notifEvent(EVENT_TAG.APPLICATION_START_TIME, "", t, EventParams.getProperty(Build.MODEL, splashType));
                MJLogger.d("MainActivity", "onWindowFocusChanged: start time is " + t + ", process start time is " + StartTimeHolder.sStartTime);
            }
            StartTimeHolder.sStartTime = -2;
        }

        // The fragment found for the content container is the last one added there, so the guide
        // is skipped while the splash is on top.
        Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        if (hasFocus && !(fragment instanceof TableScreenFragment)) {
            showUserGuide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StartTimeHolder.sStartTimeSplash = -2L;
        StartTimeHolder.sStartTime = -2L;
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        mMainActivityDestroy = true;
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 清理弹窗
        AvatarWindowManager.getInstance().clear();
        //清理数据
        AdStatistics.getInstance().clearData();
        CacheViewControlManager.getInstance().destroyViewControl();

        MJSceneDataManager.Companion.getInstance().releaseScene();
        MJLogger.closeLog();
        MJCallUpManager.getInstance().release();
        //清理天气预报缓存
        Day15WeatherIconCache.INSTANCE.clearCache();
        unregisterAppInstallReceiver();

        //注销锁屏消息
        lockScreenReceiver.unregister(this);
    }

    public boolean isPressedBG() {
        return pressedBG;
    }

    public void setPressedBG(boolean pressedBG) {
        this.pressedBG = pressedBG;
    }

    /**
     * Adds the area at once when the cached weather has a positive city id and a name. Otherwise
     * it shows a toast, fetches weather, and on success reads it again from the provider;
     * addLocationArea shows the failure toast if that is still missing. Located callbacks are
     * ignored.
     */
    protected void postAddAreaEvent(final AreaInfo a) {
        Weather weather = WeatherProvider.getInstance().getWeather(a);
        if (weather != null && weather.mDetail != null && weather.mDetail.mCityId > 0 && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
            addLocationArea(a, weather);
            return;
        }
        PatchedToast.makeText(this, R.string.toast_add_location_updating, Toast.LENGTH_SHORT).show();
        new WeatherUpdater().updateWeather(a, new WeatherUpdateListener() {
            @Override
            public void onSuccess(List<Weather> weatherList, Result result) {
                Weather weather = WeatherProvider.getInstance().getWeather(a);
                addLocationArea(a, weather);

            }

            @Override
            public void onFailure(List<AreaInfo> failedWeatherList, Result result) {
                ToastTool.showToast(R.string.toast_add_location_city_failure);
            }

            @Override
            public void onLocated(AreaInfo areaInfo, MJLocation location) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPermission(PermissionChangeEvent permissionChangeEvent) {
        MJLogger.i("MainActivity", "processPermission granted:" + (permissionChangeEvent == null ? "null" : permissionChangeEvent));
        try {
            // With a null event the title stays first_permission_needed and the content stays
            // empty when formatted into the exit message.
            if (permissionChangeEvent == null) {
                String title = getResources().getString(R.string.first_permission_needed);
                String content = "";
                if (permissionChangeEvent != null) {
                    if (!permissionChangeEvent.permissions.hasStorage) {
                        title = getResources().getString(R.string.first_permission_storage);
                        content = getResources().getString(R.string.first_permission_storage_info);
                    } else if (!permissionChangeEvent.permissions.hasPhone) {
                        title = getResources().getString(R.string.first_permission_phone);
                        content = getResources().getString(R.string.first_permission_phone_info);
                    } else if (!permissionChangeEvent.permissions.hasLocation) {
                        title = getResources().getString(R.string.first_permission_location);
                        content = getResources().getString(R.string.first_permission_location_info);
                    }
                }
                String contet = String.format(getResources().getString(R.string.first_permission_will_exit), title, content);
                View view = LayoutInflater.from(this).inflate(R.layout.layout_permission_setting, null);

                TextView tv_title = (TextView) view.findViewById(R.id.rational_text_title);
                TextView tv_content = (TextView) view.findViewById(R.id.rational_text_content);
                TextView go_setting = (TextView) view.findViewById(R.id.rational_positive);
                TextView go_cancel = (TextView) view.findViewById(R.id.rational_negative);
                tv_title.setText(R.string.first_permission_can_not_run);
                tv_content.setText(contet);
                go_setting.setText(R.string.permission_go_setting);
                go_cancel.setText(R.string.permission_go_cancel);


                // The dialog cannot be cancelled by back or an outside touch, so one of its two
                // buttons must be used.
                final MJDialog dlg = new MJDialogDefaultControl.Builder(this).build();
                dlg.setContentView(view);
                dlg.setCancelable(false);
                dlg.setCanceledOnTouchOutside(false);

                go_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        SystemClock.sleep(100);
                        openAppSettings();
                    }
                });

                go_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        finish();
                    }
                });

                SystemClock.sleep(100);
                dlg.setOnDismissListener(di -> TabAdRequestManager.INSTANCE.setShowProcessPermission(false));

                dlg.show();

                Bus.getInstance().post(new OtherWeatherDialogEvent());

                TabAdRequestManager.INSTANCE.setShowProcessPermission(true);
                EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS);
            } else {
                // 创建路径
                createMojiDirs();
                //检查并且复制Mona资源
                checkAvatarFiles();

                // Computed once, so every branch below sees the same tutorial decision.
                final boolean shouldShowTutorial = CommonData.NEED_TUTORIAL && NoviceTutorialManager.getInstance().isNeedShow();
                AvatarImageUtil.refreshAvatarResouce();

                // A deferred onNewIntent takes priority, then a deferred onRestart; the third
                // branch is entered when areas exist, or when this is neither a first run nor a
                // tutorial run.
                if (newIntentPending && pendingIntent != null) {
                    handleLaunchIntent(pendingIntent);
                } else if (restartPending) {
                    // 看看权限变化之后定位有没有成功
                    updateCurrentCity();
                } else if ((!firstRun && !shouldShowTutorial) || !areaList.isEmpty()) {
                    // Reached with no areas only outside a first run, and the user is sent to add
                    // a city; with areas a first run now adds the main fragment, which onCreate
                    // skipped.
                    if (areaList.size() == 0) {
                        // 无城市管理则进行添加城市行为
                        MJLogger.i("MainActivity", "processPermission no city enter add city");
                        if (AreaManagePrefer.getInstance().getIsHideAutoLocationAnimation() == 0) {
                            openFirstRunAddArea();
                        } else {
                            openAddAreaActivity();
                        }
                    } else {
                        if (firstRun) {
                            showMainFragment(false);
                        } else if (!hasLocationArea()) {
                            // With no located city the quick-add dialog is offered now, or after
                            // the tutorial returns.
                            if (!shouldShowTutorial) {
                                showQuickAddAreaDialog();
                            } else {
                                pendingQuickAdd = true;
                            }
                        }
                    }
                    handleNotifyPushIntent(getIntent());
                    loadDeviceConfig(true, false);
                } else {
                    // 首次运行且没有城市
                    MJLogger.i("MainActivity", "processPermission isFirstRun:" + firstRun + " no city");
                    CityManager.instance().request();
                    SilentCityManager.instance().updateCityData();
                    // 启动新手引导页
                    NoviceTutorialManager.getInstance().enterTutorialActivity(this, RESULT_ADD_CITY, true);
                    loadDeviceConfig(false, false);
                }
            }
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }

        // When the tutorial is due it opens, and the splash stays until a removal result code
        // comes back; if areas and the main fragment are already there, that result only removes
        // the splash. Without a tutorial the splash is removed only when areas exist, so an empty
        // list keeps it up until the add-city screen returns.
        if (CommonData.NEED_TUTORIAL && NoviceTutorialManager.getInstance().isNeedShow()) {
            if (!areaList.isEmpty() && getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT) != null) {
                showMainOnResult = false;
            }
            NoviceTutorialManager.getInstance().enterTutorialActivity(this, RESULT_SHOW_TUTORIAL, false);
            MJLogger.i("MainActivity", "processPermission need tutorial not remove splash");
        } else {
            if (!areaList.isEmpty()) {
                MJLogger.i("MainActivity", "processPermission no need tutorial and has city remove splash");
                removeTableFragment();
            } else {
                MJLogger.i("MainActivity", "processPermission no need tutorial but no city add city first");
            }
        }

        // Developer mode with quick start opens the activity configured in the developer console.
        if (SettingDevelopConsoleFragment.isDevelopMod() && SettingDevelopConsoleFragment.useQuickStart()) {
            NavigationManager.gotoActivityByJsonConfig(this, SettingDevelopConsoleFragment.getOpenActivityConfigWhenAppStart());
        }

        reportPermissions();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (333 == requestCode || 334 == requestCode) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT);
            if (fragment instanceof TableScreenFragment) {
                ((TableScreenFragment) fragment).onPermissionsGranted(requestCode, perms);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (334 == requestCode || 333 == requestCode) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCREEN_FRAGMENT);
            if (fragment instanceof TableScreenFragment) {
                ((TableScreenFragment) fragment).onPermissionsDenied(requestCode, perms);
            }
        }
    }

    /***
     * 显示 闪屏 /引导页
     *
     * @param isFirstRun 是否首次运行
     */
    public void showTableScreenFragment(boolean isFirstRun) {
        MJLogger.d("zdxblock", "---showTableScreenFragment");
        TabAdRequestManager.INSTANCE.setTableScreenOnShow(true);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        tableScreenFragment = new TableScreenFragment();

        // 如果不是从微信小程序返回，那么请求闪屏广告
        if (!isFromWxMiniProgram) {
            showSplashAd(isFromNotification);
        }
        isFromWxMiniProgram = false;
        isFromNotification = false;

        // The arguments are set before the fragment is added, which the framework requires.
        Bundle bundle = new Bundle(3);
        bundle.putBoolean(KEY_IS_FIRST_RUN, isFirstRun);
        tableScreenFragment.setArguments(bundle);
        Fragment current = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
        if (current instanceof TableScreenFragment) {
            fragmentTransaction.remove(current);
        }
        fragmentTransaction.add(android.R.id.content, tableScreenFragment, SCREEN_FRAGMENT);
        // commitAllowingStateLoss avoids an exception after the state was saved, and
        // executePendingTransactions attaches the splash at once so tag lookups find it.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Maps true to "1" and false to "0", the form used by all statistic flags here.
     */
    private String boolToFlag(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Shows the retry guide and updates the weather tab icon for the city state. It returns early
     * unless the main fragment is on the weather tab with the drawer closed, a tab host with at
     * least one tab exists, the splash is not showing and the fragment allows guides.
     */
    public void showRetryGuide(CITY_STATE state) {
        UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
        int showCount = userGuidePrefence.getRetryShowCount();
        if (this.fragmentManager == null) {
            return;
        }
        MainFragment mainFragment = (MainFragment) this.fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (mainFragment == null || mainFragment.getCurrentTab() != TAB_TYPE.WEATHER_TAB) {
            return;
        }
        if (mainFragment.getDrawerLayout() == null || mainFragment.getDrawerLayout().isDrawerVisible(Gravity.START)) {
            return;
        }
        if (mainFragment.getTabHost() == null || TabAdRequestManager.INSTANCE.isTableScreenOnShow()) {
            return;
        }
        if (mainFragment.getTabHost().getTabWidget() == null || !mainFragment.canShowGuide()) {
            return;
        }
        if (mainFragment.getTabHost().getTabWidget().getChildCount() <= 0) {
            return;
        }
        MJLogger.d("MainActivity", "showRetryGuide " + state + ", " + showCount);
        boolean stateIsNormal = state == CITY_STATE.NORMAL || state == CITY_STATE.UPDATE
                || state == CITY_STATE.RETRY || state == CITY_STATE.SUCCESS;
        // The guide appears at most twice, only for states other than NORMAL, UPDATE, RETRY and
        // SUCCESS, and only if none is on screen; the count is raised before showing.
        if (showCount < 2 && !stateIsNormal) {
            View gv = findViewById(R.id.main_retry_guide);
            if (gv == null) {
                userGuidePrefence.setRetryShowCount(showCount + 1);
                View firstTab = mainFragment.getTabHost().getTabWidget().getChildTabViewAt(0);
                ImageView iconIv = firstTab.findViewById(R.id.main_tab_iv);
                // Only left is set: the icon's window x minus half its width, for example x = 100
                // and width 48 give 76.
                iconIv.getLocationInWindow(viewLocation);
                Rect viewRect = new Rect();
                viewRect.left = viewLocation[0] - iconIv.getWidth() / 2;
                GuideShowManager.showMainRetryGuideView(this, viewRect);
            }
        }
        // Runs for every state once the guards above pass, whether or not the guide was shown.
        mainFragment.changeWeatherTabIcon(state);

    }


    /**
     * Going to the background syncs the push token, uploads the event log, broadcasts a skin
     * update, checks call-up state and reports the city count when the list changed. Coming back
     * checks call-up state and then the clipboard coupon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSyncClientID(AppIntoBackground appIntoBackground) {
        if (appIntoBackground == null) {
            return;
        }
        if (appIntoBackground.mIsBackground) {
            new PushInfoSynchronous().exitAppTokenSync();
            EventUploader.uploadEventLog();
            new MainThreadSkinUpdate().sendUpdateBroadcast(AppDelegate.getAppContext());
            MJCallUpManager.getInstance().checkCalling();
            if (ActivityLifePrefer.getInstance().isCityListChanged()) {
                reportCityNum();
            }
        } else {
            MJCallUpManager.getInstance().checkCalling();
            //进入app时, 检查剪贴板id
            checkClipboardCoupon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnNetWorkChange(NetWorkChangeEvent netWorkChangeEvent) {
        MJLogger.i("MainActivity", "eventOnNetWorkChange");
        if (!ActivityLifePrefer.getInstance().getIsAppBackground()) {
            ensureHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCurrentCity();
                }
            }, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
        requestCreditTask(true);
        MJLogger.d("MainActivity", "eventLoginSuccess: requestCredit");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        MJLogger.v("zdxvip", "          onFreeAdStateChangedEvent  " + new ProcessPrefer().getIsFreeAd());

        MainFragment main = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (main != null) {
            main.updateAllFragmentAd();
        }
        adUpdatePending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        MJLogger.v("zdxvip", "          onOpenMemberSuccessEvent  " + new ProcessPrefer().getIsVip());

        MainFragment main = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (main != null) {
            main.updateAllFragmentAd();
        }
        adUpdatePending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(OpenMemberSuccess success) {
        AccountApi api = new AccountApi();
        api.getInfo(1, "", new ProcessPrefer().getAccessToken(), new MJHttpCallback<UserInfoEntity>() {
            @Override
            protected void onFailed(MJException e) {
                MJLogger.i("MainActivity", "会员开通失败" + e.toString());
            }

            @Override
            protected void onSuccess(UserInfoEntity model) {
                UserInfo user = AccountUtils.warpUserInfoForDB(model);
                UserInfoSQLiteManager.getInstance(MainActivity.this).saveUserInfo(user);
                MJLogger.i("MainActivity", "会员开通成功" + user.toString());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonaClick(MonaClickEvent event) {
        // 设置头像类型
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        defaultPrefer.setAvatarId(8);
        defaultPrefer.setAvatarName("mona");
        defaultPrefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, 0);
        new VoiceDataManager().setUsingVoice(1, 0);
        EventBus.getDefault().post(new ChangeAvatarEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void attentionEvent(AttentionEvent attetionEvent) {
        if (attetionEvent.isAttentioned) {
            reportCreditOperation(9);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPushLock(GetTuiPushStatsEvent event) {
        if (event != null) {
            if (event.pushFlag) {
                MJPushManager.initGeitui();
            } else {
                MJPushManager.stopGeiTui();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(HomeUpdateDialogEvent event) {
        if (event != null && event.upgradeBaseCenter != null) {
            event.upgradeBaseCenter.showDialog(this);
            if (event.upgradeBaseCenter.isShowUpdateDialog) {
                Bus.getInstance().post(new OtherWeatherDialogEvent());
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            EventManager.getInstance().notifEvent(EVENT_TAG.RETURN_KEY_CLICK);
            Fragment top = fragmentManager.findFragmentById(android.R.id.content);
            //无论如何, 闪屏页back都无效
            if (top instanceof TableScreenFragment) {
                return;
            }
            if (fragmentManager.getBackStackEntryCount() == 0) {
                if (handleVideoBack(true)) {
                    return;
                }
                if ((top instanceof MainFragment)) {
                    if (((MainFragment) top).return2TopWhenFeed()) {
                        return;
                    }
                }
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            MJLogger.e("MainActivity", e);
        }
    }

    /**
     * On a CPU thread: the city-changed flag is cleared first, the count includes every area, and
     * the id list leaves out the located one. For example, a located area 1 plus areas 101 and 102
     * report "3", "101,102" and location 1; with no other areas the id list is sent as null.
     */
    private void reportCityNum() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                ActivityLifePrefer.getInstance().setCityListChanged(false);
                List<AreaInfo> cityList = MJAreaManager.getAllAreas();
                StringBuilder cityIds = new StringBuilder();
                int size = 0;
                if (cityList != null && !cityList.isEmpty()) {
                    size = cityList.size();
                    for (AreaInfo area : cityList) {
                        if (area != null && !area.isLocation) {
                            cityIds.append(area.cityId);
                            cityIds.append(",");
                        }
                    }
                    if (cityIds.length() > 0) {
                        cityIds.deleteCharAt(cityIds.length() - 1);
                    }
                }
                String last = cityIds.length() <= 0 ? null : cityIds.toString();
                AreaInfo location = MJAreaManager.getLocationArea();
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_NUM_USE_SCALE, String.valueOf(size),
                        EventParams.getProperty(location != null ? location.cityId : null, last));

            }
        }, ThreadType.CPU_THREAD, ThreadPriority.HIGH);
    }

    /**
     * Reports whether notifications are enabled. From API 26 each existing channel (weather, push,
     * alarm) is reported as property1 to property3, enabled only when its importance is not NONE
     * and notifications are on overall; properties are attached only if at least one channel
     * exists. Alpha builds also check for an upgrade here, on the thread that reportDailyStats
     * uses.
     */
    private void reportNotificationPermission() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(AppDelegate.getAppContext());
        boolean enableNotification = notification.areNotificationsEnabled();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                JSONObject object = new JSONObject();
                boolean hasValue = false;

                NotificationChannel channel = manager.getNotificationChannel(MJNotificationChannel.WEATHER.getChannelId());
                if (channel != null) {
                    boolean enable = channel.getImportance() != NotificationManager.IMPORTANCE_NONE && enableNotification;
                    try {
                        object.put("property1", boolToFlag(enable));
                        hasValue = true;
                    } catch (JSONException e) {
                        MJLogger.e("MainActivity", e);
                    }
                }

                channel = manager.getNotificationChannel(MJNotificationChannel.PUSH.getChannelId());
                if (channel != null) {
                    boolean enable = channel.getImportance() != NotificationManager.IMPORTANCE_NONE && enableNotification;
                    try {
                        object.put("property2", boolToFlag(enable));
                        hasValue = true;
                    } catch (JSONException e) {
                        MJLogger.e("MainActivity", e);
                    }
                }

                channel = manager.getNotificationChannel(MJNotificationChannel.MJ_ALARM.getChannelId());
                if (channel != null) {
                    boolean enable = channel.getImportance() != NotificationManager.IMPORTANCE_NONE && enableNotification;
                    try {
                        object.put("property3", boolToFlag(enable));
                        hasValue = true;
                    } catch (JSONException e) {
                        MJLogger.e("MainActivity", e);
                    }
                }

                if (hasValue) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.PUSH_PERMISSION_CLOSED_DEVICE, boolToFlag(enableNotification), object);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.PUSH_PERMISSION_CLOSED_DEVICE, boolToFlag(enableNotification));
                }
            }
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.PUSH_PERMISSION_CLOSED_DEVICE, boolToFlag(enableNotification));
        }

        if (Utils.isAlphaVersion()) {
            AlphaUpgradeManager.INSTANCE.checkUpgrade(false, null);
        }
    }

    /**
     * The value is sent with the start-time report in onWindowFocusChanged; it stays "none" until
     * set.
     */
    public void setSplashType(String type) {
        this.splashType = type;
    }
}
