/*
 * Runs the weather home tab. It shows a horizontal, snapping RecyclerView of per-city
 * WeatherPageView pages with a page indicator, a title bar with the city and its load state, a top
 * drawer holding the personal page, the weather scene, and background-ad tags with skeleton egg
 * animations. City changes arrive from page snapping, bus events, the weather content observer and
 * widget events; each path sets currentAreaIndex and mCurArea, then refreshes the title bar and
 * scene. Per-city load states in mCityStates drive the status text. Deferred work runs as
 * MyHandler messages, which often cancel pending duplicates before re-posting. onCreateView builds
 * the handler, state map, adapter and layout manager that most methods use.
 */
package com.dradenix.mjweather;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.MJLoader;
import com.dradenix.ReLinkerLoader;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.StoragePermissionDialogManager;
import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.CityTimesDAO;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.card.mainpage.listener.BGADStateListener;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.weather.IAreaAPI;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.control.BgAdControl;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.mjad.util.AdParams;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjpersonalmodule.PersonalMainFragment;
import com.dradenix.mjpersonalmodule.title.TitleViewGroup;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjpersonalmodule.viewmodel.PersonalMainViewModel;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.feed.search.FeedSearchActivity;
import com.dradenix.mjweather.feed.tab.BottomTabFeedFragment;
import com.dradenix.mjweather.feed.tab.BottomTabVideoFragment;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.scenestore.model.FreeSceneManager;
import com.dradenix.mjweather.scenestore.model.SceneSwitchHelper;
import com.dradenix.mjweather.setting.SettingAssistKey;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.share.CaptureActivity;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.share.MainShareActivity;
import com.dradenix.mjweather.tabme.MePresenter;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.control.FeedsTitleClick;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.mjweathercorrect.CorrectWeatherHelper;
import com.dradenix.mjweathercorrect.ui.AbNormalExplainActivity;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.push.PushType;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.fps.FPSMeter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneFragment;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.SceneSwitchEvent;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.skeletonad.MainSkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.OnSkeletonAdBgClickListener;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgResourceWrapper;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.dradenix.weathersence.util.SceneLoger;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 天气首页
 * Weather tab page. It reads weather data, shows the title bar and address, places background ad
 * tags and skeleton egg animations, and shows guides and dialogs. Many fields are set by view
 * binding and callbacks outside this block, so methods check them for null before use.
 * It also serves as the callback target for the drawer, the page indicator and skeleton-animation
 * ads.
 */
public class TabWeatherFragment extends TabFragment implements
        View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener,
        SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack,
        IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount,
        INewBoneAnimationControl {

    private static final String TAG = "TabWeatherFragment";
    /**
     * Request code for the storage-permission prompt shown from onSplashEndEvent and
     * weatherTabClick. onPermissionsGranted and onPermissionsDenied branch on it, so it must
     * differ from PERMISSION_CODE_LOCATION_GROUP.
     */
    private static final int PERMISSION_CODE_STORAGE_GROUP = 330;
    /**
     * Request code for the location prompt started from requestLocationPermission. The dialog's
     * cancel and close buttons also pass it straight to onPermissionsDenied.
     */
    private static final int PERMISSION_CODE_LOCATION_GROUP = 331;

    /**
     * Both storage permissions are checked and requested as one group. If either is missing,
     * EasyPermissions.hasPermissions returns false and the storage prompt is considered.
     */
    public static final String[] STORAGE_GROUP = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Fine and coarse location are requested together. weatherTabClick checks this group for
     * location cities. The app-ops path in onPermissionsDenied passes it to onPermissionsGranted
     * when a location fix succeeds.
     */
    public static final String[] LOCATION_GROUP = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * What-codes for MyHandler messages. Several paths cancel pending messages by code with
     * removeMessages before re-posting, so each value must stay unique within this handler.
     */
    private static final int HANDLER_WEATHER_DATA_CHANGE = 66;
    private static final int HANDLER_NOTIFY_CHANGE = 55;
    private static final int HANDLER_BG_CHANGE = 77;
    private static final int HANDLER_CITY_CHANGE = 33;
    private static final int UPDATE_CITY_STATE_TO_NORMAL = 988;
    private static final int HANDLER_STOP_BG_ANIMATION_DELAY = 88;
    private static final int HANDLER_REMOVE_PRESSURE = 91;
    private static final int HANDLER_CHECK_PRESSURE = 92;
    private static final int HANDLER_START_CAPTURE_MONITOR = 93;
    private static final int HANDLER_CHECK_MAIN_PAGE_SHOW = 94;
    private static final int HANDLER_CHECK_SM_STATUS = 95;
    private static final int HANDLER_PLAY_AVATAR_FORCE_FINISH_KAICHANG = 96;
    private static final int HANDLER_PLAY_AVATAR_ANIMATION = 97;
    private static final int HANDLER_SHOW_NOTIFICATION_FIRST_TIME = 98;
    private static final int HANDLER_CHECK_FPS_STATUS = 99;

    /**
     * Request code that generatePoster starts MainShareActivity with.
     */
    public static final int SHARE_REQUEST = 18;
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private static final long HOUR_2 = 2 * 60 * 60 * 1000L;
    /**
     * Time of the last click canClick accepted. It is static, so every instance of this fragment
     * shares the throttle.
     */
    private static long clickTime = 0;
    /**
     * Static guard so only one share-image build runs at a time. prepareShareData claims it with
     * compareAndSet(false, true). ShareImageTask.onPostExecute releases it, and so does the bitmap
     * callback when the fragment is no longer attached.
     */
    private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);

    /**
     * Created on the first qualifying call to showBottomFeed, with that call's weather, and reused
     * for later pop-ups.
     */
    private CorrectWeatherHelper correctWeatherHelper;

    public static final double STATUS_BAR_EDGE = 0.5;

    private TextView tvAreaName;
    private ImageView ivAddCity;
    private RecyclerView mWeatherRecyclerView;
    private ViewGroup mFeedsTitle;
    private ViewGroup mNormalTitle;
    private ViewGroup mRootView;
//对齐
    private WeatherPageCircleIndicator mIndicator;
  /**
   * Backing list for WeatherRecyclerAdapter, which gets this same instance in onCreateView.
   * initData and reloadData clear and refill it in place so the adapter keeps seeing it. Page
   * positions, currentAreaIndex and the indicator all index into it.
   */
  private List<AreaInfo> mAreaInfoList = new ArrayList<>();
    /**
     * Area of the page treated as current. It is null when currentAreaIndex is outside
     * mAreaInfoList, and most callers then fall back to city id -1.
     */
    private AreaInfo mCurArea;
 //添加城市或者删除城市
    private WeatherPageView mLastPageView;
    /**
     * Adapter that owns the page views. getPageView asks it for the view bound to an area.
     */
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    /**
     * Snap helper that makes the horizontal list move one city at a time. AreaPageChangeListener
     * asks it for the snapped position.
     */
    private HomePagePagerSnapHelper mSnapHelper;
    /**
     * Horizontal layout manager whose scrolling setViewPagerScrollEnable can switch off.
     */
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    /**
     * Per-process preferences, created in onCreateView. It is read for the short-data update
     * status and for the VIP corner-tag URL saved on the last entrance click.
     */
    private ProcessPrefer mProcessPrefer;
    private DefaultPrefer mDefaultPrefer;

    /**
     * Records stay time on the main page. onResume, onStop and onHiddenChanged switch it on and
     * off.
     */
    private FunctionStat mFunctionStat;

    /**
     * Set by initDynamicCheck so the dynamic-load check runs once per created view; onCreateView
     * resets it.
     */
    private boolean mDynamicChecked = false;
    /**
     * Becomes true once HANDLER_SHOW_NOTIFICATION_FIRST_TIME has run, about four seconds after
     * onCreateView.
     */
    private boolean mNotificationInitialized = false;
    private ImageView mSceneImageView;
    private ImageView mSceneImageViewBlur;
    private MJSceneDataManager mSceneDataManager;
    private MJSceneManager mSceneManager;
    private RelativeLayout mainTitleBar;
    private TitleViewGroup mFloorTitle;
    private ScrollView mFloorScrollView;
    private ValueAnimator mValueAnimator;
    /**
     * Last values passed to setTitleAdAlpha and setTitleBarAlpha. Both start at 0, so a first call
     * with 0 is skipped as unchanged.
     */
    private float mTitleADLastAlpha;
    private float mTitleLastAlpha;
    /**
     * Set by eventAddAreaWeather and cleared by the next onPageSelected, which skips the
     * AvatarWindowManager.stop call once because of it.
     */
    private boolean mIsAddCity;
    /**
     * Screen width in pixels, taken in onCreateView. AreaPageChangeListener uses it as the width
     * of one page when it turns scroll distance into a page ratio.
     */
    private int mScreenWidth;
    /**
     * Title-bar ad view. initView sets its click listener, so onCreateView must bind it before
     * initView runs.
     */
    private CommonAdView mTitleAdView;
    private ImageView mTitleAdImageView;
    private ImageView mTitleVipTag;
    private ImageView mTitleVip;

    private LinearLayout llCityName;
    private TextView tvStatus;
    private ImageView ivStatusIcon;
    private LinearLayout llWeatherUpdateStatus;
    public ImageView mIvStatusBar;
    private ImageView mIvShare;
    // UP抽屉
    private UPDrawerLayout mUpDrawerLayout;
    public ImageView mIvTitleBarBg;
    /**
     * 绑定的Avatar
     */
    private TabAvatarView mTabAvatarView;

    private Animation mUpdateAnimation;
    //动态背景渐变tag
    private ImageView ivNewBgTagClick;
    private LinearLayout llNewBgTag;
    private TextView tvNewBgTag;

    private BGADStateListener bgadStateListener;

    /**
     * Day flag of the current city's weather, refreshed on each matching data change.
     * prepareShareData uses it to pick today's or tonight's wording.
     */
    private boolean mIsDay = true;

    /**
     * setBlurBGAlpha changes the scene alpha only while this is true.
     */
    private boolean mNeedBGAnimation = true;

    /**
     * True when the app language is CN at view creation; only then does the share sheet offer the
     * poster channel.
     */
    private boolean mIsCn;
    CommonAdControl commonAdControl;
    /**
     * Pull-cord feed ad shown while the feed list is stuck to the top. updateFeedStayCord places
     * it, and showTitle hides it when the feed is left.
     */
    private FeedAdView mainFeedStayCord;

    /**
     * Set when a widget switched the city. The next onResume repeats the scene switch and clears
     * it.
     */
    private boolean mHasCityChangeByWidgetEvent = false;
    private long storagePermissionTimeStamp = 0;
    /**
     * Time the location dialog's confirm button was pressed. A location denial within 600 ms of it
     * opens the permission settings page.
     */
    private long locationPermissionTimeStamp = 0;

    private MJDialog storagePermissionDialog;
    private ProcessPrefer prefer;

    /**
     * Margins that setAdBgSign computes and its posted runnable reads again, so the click overlay
     * lands where the tag is.
     */
    int leftMargin;
    int topMargin;
    //广告逻辑
    LinearLayout mLlAdBgSign;
    ImageView mIvAdBgSignClick;
    private TextView mTvAdBgSign;

    /**
     * Registered in onCreate and removed in onDestroy.
     */
    private WeatherObserver mWeatherObserver;
    // 是否正在播放大楼动画
    private boolean isPlayFloorAnimator;
//是否已由widget切换城市
    private int currentAreaIndex;

    /**
     * Background ad whose tag is placed now. onBgAdViewVisible compares the next ad with it to
     * decide whether the tag fades out and back in; onBgAdViewGone clears it.
     */
    private AdBg mAdBg;
    /**
     * Latest bone-animation ad data. onSplashEndEvent replays it when it arrived before the splash
     * ended, and doShowTag compares against it.
     */
    private AdBoneAnimationData adBoneAnimationData;
    /**
     * Avatar instruction from the background ad, set by onBgAvatarSwitch. dealSwitchAvatar treats
     * 1 as switch on and 2 as switch off.
     */
    private int avatarStatus = 0;
    /**
     * Id of the egg ad from the last successful egg request; passed to the skeleton resource
     * wrapper.
     */
    private long eggId;

    /**
     * Arrow row beside the status text. updateTitleBar shows it for states whose tap opens an
     * explanation page, and onClick routes that tap by state.
     */
    private RelativeLayout rlAbnormalArrowLayout;

    /**
     * Non-null only while a pressure listener is registered, which keeps registerPressureSensor
     * from adding a second one.
     */
    private SensorEventListener mListener;
    private SensorManager mSensorManager;
    /**
     * Time zone used by the last getShareTitle call.
     */
    private TimeZone mTimeZone;

    /**
     * Intent parameters for the egg ad. They are rebuilt on each successful egg request and handed
     * to the click handler in AdSkeletonCallBack.
     */
    AdIntentParamsDelegate adIntentParamsDelegate;

    /**
     * True while setBlurBGAlpha has paused the scene at alpha 0. setSurfaceViewPause and
     * HANDLER_STOP_BG_ANIMATION_DELAY check it so the scene stays paused while fully hidden.
     */
    private boolean paused = false;
    /**
     * Both flags are read once by onResume and then reset. fromRecreate makes it look the page up
     * by position, and fromChangeCity is passed on to the page's onResume.
     */
    private boolean fromRecreate = false;
    private boolean fromChangeCity = false;

    /**
     * Parent-city display state set by controlStatusShow. The share title bitmap and the poster
     * screen reuse it so shared images match the status row.
     */
    private boolean shareShowCity = false;
    private String shareCityName = "";
 //微信分享图地址
    private String mShareImgPath;
    /**
     * Second share image path. It is passed to ShareImageTask as the timeline image and set on the
     * config as the WX local image path.
     */
    private String mShareImgWXPath;
    /**
     * Share manager for the current sheet. ShareImageTask tells it the images are ready, and
     * prepareShareData reports failure to it.
     */
    private MJThirdShareManager mShareManager;
    /**
     * Page bitmaps for the poster, served through getBitmapList. prepareShareData resets it to
     * null and generatePoster fills it.
     */
    private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
    /**
     * Screenshot monitor. HANDLER_START_CAPTURE_MONITOR adds capture, and onPause and onDestroy
     * disable it.
     */
    private ScreenMonitorManage mScreenMonitor;
    /**
     * 信用分享
     */
    @Nullable
    private ICreditApi mCreditApi;

    /**
     * Content observer for all weather URIs. It forwards each change to mHandler as
     * HANDLER_WEATHER_DATA_CHANGE with the changed URI.
     */
    private class WeatherObserver extends ContentObserver {


        public WeatherObserver(Handler handler) {
            super(handler);
        }

        /**
         * Pending background and notify messages are cleared first, because the data-change
         * handling schedules fresh ones when the URI matches the current city.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            mHandler.removeMessages(HANDLER_BG_CHANGE);
            mHandler.removeMessages(HANDLER_NOTIFY_CHANGE);
            Message msg = mHandler.obtainMessage(HANDLER_WEATHER_DATA_CHANGE);
            msg.obj = uri;
            mHandler.sendMessage(msg);
        }
    }
//默认为true
    private ArrayMap<Integer, CITY_STATE> mCityStates;

    /**
     * Location prompt dialog, kept so a new request can dismiss any one still on screen.
     */
    @Nullable
    private MJDialog mNoPermissionDialog;
    /**
     * Becomes true once UpdateTopTitleBg has run, so initData no longer loads the tab-top image
     * over what that event set.
     */
    private boolean titleIsUpdate;
    /**
     * Guards initFeedViewsOnThread so its IO work is dispatched once per created view.
     */
    private boolean mFeedViewInitialed = false;

    /**
     * Listener on the default preferences for the new-card keys; registered in onCreate and
     * removed in onDestroy.
     */
    private CardShowPreferenceChangeListener mCardShowPreferenceChangeListener;
    /**
     * Created in onCreateView. AdSkeletonCallBack creates one if it is still null when an
     * animation starts playing.
     */
    Handler mHandler;
    /**
     * Loads the new background ad for the current city. Its callbacks come back to this fragment
     * as INewBoneAnimationControl methods.
     */
    private AdNewBgPresenter adNewBgPresenter;

    // 背景广告逻辑
    private boolean isAdBusy = false;
    /**
     * Background ad presenter, created in initData. It is null until then, so changeAdBg skips the
     * background request on the first pass.
     */
    private AdBgPresenter adBgPresenter;
    /**
     * Bridge to the scene's skeleton animations, fetched from MJSceneManager. It is null until an
     * egg path first needs it.
     */
    SkeletonAdBgBridge adEggBridge;
    /**
     * 我的页面
     */
    private PersonalMainFragment mPersonalMainFragment;
    /**
     * Feed guide toast from showFeedsPopupwindow, cancelled when the feed title is left.
     */
    private Toast mFeedsToast;


    /**
     * Calls crystalAdControl(false) on every page except the current one. With no current area
     * nothing changes, because the equals check needs mCurArea.
     */
    private void checkVideo() {
        if (mAreaInfoList != null && mAreaInfoList.size() > 0) {
            for (AreaInfo areaInfo : mAreaInfoList) {
                if (mCurArea != null && !mCurArea.equals(areaInfo)) {
                    WeatherPageView pageView = getPageView(areaInfo);
                    if (pageView != null) {
                        pageView.crystalAdControl(false);
                    }
                }
            }
        }
    }

    /**
     * Shows the parent city in the status row only when the weather has a non-blank parent city
     * name, loading succeeded and the parent-city setting is on; otherwise the row is hidden. A
     * name of only spaces counts as blank because whitespace is stripped before the check. The
     * result is also stored for the share title.
     */
    private void controlStatusShow(Weather weather, boolean isLoadSuccess) {
        boolean isCityShow = new DefaultPrefer().getParentCityShow();
        if (weather != null && weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.pCityName)
                && !TextUtils.isEmpty(weather.mDetail.pCityName.replaceAll("\\s+", "")) && isLoadSuccess
                && isCityShow) {
            this.shareShowCity = true;
            this.shareCityName = weather.mDetail.pCityName;
            llWeatherUpdateStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(weather.mDetail.pCityName);
            ivStatusIcon.setVisibility(View.INVISIBLE);
        } else {
            this.shareShowCity = false;
            this.shareCityName = "";
            MJLogger.i(TAG, "can't show city_name");
            llWeatherUpdateStatus.setVisibility(View.GONE);
            tvStatus.setText("");
            ivStatusIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Layout transition for the city-name row. Appearing and disappearing views switch at once,
     * while the other children slide into place over 200 ms, all without start delay.
     */
    private void addTitleBarAnimation() {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.DISAPPEARING, 0);
        transition.setDuration(LayoutTransition.APPEARING, 0);

        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);

        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);

        llCityName.setLayoutTransition(transition);
    }

    /**
     * Adds the location marker to the right of the area name, with a 4 dp gap.
     */
    private void addLocationFlagAppendAddressInfo() {
        tvAreaName.setCompoundDrawablePadding((int) getResources().getDimension(moji.com.mjweather.R.dimen._4dp));
        tvAreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, moji.com.mjweather.R.drawable.location_tag, 0);
    }

    private void clearLocationFlag() {
        tvAreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
//是否是切换城市操作

    private boolean mIsVisible;

    /**
     * Switches the scene to the cached weather of the area at this index, using its icon id and
     * day flag, then refreshes the avatar skin. The avatar view is told about the area even when
     * no weather is cached. An index out of range does nothing.
     */
    private void changeSceneByEvent(int currentCityIndex) {
        AreaInfo currentArea = getCurrentArea(currentCityIndex);
        if (currentArea != null) {
            Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
            if (weather != null) {
                Detail detail = weather.mDetail;
                if (detail != null && detail.mCondition != null) {
                    int weatherID = detail.mCondition.mIcon;
                    boolean isDay = detail.isDay();
                    MJLogger.i("SwitchScreen", "changeSceneByEvent: " + currentArea.toString() + "; iconID = " + weatherID + "; day = " + isDay);
                    MJSceneManager.getInstance().switchScreen(weatherID, isDay, true);
                    AvatarSkin.getInstance().changeAvatarSkin(false);
                }
            }
            mTabAvatarView.onTabChanged(currentArea);
        }
    }

    /**
     * Places the new-background tag. When the text or coordinates differ from adBoneAnimationData,
     * a visible tag fades out and back in over 80 ms each, and a hidden one only fades in;
     * otherwise it is placed with no animation. Data without tag text dismisses the tag. Called
     * from onShowStaticPic right after that field is set to this same object, the comparison finds
     * no change, so no animation runs.
     */
    final void doShowTag(AdBoneAnimationData bg) {
        if (bg != null && !TextUtils.isEmpty(bg.tagContent)) {
            if (llNewBgTag != null) {
                // the tag only animates when its content or position has changed
                if (bg == null || TextUtils.isEmpty(bg.tagContent) || (!bg.tagContent.equals(adBoneAnimationData.tagContent) || bg.coordinateX != adBoneAnimationData.coordinateX || bg.coordinateY != adBoneAnimationData.coordinateY)) {
                    if (llNewBgTag.getVisibility() == View.VISIBLE) {
                        Animation anim1 = getAlphaAnimation(1, 0);
                        llNewBgTag.clearAnimation();
                        anim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation anim2 = getAlphaAnimation(0, 1);
                                llNewBgTag.clearAnimation();
                                llNewBgTag.setVisibility(View.VISIBLE);
                                llNewBgTag.startAnimation(anim2);
                                showNewBgAdTag(bg);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        llNewBgTag.setVisibility(View.GONE);
                        llNewBgTag.startAnimation(anim1);
                    } else {
                        Animation anim = getAlphaAnimation(0, 1);
                        llNewBgTag.clearAnimation();
                        llNewBgTag.setVisibility(View.VISIBLE);
                        llNewBgTag.startAnimation(anim);
                        showNewBgAdTag(bg);
                    }
                } else {
                    llNewBgTag.clearAnimation();
                    llNewBgTag.setVisibility(View.VISIBLE);
                    showNewBgAdTag(bg);
                }
            }

        } else {
            onShouldDismissTag();
        }
    }

    /**
     * True while the feed title is shown; only showTitle changes it.
     */
    private boolean isFeeds = false;

    /**
     * Applies avatarStatus to the avatar preference. Status 2 turns the avatar off and status 1
     * turns it on; each returns early, posting nothing, when the preference already matches. Any
     * other status, such as the starting 0, leaves the preference alone but still posts the
     * switch, dismiss and state-changed events. Example: status 1 with the avatar off sets both
     * preferences to true and posts all three events.
     */
    private void dealSwitchAvatar() {
        boolean isAvatarSkinShow = new DefaultPrefer().getAvatarSwitch();
        MJLogger.i("ADTESt", "adBg.avatarStatus=" + avatarStatus);
        MJLogger.i("ADTESt", "curAvatarStatus=" + isAvatarSkinShow);
        if (avatarStatus == 2 && isAvatarSkinShow) {
            new DefaultPrefer().setAvatarSwitch(false);
            new DefaultPrefer().setBoolean(new SettingAssistKey(), false);
        } else if (avatarStatus == 2 && !isAvatarSkinShow) {
            return;
        }
        if (avatarStatus == 1 && !isAvatarSkinShow) {
            new DefaultPrefer().setAvatarSwitch(true);
            new DefaultPrefer().setBoolean(new SettingAssistKey(), true);
        } else if (avatarStatus == 1 && isAvatarSkinShow) {
            return;
        }
        EventBus.getDefault().post(new SwitchAvatarEvent());
        EventBus.getDefault().post(new AvatarDismisDialogEvent());
        EventBus.getDefault().post(new AvatarStateChangedEvent(null, 4));
    }

    /**
     * Asks FreeSceneManager to check the current scene; this runs on each resume and when VIP
     * status ends.
     */
    private void checkFreeScene() {
        FreeSceneManager freeSceneManager = new FreeSceneManager();
        freeSceneManager.checkScene(getContext());
    }

    /**
     * Cancels the feed guide toast if one was shown.
     */
    private void dismissFeedsPop() {
        if (mFeedsToast == null) {
            return;
        }
        mFeedsToast.cancel();
    }

    /**
     * Share entry point. A click within 600 ms of the last accepted canClick call is ignored. With
     * a current area and cached weather it builds the config, which also starts the share-image
     * build, then opens the share sheet. A successful share earns credit, the poster channel goes
     * to generatePoster, and every channel click is recorded. A missing area, context or weather
     * shows the share-error toast instead.
     */
    private void doShare(ShareFromType from) {
        if (!canClick(600)) {
            return;
        }
        if (mCurArea != null && getContext() != null) {
            TabWeatherFragment context = this;
            AreaInfo curAreaInfo = mCurArea;
            Weather weather = WeatherProvider.getInstance().getWeather(curAreaInfo);
            if (weather != null) {
                ShareContentConfig configData = this.prepareShareData(weather);
                if (configData != null) {
                    mShareManager = (new MJThirdShareManager(getActivity(), new ShareListener() {
                        @Override
                        public void onSuccess(ShareChannelType channel) {
                            TabWeatherFragment fragment = TabWeatherFragment.this;
                            fragment.opCreditShare();
                        }

                        @Override
                        public void onCancel(ShareChannelType channel) {
                        }

                        @Override
                        public void onError(ShareChannelType channel) {
                        }
                    }, (c, s, p) -> {
                        if (ShareChannelType.GENERATE_POSTER == c) {
                            TabWeatherFragment fragment = TabWeatherFragment.this;
                            fragment.generatePoster(getCurrentPageView(), s);
                        }
                    }, c -> context.recordShareChannelClick(c)));
                    mShareManager.doShare(from, configData, true);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_SHOW);
                }
            } else {
                PatchedToast.makeText(getActivity(), getResources().getText(moji.com.mjweather.R.string.share_content_error), Toast.LENGTH_SHORT).show();
            }

        } else {
            PatchedToast.makeText(getActivity(), getResources().getText(moji.com.mjweather.R.string.share_content_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Global throttle. It returns true and updates the click time only when more than millis have
     * passed since the last accepted click. Example with 600: clicks at 1000 and 1500 ms give true
     * then false, and a click at 1700 ms gives true. Clicks exactly 600 ms apart still give false.
     * Because of Math.abs, a clock moved backwards also passes once the gap is large enough.
     */
    public static boolean canClick(long millis) {
        if (Math.abs(System.currentTimeMillis() - clickTime) > millis) {
            clickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

	/**
	 * 绘制当前天气的分享缩略图并保存到指定路径
	 */
	private Bitmap drawableShareThumb(String path) {
		// Draws the share thumbnail: a 75 dp square with the day share background and the current
		// weather icon scaled to 75 dp, written to path at quality 80. The weather comes from
		// MJAreaManager's current area, not mCurArea. Without cached detail nothing is written and
		// null is returned. The two intermediate bitmaps are recycled after drawing; the returned
		// bitmap is not.
		final boolean isDay;
		final int condition;
		ProcessPrefer processPrefer = new ProcessPrefer();
		final Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
		if (weather != null && weather.mDetail != null) {
			isDay = weather.mDetail.isDay();
			condition = weather.mDetail.mCondition.mIcon;
		} else {
			return null;
		}

		WeatherDrawable image = new WeatherDrawable(condition);

		// 绘制天气图标需要的基础配置
		Drawable background = AppDelegate.getAppContext().getResources().getDrawable(R.drawable.wx_share_day);
		Paint the = new Paint();

		the.setAntiAlias(true);
		Bitmap bmp = Bitmap.createBitmap(DeviceTool.dp2px(75), DeviceTool.dp2px(75), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (background != null) {
			background.setBounds(0, 0, DeviceTool.dp2px(75), DeviceTool.dp2px(75));
			background.draw(canvas);
		}
		Bitmap temp = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), image.getWeatherDrawable(isDay));
		Bitmap img = Bitmap.createScaledBitmap(temp, DeviceTool.dp2px(75), DeviceTool.dp2px(75), true);
		// The icon is drawn at the top, centred: x = 75 dp / 2 − width / 2, which is 0 for an icon
		// scaled to the full 75 dp.
		canvas.drawBitmap(img, DeviceTool.dp2px(75) / 2.0F - img.getWidth() / 2.0F, 0, the);

		if (temp != null && !temp.isRecycled()) {
			temp.recycle();
		}
		if (img != null && !img.isRecycled()) {
			img.recycle();
		}

		FileTool.writeBitmap(path, bmp, 80);
		return bmp;
	}

	/**
	 * Requests the colour-egg ad for the current city. When background ads are off it removes
	 * every skeleton animation instead. isAdBusy drops calls while a request is pending and is
	 * cleared in both callbacks. Success uses only the first ad, and only format 2 with a video
	 * file path is shown as a dynamic egg. An empty list, a null first ad or any other format
	 * hides the egg.
	 */
	private void getEggAdInfo() {
		if (!AdUtil.isUseAdBg()) {
			adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
			if (adEggBridge != null) {
				adEggBridge.removeAll();
			}
			return;
		}

		if (isAdBusy) {
			return;
		}

		isAdBusy = true;
		MJLogger.d("zdxcityid", " ----彩蛋请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
		AdCommonRequest request = new AdCommonRequest((mCurArea != null) ? mCurArea.cityId : -1, getContext(), AdCommonInterface.AdPosition.POS_WEATHER_INDEX_COLOR_EGG);
		request.getAdInfo(new AdCommonRequestCallBack() {

			@Override
			public void onFailed(ERROR_CODE errorCode, String msg) {
				isAdBusy = false;

				// On failure, if the bridge is still playing at least two animations, the cards
				// are told an egg is showing.
				if (adEggBridge == null) {
					adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
				}
				if (adEggBridge != null && adEggBridge.getCurrentPlayAnimation() != null && adEggBridge.getCurrentPlayAnimation().length >= 2) {
					MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, true);
				}
				MJLogger.v("TabWeatherFragment", "彩蛋 onFailed-- " + " " + eggId + "   ---  ");
				return;
			}

			@Override
			public void onSuccess(final List<AdCommon> adCommons, String oriData) {
				isAdBusy = false;

				MJLogger.v("TabWeatherFragment", "彩蛋 onSuccess-- " + " " + eggId + "   ---  ");
				if (AdUtil.isUseAdBg()) {
					if (adCommons == null || adCommons.isEmpty()) {
						hideAdSkeleton(SkeletonAdType.EGG);
						return;
					}
					final AdCommon adCommon = adCommons.get(0);
					if (adCommon == null) {
						hideAdSkeleton(SkeletonAdType.EGG);
						return;
					} else {
						// A new CommonAdControl is made on each success; showDynamicEgg and
						// AdSkeletonCallBack later read the ad info from it.
						commonAdControl = new CommonAdControl(getContext());
						commonAdControl.setAdInfo(adCommons.get(0));

						AdCommon c = adCommons.get(0);

						adIntentParamsDelegate = new AdIntentParamsDelegate(null, c);

						eggId = c.id;
						if (adCommon.format == 2 && !TextUtils.isEmpty(adCommon.videoFilePath)) {
							showDynamicEgg(adCommon.videoFilePath, adCommon.is_cycle == 1, true, "", SkeletonAdType.EGG, null);

						} else {
							hideAdSkeleton(SkeletonAdType.EGG);
						}
					}
				} else {
					hideAdSkeleton(SkeletonAdType.EGG);
				}

			}
		});
	}


	/**
	 * Removes one skeleton animation type. Removing the egg also tells the cards the egg is gone;
	 * removing the new background also dismisses its tag. Nothing happens before the bridge has
	 * been fetched.
	 */
	final void hideAdSkeleton(SkeletonAdType type) {
		if (adEggBridge != null) {
			adEggBridge.remove(type);
			if (type == SkeletonAdType.EGG) {
				MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, false);
			} else if (type == SkeletonAdType.NEW_BACKGROUND) {
				onShouldDismissTag();
			}
		}
	}

	/**
	 * With one area, the indicator hides unless the new card shows with a location city, and that
	 * area is forced to be MJAreaManager's current area. Any other count, including zero, shows
	 * the indicator. Example: one saved city and no location city leaves the indicator hidden.
	 */
	private void hideIndicatorWhenOnlyOneArea() {
		mIndicator.clearAnimation();
		boolean hasTemplate = isNeedShowNewCard() && hasLocationCity();
		if (mAreaInfoList.size() == 1) {
			if (!hasTemplate) {
				mIndicator.setVisibility(View.GONE);
			}
			MJAreaManager.setCurrentArea(mAreaInfoList.get(0));
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
		mIndicator.requestLayout();
	}

	/**
	 * Shows a 120 dp loading dialog while the page renders its share bitmaps, then dismisses it.
	 * If the fragment is detached by then, nothing more happens. Otherwise any bitmaps are kept
	 * for getBitmapList, and MainShareActivity starts for SHARE_REQUEST with the share image path
	 * and parent city name.
	 */
	private void generatePoster(final WeatherPageView view, ShareContentConfig config) {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(DeviceTool.dp2px(120), DeviceTool.dp2px(120));
		final MJDialog dialog = new MJDialogLoadingControl.Builder(activity)
				.loadingMsg(getActivity().getString(com.dradenix.share.R.string.capture_screen))
				.needBg(false)
				.layoutParams(layoutPara)
				.build();
		dialog.show();
		view.getShareBitmap(data -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isAdded() || isDetached() || getActivity() == null) {
				return;
			}
			if (data != null) {
				mBitmapList = (ArrayList<ShareImageManager.BitmapCompose>) data;
			}
			MainShareActivity.Companion.start(TabWeatherFragment.this, config, SHARE_REQUEST, mShareImgPath, shareCityName);
		});
	}

	/**
	 * Looks up the fragment tagged screen_fragment. The activity must be a MainActivity; a null
	 * activity gives null.
	 */
	private TableScreenFragment getTableScreenFragment(Activity activity) {
		return null == activity ? null : (TableScreenFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("screen_fragment");
	}

	/**
	 * Removes every skeleton animation and reports the egg gone. Nothing happens before the bridge
	 * is known.
	 */
	private void hideEgg() {
		if (adEggBridge != null) {
			MJLogger.v("TabWeatherFragment", " onSuccess-- " + " " + eggId + "   hideEgg ---  ");
			adEggBridge.removeAll();
			MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, false);
		}
	}


	/**
	 * 只执行一次动态加载检查
	 */
	private void initDynamicCheck() {
		// The flag is set before the check runs, so a second caller returns at once.
		// initFeedViewsOnThread runs this on an IO thread.
		if (mDynamicChecked) {
			return;
		}
		mDynamicChecked = true;
		DynamicLoadManager.checkOnStartSync(getActivity());
	}

	/**
	 * Scrolls the current page's feed to the top; used when the feed title is tapped.
	 */
	private void feedsToTop() {
		WeatherPageView firstPage = getCurrentPageView();
		if (firstPage != null) {
			firstPage.feedsToTop();
		}
	}

	/**
	 * 80 ms alpha animation. fillAfter keeps the final alpha after it ends, which keeps a
	 * faded-out tag invisible.
	 */
	private AlphaAnimation getAlphaAnimation(float start, float end) {
		AlphaAnimation anim = new AlphaAnimation(start, end);
		anim.setDuration(80);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Loads the first page state. Ads and the title entrance are requested first with mCurArea
	 * from before this call, which is null on the first run, so they use city id -1. Then the area
	 * list, states, index, scroll position, indicator and title are set and the adapter is
	 * notified. On the first call adBgPresenter is still null, so only the new-background ad
	 * loads. Both presenters are created at the end, and MePresenter.readLocal runs 300 ms later.
	 */
	private void initData() {
		updateTitleAndBg(true);
		mAreaInfoList.clear();
		mAreaInfoList.addAll(getAllAreas());
		initCityState();

		currentAreaIndex = getCurrentIndex();
		mCurArea = getCurrentArea(currentAreaIndex);

		mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
		mIndicator.setCurrentItem(currentAreaIndex);
		updateTitleBar();
		mAreaWeatherAdapter.notifyDataSetChanged();
		hideIndicatorWhenOnlyOneArea();

		MainFragment mainFragment = getMainFragment();
		// The tab-top image loads only when UpdateTopTitleBg has not already set one, and only for
		// a self-priority tab ad with a valid top image.
		if (getContext() != null && !titleIsUpdate && mTitleAdImageView != null && mainFragment != null && mainFragment.mAdTabAndBlocking != null &&
				mainFragment.mAdTabAndBlocking.mAdTab != null) {
			AdTab adTab = mainFragment.mAdTabAndBlocking.mAdTab;
			if (adTab.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTab.isTabTopValid()) {
				Picasso.get().load(mainFragment.mAdTabAndBlocking.mAdTab.tabTop.imageUrl).into(mTitleAdImageView);
			}
		}
		adBgPresenter = new AdBgPresenter(getContext());
		adNewBgPresenter = new AdNewBgPresenter(this);
		mRootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MePresenter.readLocal();
			}
		}, 300);
	}

	/**
	 * Returns MJAreaManager's areas, or an empty list for null. The first location area with
	 * cached weather detail has its cityId replaced by the weather's city id, so later id
	 * comparisons use the resolved city.
	 */
	private List<AreaInfo> getAllAreas() {
		List<AreaInfo> allAreas = MJAreaManager.getAllAreas();
		if (allAreas == null) {
			allAreas = new ArrayList<>();
		}
		for (AreaInfo area : allAreas) {
			if (area.isLocation) {
				Weather weather = WeatherProvider.getInstance().getWeather(area);
				if (weather != null && weather.mDetail != null) {
					area.cityId = (int) weather.mDetail.mCityId;
					break;
				}
			}
		}
		return allAreas;
	}

	/**
	 * Bounds-checked lookup: an index below 0 or past the end gives null.
	 */
	private AreaInfo getCurrentArea(int currentIndex) {
		if (currentIndex >= 0 && mAreaInfoList.size() > currentIndex) {
			return mAreaInfoList.get(currentIndex);
		}
		return null;
	}

	private String getTemperature(int tem) {
		return UNIT_TEMP.getValueStringByCurrentUnitTemp(tem, true);
	}

	/**
	 * Builds the text share line from up to three forecast days and needs at least two; with fewer
	 * the result is empty. daysCount is 2 when there are more than two days, else size − 1, and
	 * the loop runs from 0 to daysCount inclusive. Example: 2 days use days 0 and 1; 5 days use
	 * days 0 to 2. Days that getShareTitle does not name as today or tomorrow are skipped. The
	 * line ends with the publish date. Any exception gives null.
	 */
	private String getWeatherDspForShare(Weather weather) {
		if (weather == null || weather.mDetail == null || weather.mDetail.mForecastDayList == null || weather.mDetail.mForecastDayList.mForecastDay.size() <= 1) {
			return "";
		}
		com.badlogic.gdx.utils.StringBuilder strBuilder = new com.badlogic.gdx.utils.StringBuilder(getString(R.string.mojitalk) + " " + weather.mDetail.mCityName + "，");
		try {
			MJLogger.d("TabWeatherFragment", " sendCity.mWeatherDayDetailInfoList.size() " + weather.mDetail.mForecastDayList.mForecastDay.size());
			int daysCount = weather.mDetail.mForecastDayList.mForecastDay.size() > 2 ? 2 : weather.mDetail.mForecastDayList.mForecastDay.size() - 1;
			MJLogger.d("TabWeatherFragment", "daysCount = " + daysCount);
			for (int i = 0; i <= daysCount; i++) {
				MJLogger.d("TabWeatherFragment", " i == " + i);
				ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(i);
				String shareTitle = getShareTitle(weather, forecastDay.mPredictDate);
				if (TextUtils.isEmpty(shareTitle)) {
					continue;
				}
				strBuilder.append(shareTitle).append(forecastDay.mConditionDay).append("，")
						.append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false)).append("~")
						.append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true)).append("，").append(forecastDay.mWindDirDay)
						.append(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(forecastDay.mWindSpeedDay, true)).append("；");
			}

			Date date = new Date();
			date.setTime(weather.mDetail.mTimeStamp);
			// Month and day of the data timestamp, formatted in the locale of the app
			// configuration.
			SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日", getResources().getConfiguration().locale);
			strBuilder.append(dateFormat.format(date)).append(getString(R.string.publish))
					.append("。");

		} catch (Exception e) {
			MJLogger.e("TabWeatherFragment", e);
			return null;
		}
		return strBuilder.toString();
	}

	/**
	 * Returns the directory path when it holds enough animation files, else an empty string. Files
	 * ending in .skel, .atlas, .png, scene_blur.jpg or scene_preview.jpg are counted; a scene
	 * directory needs five and an egg directory three. Example: an egg directory with one .skel,
	 * one .atlas and one .png counts 3 and passes.
	 */
	private String getLocalAdPath(File file, boolean isUseNewAd) {
		String path = "";
		if (file != null && file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				int count = 0;
				for (File temp : files) {
					if (temp == null) {
						continue;
					}
					if (temp.getAbsolutePath().endsWith(".skel") || temp.getAbsolutePath().endsWith(".atlas") || temp.getAbsolutePath().endsWith(".png") ||
							temp.getAbsolutePath().endsWith("scene_blur.jpg") || temp.getAbsolutePath().endsWith("scene_preview.jpg")) {
						count++;
					}
				}
				if (count >= (isUseNewAd ? 5 : 3)) {
					path = file.getPath();
				} else {
					MJLogger.d("TabWeatherFragment", "path File error---- count =" + count);
				}
			} else {
				MJLogger.d("TabWeatherFragment", "path File is empty");
			}
		}
		return path;
	}

	/**
	 * Puts every listed area into NORMAL state. Entries are only added or overwritten here, never
	 * removed.
	 */
	private void initCityState() {
		for (AreaInfo areaInfo : mAreaInfoList) {
			mCityStates.put(areaInfo.getCacheKey(), CITY_STATE.NORMAL);
		}
	}

	/**
	 * Dispatches the one-time dynamic-load check to an IO thread. The flag keeps repeated onResume
	 * calls from dispatching it again.
	 */
	private void initFeedViewsOnThread() {
		if (mFeedViewInitialed) {
			return;
		}
		mFeedViewInitialed = true;
		MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
			@Override
			public void run() {
				initDynamicCheck();
			}
		}, ThreadType.IO_THREAD);
	}

	/**
	 * First location area in the list, or null.
	 */
	private AreaInfo getLocationArea() {
		for (int i = 0; i < mAreaInfoList.size(); i++) {
			if (mAreaInfoList.get(i).isLocation) {
				return mAreaInfoList.get(i);
			}
		}
		return null;
	}

    /**
     * Binds the title-bar views and click listeners, and needs mTitleAdView and mainTitleBar from
     * onCreateView. On SDK 19 and above the title bar height becomes the bar dimension plus the
     * status-bar height. The floating button keeps clear of the tab bar and starts at half the
     * screen height.
     */
    private void initView(View rootView) {
        llCityName = (LinearLayout) rootView.findViewById(R.id.rl_city_name);
        llCityName.setOnClickListener(this);
        llWeatherUpdateStatus = (LinearLayout) rootView.findViewById(R.id.ll_status);
        llWeatherUpdateStatus.setOnClickListener(this);
        rlAbnormalArrowLayout = (RelativeLayout) rootView.findViewById(R.id.rl_abnormal_arrow_layout);
        rlAbnormalArrowLayout.setOnClickListener(this);
        addTitleBarAnimation();

        tvAreaName = (TextView) rootView.findViewById(R.id.area_name_tv);
        tvAreaName.setOnClickListener(this);
        ivAddCity = (ImageView) rootView.findViewById(R.id.iv_add_city);

        rootView.findViewById(R.id.add_city_click_area).setOnClickListener(this);
        tvStatus = (TextView) rootView.findViewById(R.id.status_text);

        mTitleVip = (ImageView) rootView.findViewById(R.id.iv_title_vip);
        mTitleVip.setOnClickListener(this);

        mTitleVipTag = (ImageView) rootView.findViewById(R.id.iv_title_vip_tag);

        mIvShare = (ImageView) rootView.findViewById(R.id.share_iv);

        mTitleAdView.setOnClickListener(this);

        ivAddCity.setOnClickListener(this);
        ivAddCity.setBackgroundDrawable(new MJStateDrawable(R.drawable.open_plus));

        mIvShare.setOnClickListener(this);
        mIvShare.setBackgroundDrawable(new MJStateDrawable(R.drawable.share_selector));

        if (Build.VERSION.SDK_INT >= 19 && this.mainTitleBar != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mainTitleBar.getLayoutParams();

            lp.height = (int) (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) + DeviceTool.getStatusBarHeight());

            this.mainTitleBar.setLayoutParams(lp);
        }
        mDragFloatButton = (DragFloatButton) rootView.findViewById(R.id.dfb_weather_button);
        mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
        mDragFloatButton.setDistanceXY(false, DeviceTool.getScreenHeight() / 2f);
    }

    /**
     * A page counts as updating while its area is in UPDATE or RETRY, and updateCurPageView skips
     * refreshes then. A null page gives false.
     */
    private boolean isInUpdateState(WeatherPageView weatherPageView) {
        if (weatherPageView == null) {
            return false;
        }
        return CITY_STATE.UPDATE == mCityStates.get(weatherPageView.getCityArea().getCacheKey()) ||
                CITY_STATE.RETRY == mCityStates.get(weatherPageView.getCityArea().getCacheKey());
    }

    /**
     * Looks up the credit API on first use and reports the share. Nothing happens when no
     * implementation is registered.
     */
    private void opCreditShare() {
        if (mCreditApi == null) {
            mCreditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (mCreditApi != null) {
            mCreditApi.opCredit(11);
        }
    }


    /**
     * Builds the share config for the current weather. It registers this fragment as IMainShareAPI
     * and shows a toast when the data is over two hours old. It composes the title, the WX title
     * and the day or night content, adding tomorrow when a next forecast day exists. Image paths
     * are keyed by city id. The first caller also starts the page bitmap render that feeds
     * ShareImageTask. Any exception is logged and reported to an existing share manager.
     */
    private ShareContentConfig prepareShareData(final Weather curWeather) {
        ShareContentConfig.Builder builder = null;
        ForecastDayList.ForecastDay curDay;
        mBitmapList = null;
        try {
            if (null != curWeather) {
                APIManager.register(IMainShareAPI.class, this);
                long updateDuration = System.currentTimeMillis() - curWeather.mDetail.mTimeStamp;
                if (updateDuration > 2 * 60 * 60 * 1000) { //数据2个小时没有更新
                    PatchedToast.makeText(getActivity(), getResources().getText(R.string.share_content_outdate),
                            Toast.LENGTH_SHORT).show();
                }
                String weaherDsp = getWeatherDspForShare(curWeather);
                long cityId = curWeather.mDetail.mCityId;
                // Index of today's entry in the forecast list; tomorrow's wording reads entry i +
                // 1.
                int i = ForecastDayList.getCurrentDayIndex(curWeather);
                curDay = curWeather.mDetail.mForecastDayList.mForecastDay.get(i);

                String title = curWeather.mDetail.mCityName + " " + curWeather.mDetail
                        .mCondition.mCondition + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curWeather
                        .mDetail.mCondition.mTemperature, true);
                //分享目前天气信息
                String wxTitle = AppDelegate.getAppContext().getString(R.string.today);
                //微信分享的城市名称
                String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(mCurArea);

                String temperature = UNIT_TEMP.getValueStringByCurrentUnitTemp(curWeather.mDetail.mCondition
                        .mTemperature, true);
                String min = UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true);
                String max = UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureHigh, true);
                String wxTodayCondition = curWeather.mDetail.mCondition.mCondition;
                // Example WX title: city, current temperature, the today string, the condition,
                // then low~high.
                wxTitle = cityName + " " + temperature + " " + wxTitle + " " + wxTodayCondition + " " + min + "~" + max;

                String content;
                // Daytime wording names the day and night conditions, written once when they are
                // equal, followed by high/low. Night wording gives the night condition and the low
                // only.
                if (mIsDay) {
                    content = "" + getString(R.string.share_tody);
                    if (curDay.mConditionDay.equals(curDay.mConditionNight)) {
                        content = content + curDay.mConditionDay;
                    } else {
                        content = content + curDay.mConditionDay + getString(R.string.share_to) + curDay.mConditionNight;
                    }
                    content = content + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureHigh, false) + "/" + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true) + "\n";
                } else {
                    content = getString(R.string.share_tonight);
                    content = content + curDay.mConditionNight + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true) + "\n";
                }
                // The share link carries the city id, or 33 when the id is not positive.
                String share_url = "http://m.skycast.example/param?internal_id=" + (cityId > 0 ? cityId : 33) + "&from=skycast";
                if (i + 1 < curWeather.mDetail.mForecastDayList.mForecastDay.size()) {
                    content = content + getString(R.string.share_tomorrow);
                    curDay = curWeather.mDetail.mForecastDayList.mForecastDay.get(i + 1);
                    if (curDay.mConditionDay.equals(curDay.mConditionNight)) {
                        content = content + curDay.mConditionDay;
                    } else {
                        content = content + curDay.mConditionDay + getString(R.string.share_to) + curDay.mConditionNight;
                    }
                    content = content + " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureHigh, false) + "/" + UNIT_TEMP.getValueStringByCurrentUnitTemp(curDay.mTemperatureLow, true);

                }
                String shareContent = weaherDsp + getString(R.string.share_look_deatil);
                mShareImgPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + File.separator + "MJSharePic" + curWeather.mDetail.mCityId + ".png";
                mShareImgWXPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + File.separator + "MJShareWXPic" + curWeather.mDetail.mCityId + ".png";
                final String shareImgThumbPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + File.separator + "share_thumb" + ".jpg";

                final WeatherPageView weatherPageView = getCurrentPageView();
                builder = new ShareContentConfig.Builder(title, content);
                builder.wbFriendContent(shareContent)
                        .wxFriendTitle(wxTitle)
                        .wxFriendContent(wxTitle)
                        .messageContent(shareContent)
                        .messageContent(shareContent)
                        .localImagePath(mShareImgPath)
                        .thumbImagePath(shareImgThumbPath)
                        .shareUrl(share_url)
                        .miniProgramName(getString(R.string.mini_program_moji))
                        .miniProgramPath(getString(R.string.mini_program_index, mCurArea
                                .cityId, cityName))
                        .wechatFriendNetPath("https://oss.skycast.example/app_share/20190320_daily_weather.png")
                        .wechatFriendLocalImagePath("")
                        .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
                if (mIsCn) {
                    builder.putShareType(ShareChannelType.GENERATE_POSTER, ShareContentType.POSTER);
                }

                ShareContentConfig shareContentConfig = builder.build();
                //微信本地分享图路径
                shareContentConfig.setWXLocalImagePath(mShareImgWXPath);
                shareContentConfig.setWXFriendLocalImagePath(null);

                if (null != weatherPageView) {
                    // Only the first share while none is running starts a bitmap render. A later
                    // one still gets a config but starts no render.
                    if (mShareInProgress.compareAndSet(false, true)) {
                        weatherPageView.getShareBitmap(bitmapList -> {
                            if (isAdded() && !isDetached() && getActivity() != null) {
                                final ShareImageTask shareImageTask = new ShareImageTask(mShareImgPath,
                                        mShareImgWXPath, shareImgThumbPath, getString(R.string.share_weather), bitmapList);
                                shareImageTask.execute(ThreadType.CPU_THREAD, new Void[0]);
                            } else {
                                mShareInProgress.set(false);
                            }
                        });
                    }
                    MJLogger.i("TabWeatherFragment", "share image create getShareBitmap");
                }

            }
        } catch (Exception e) {
            MJLogger.e("TabWeatherFragment", e);
            if (null != mShareManager) {
                mShareManager.prepareSuccess(false);
            }
        }

        // build() gives the builder's one config, so this is the config given the WeChat local
        // image paths above. Returns null when curWeather is null or when an exception was thrown
        // before the builder was created.
        return (null != builder) ? builder.build() : null;
    }

    /**
     * Channel click statistics: poster 1, WX friend 2, WX timeline 3, WB 4, QQ 5. Other channels
     * are not recorded.
     */
    private void recordShareChannelClick(ShareChannelType shareChannelType ) {
        switch ( shareChannelType ) {
            case GENERATE_POSTER:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "1");
                break;
            case WX_FRIEND:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "2");
                break;
            case WX_TIMELINE:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "3");
                break;
            case WB:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "4");
                break;
            case QQ:
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "5");
                break;
        }
    }

    /**
     * 注册天气更新监听
     */
    private void registerObserver() {
        // Observes the all-weather URI including descendants, so a change to any city URI below it
        // reaches WeatherObserver. Without an attached activity nothing is registered.
        if (getActivity() != null) {
            mWeatherObserver = new WeatherObserver(mHandler);
            getActivity().getContentResolver().registerContentObserver(
                    WeatherDataProvider.getAllWeatherUri(getActivity().getPackageName()), true, mWeatherObserver);
        }
    }

    /**
     * Takes one barometer reading for the location city. It returns early unless the fragment is
     * added and visible, the device has a barometer, no listener is registered yet, a location
     * area with weather detail exists, and a pressure sensor is found. The first reading
     * unregisters the listener and posts PressureSensorEventRunnable with the value and the city
     * id.
     */
    private void registerPressureSensor() {
        MJLogger.d("TabWeatherFragment", "registerPressureSensor");
        if (!isAdded()) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        if (!DeviceTool.hasBarometer()) {
            return;
        }
        if (mListener != null) {
            return;
        }
        if (!MJAreaManager.hasLocationArea()) {
            return;
        }

        AreaInfo locationArea = MJAreaManager.getLocationArea();
        Weather weather = WeatherProvider.getInstance().getWeather(locationArea);
        if (weather == null || weather.mDetail == null) {
            return;
        }
        final long cityId = weather.mDetail.mCityId;
        MJLogger.d("TabWeatherFragment", "registerPressureSensor has presssure sensor cityID:" + cityId);

        if (mSensorManager == null && getActivity() != null) {
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor pressureSensor = null;
        if (mSensorManager != null) {
            pressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        }
        if (pressureSensor == null) {
            return;
        }
        mListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                MJLogger.d("TabWeatherFragment", "onSensorChanged pressure:" + event.values[0] + ", cityID:" + cityId);
                unregisterPressureSensor();
                mHandler.post(new PressureSensorEventRunnable(event.values[0], cityId));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        mSensorManager.registerListener(mListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Message HANDLER_REMOVE_PRESSURE is posted ten seconds (1000 * 10 ms) after registration;
        // any earlier pending HANDLER_REMOVE_PRESSURE is removed first so only one stays queued.
        mHandler.removeMessages(HANDLER_REMOVE_PRESSURE);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_REMOVE_PRESSURE), 1000 * 10);
    }

    /**
     * Reloads the area list and current index after cities are added or removed. It does not
     * notify the adapter; recreateWeatherFragments does that.
     */
    private void reloadData() {
        mAreaInfoList.clear();
        mAreaInfoList.addAll(getAllAreas());
        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);
        updateTitleBar();
        hideIndicatorWhenOnlyOneArea();
    }

    /**
     * For a location area, runs a background visit-date check whose result decides whether
     * controlStatusShow shows the parent city; any other area hides it. The check needs a nonzero
     * city id, country 0 and the app in the foreground, and otherwise gives false.
     */
    private void saveCurrentDate(Weather weather) {
        if (mCurArea != null && mCurArea.isLocation) {
            new MJAsyncTask<Void, Boolean, Boolean>(ThreadPriority.NORMAL) {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        if (weather != null && weather.mDetail != null && weather.mDetail.mCityId != 0 && weather.mDetail.country == 0) {
                            if (new MJLifecycleHandler().isApplicationInForeground()) {
                                String cityId = String.valueOf(weather.mDetail.mCityId);
                                String date = CityTimesDAO.getInstance(AppDelegate.getAppContext()).getCurrentCityTimes(cityId);
                                //获取现在的时间，然后按照规则（年+月+日）存起来
                                Calendar c = Calendar.getInstance();
                                // Today's date as year, month and day joined into one string; it
                                // is compared as text with the stored entries.
                                String time = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
                                // Dates are stored comma-joined per city. With none stored, today
                                // is inserted and the result is true. Stored A,B,C with today D
                                // gives false. Stored A with today D becomes A,D and gives true.
                                // When the last entry is already today the result is true with no
                                // write.
                                if (TextUtils.isEmpty(date)) {
                                    CityTimesDAO.getInstance(AppDelegate.getAppContext()).insertCityTime(cityId, time);
                                    return true;
                                } else {
                                    //已有3个及以上日期且最后一个不是今天时返回false，否则把今天追加到日期集合
                                    String[] str = date.split(",");
                                    if (str.length >= 3 && !str[str.length - 1].equals(time)) {
                                        return false;
                                    } else {
                                        if (!str[str.length - 1].equals(time)) {
                                            time = date + "," + time;
                                            CityTimesDAO.getInstance(AppDelegate.getAppContext()).upgradeTime(cityId, time);
                                        }
                                    }
                                }
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        MJLogger.e("TabWeatherFragment", e);
                        return false;
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean needShow) {
                    super.onPostExecute(needShow);
                    controlStatusShow(weather, needShow);
                }
            }.execute(ThreadType.IO_THREAD);
        } else {
            controlStatusShow(weather, false);
        }
    }

    /**
     * Positions the background ad tag. Coordinates are fractions of the screen: x 0.5 on a 1080 px
     * wide screen gives leftMargin 540. When DeviceTool.isSDKHigh4_4() is false, the status-bar
     * height is taken off the screen height first. The click overlay is sized in a posted
     * runnable, after the tag has been laid out and has a width and height.
     */
    private void setAdBgSign(AdBg adBgData) {
        if (DeviceTool.isSDKHigh4_4()) {
            topMargin = (int) (adBgData.coordinateY * DeviceTool.getScreenHeight());
        } else {
            topMargin = (int) (adBgData.coordinateY * (DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight()));
        }
        leftMargin = (int) (adBgData.coordinateX * DeviceTool.getScreenWidth());
        if (mTvAdBgSign != null) {
            mTvAdBgSign.setText(adBgData.tagContent);
        }
        RelativeLayout.LayoutParams layoutParamsAdBg = (RelativeLayout.LayoutParams) mLlAdBgSign.getLayoutParams();
        layoutParamsAdBg.topMargin = topMargin;
        layoutParamsAdBg.leftMargin = leftMargin;
        mLlAdBgSign.setLayoutParams(layoutParamsAdBg);

        if (mIvAdBgSignClick != null) {
            if (adBgData.isClickable) {
                mIvAdBgSignClick.post(new Runnable() {
                    @Override
                    public void run() {
                        mIvAdBgSignClick.setClickable(true);
                        mIvAdBgSignClick.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParamsClick = (RelativeLayout.LayoutParams) mIvAdBgSignClick.getLayoutParams();
                        layoutParamsClick.topMargin = topMargin;
                        layoutParamsClick.leftMargin = leftMargin;
                        layoutParamsClick.height = mLlAdBgSign.getHeight();
                        layoutParamsClick.width = mLlAdBgSign.getWidth();
                        mIvAdBgSignClick.setLayoutParams(layoutParamsClick);
                    }
                });
            } else {
                mIvAdBgSignClick.setVisibility(View.GONE);
                mIvAdBgSignClick.setClickable(false);
            }
        }
    }

    /**
     * Sets the formatted location address. After layout it records whether the first line is
     * ellipsized: 0 when cut, 1 when it fits.
     */
    private void setAddressInfo() {
        tvAreaName.setText(UIHelper.formatLocationAddressUseWeatherData());
        tvAreaName.post(new Runnable() {
            @Override
            public void run() {
                Layout l = tvAreaName.getLayout();
                if (l != null) {
                    int lines = l.getEllipsisCount(0);
                    if (lines > 0) {
                        MJLogger.d("TabWeatherFragment", "Text is ellipsized");
                        EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "0");
                    } else {
                        MJLogger.d("TabWeatherFragment", "Text is not ellipsized");
                        EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "1");
                    }
                }
            }
        });
    }
    /**
     * Maps a scroll-driven alpha to the title bar. From 0 to 1, the title and status-bar
     * backgrounds get alpha (1 − alpha) × 102, so 0 gives 102 and 1 gives 0, and the normal title
     * is reset to alpha 1. From 2 to 3, the normal title's alpha is 1 − (3 − alpha) × 0.8, so 2
     * gives 0.2 and 3 gives 1. Values between 1 and 2 change nothing.
     */
    private void setTitleAlpha(float alpha) {
        if (alpha <= 1) {
            float f = 1 - alpha;
            if (mIvTitleBarBg != null) {
                Drawable drawable = mIvTitleBarBg.getBackground();
                int c = (int) (f * 102);
                if (drawable != null) {
                    drawable.setAlpha(c);
                }
                if (mIvStatusBar != null) {
                    Drawable statusBar = mIvStatusBar.getBackground();
                    if (statusBar != null) {
                        statusBar.setAlpha(c);
                    }
                }
                if (mNormalTitle != null && mNormalTitle.getAlpha() != 1) {
                    mNormalTitle.setAlpha(1);
                }
            }

        } else if (alpha >= 2) {
            float f = 3 - alpha;
            if (mNormalTitle != null) {
                mNormalTitle.setAlpha(1 - f * 0.8f);
            }
        }
    }
    /**
     * Shows the correction pop-up for confirmed short data when the main side drawer is not
     * visible and the weather tab is current, at most once in more than seven days. The gap uses
     * day of year, so a negative gap, as after a year change, also shows it. Example: last shown
     * on day 100, today day 105 gives a gap of 5 and no pop-up; today day 108 gives 8 and shows
     * it.
     */
    private void showBottomFeed(Weather mCurrentWeather) {
        if (mCurrentWeather.mDetail != null && mCurrentWeather.mDetail.mShortData != null
                && mCurrentWeather.mDetail.mShortData.confirmInfo != null
                && mCurrentWeather.mDetail.mShortData.confirmInfo.isConfirm == 1
                && getMainFragment().getDrawerLayout() != null
                && !getMainFragment().getDrawerLayout().isDrawerVisible(Gravity.START)
                && getMainFragment().getCurrentTab() == TAB_TYPE.WEATHER_TAB) {
            if (prefer == null) {
                prefer = new ProcessPrefer();
            }
            int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            int day = currentDate - prefer.getLastBottomFeedDay();
            if (day > 7 || day < 0) {
                if (correctWeatherHelper == null) {
                    correctWeatherHelper = new CorrectWeatherHelper(getContext(), mCurrentWeather);
                }
                correctWeatherHelper.showPopWindow(mRootView);
                prefer.setBottomFeedDay(currentDate);
            }
        }

    }
    /**
     * Loads a skeleton ad from bgUrl. It must be a directory holding an egg subdirectory and a
     * scene subdirectory that both pass getLocalAdPath. A missing or empty directory hides that ad
     * type, but an incomplete subdirectory returns without hiding. Nothing reloads when both paths
     * are already playing. ifShow is false for an ad that disappears on click and was already
     * clicked away; AdParams tracks those ids.
     */
    private void showDynamicEgg(String bgUrl, boolean isLoop, boolean showEgg, String attachTag, SkeletonAdType adType, AdBoneAnimationData adBg) {
        File currentUrl = new File(bgUrl);
        if (!currentUrl.exists() || !currentUrl.isDirectory()) {
            MJLogger.d("TabWeatherFragment", "path File doesn't exist");
            hideAdSkeleton(adType);
            return;
        }
        File[] files = currentUrl.listFiles();
        String eggUrl = "";
        String sceneUrl = "";
        if (files == null || files.length <= 0) {
            MJLogger.d("TabWeatherFragment", "path File is empty");
            hideAdSkeleton(adType);
            return;
        }
        for (File file : files) {
            if (file != null) {
                String path = file.getAbsolutePath();
                if (path.endsWith("egg") && file.isDirectory()) {
                    eggUrl = getLocalAdPath(file, false);
                } else if (path.endsWith("scene") && file.isDirectory()) {
                    sceneUrl = getLocalAdPath(file, true);
                }
            }
        }
        if (TextUtils.isEmpty(eggUrl) || TextUtils.isEmpty(sceneUrl)) {
            return;
        }
        adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
        if (adEggBridge == null) {
            return;
        }
        MJLogger.v("TabWeatherFragmentzdx", "----ad egg state ");
        if (adType == SkeletonAdType.EGG) {
            MainPageCardManager.INSTANCE.getADEggStateChangeListener().onAdEggStateChanged(mCurArea, true);
        }
        if (adEggBridge.getCurrentPlayAnimation() != null && adEggBridge.getCurrentPlayAnimation().length >= 2) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(adEggBridge.getCurrentPlayAnimation()));
            if (list.contains(eggUrl) && list.contains(sceneUrl)) {
                return;
            }
        }
        boolean ifShow = true;
        if (adType == SkeletonAdType.EGG) {
            if (commonAdControl == null || commonAdControl.getAdInfo() == null) {
                ifShow = true;
            } else {
                ifShow = !(commonAdControl.getAdInfo().is_disappear == 1 && AdParams.idForRemovedEggs.contains(commonAdControl.getAdInfo().id));
            }
        } else {
            if(adBg  == null || adBg.isDisappearAfterclick != 1){
                ifShow = true;

            }else{
                ifShow = !AdParams.idForRemovedNewBgEggs.contains(adBg.id);
                if (!ifShow) {
                    MJLogger.v("zdxnewbg", "  新背景广告位彩蛋展示过并点击消失了，此次不在展示 ");
                }
            }
        }
        SkeletonAdBgResourceWrapper resourceWrapper = new SkeletonAdBgResourceWrapper(
                eggUrl,
                sceneUrl,
                eggId,
                isLoop,
                adType,
                attachTag,
                ifShow, showEgg);
        adEggBridge.loadSkeletonResource(resourceWrapper, new MainSkeletonAdBgCallBack(new AdSkeletonCallBack(this, adType, adBg)));
    }
    /**
     * Shows the daily weather dialog with the pushed title and text. The settings icon opens the
     * message settings page and the button closes the dialog. The TabAdRequestManager flag is set
     * while it is open and cleared on dismiss. OtherWeatherDialogEvent is posted after show; this
     * fragment also receives it and cancels its blocking dialog.
     */
    private void showEveryWeatherDialog(String group1, String group2) {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View customView = LayoutInflater.from(activity).inflate(R.layout.layout_everyday_weather_dialog, null);
        Dialog customDialol = new Dialog(activity, R.style.WidgetTheme_Dialog);
        customDialol.addContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //初始化控件
        TextView tvTitle = (TextView) customView.findViewById(R.id.tv_everyday_title);
        TextView tvDescribe = (TextView) customView.findViewById(R.id.tv_everyday_describe);
        ImageView ivSetting = (ImageView) customView.findViewById(R.id.iv_everyday_setting);
        TextView tvKnow = (TextView) customView.findViewById(R.id.btn_everyday_know);

        //设置文字等样式
        tvTitle.setText(group1);
        tvDescribe.setText(group2);
        //设置监听
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.setData(Uri.parse("setting_item_message"));
                startActivity(intent);
            }
        });
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialol.dismiss();
            }
        });
        customDialol.setOnDismissListener(dialog -> TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(false));
        //设置显示

        customDialol.show();

        //发送弹窗展示事件
        Bus.getInstance().post(new OtherWeatherDialogEvent());

        TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(true);
    }
    /**
     * Shows the feed guide at the given view's screen position. Does nothing when the feed is not
     * shown.
     */
    private void showFeedsPopupwindow(View view) {
        if (!isFeeds) {
            return;
        }
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        mFeedsToast = GuideShowManager.showFeedGuideView(position, AppDelegate.getAppContext());
    }

    /**
     * Plays the first-time drawer guide. It saves the shown flag first so it will not repeat, then
     * opens the drawer over 1 s. While it runs, isPlayFloorAnimator tells the drawer an animation
     * is on. The arrow animation starts at the end.
     */
    private void showFloorGuideReal(DefaultPrefer defaultPrefer) {

        //直接展示
        defaultPrefer.saveFloorShow();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1000);
        mFloorTitle.showFirstTimeGuide();
        MJLogger.d("TabWeatherFragment", "showTopFlowerGuide");
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (value <= 1) {
                mUpDrawerLayout.animateTo(value);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isPlayFloorAnimator = false;
                mFloorTitle.startArrowAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isPlayFloorAnimator = true;
            }
        });
        valueAnimator.start();
    }

    /**
     * Places the new-background tag from design coordinates on a 750-unit-wide layout scaled to
     * the screen. Y is measured from the bottom after subtracting 68 units. Example on a 1080 px
     * screen (scale 1.44): coordinateY 200 gives a bottom margin of 132 × 1.44 = 190 px, and
     * coordinateX 100 gives a left margin of 144 px. The tag is 40 dp high, and the click overlay
     * copies its size after layout.
     */
    private void showNewBgAdTag(@NotNull AdBoneAnimationData boneAnimationData) {

        float densityScreenWidth = DeviceTool.getScreenWidth() * 1.0f / 750f;

        int topMargin = (int) ((boneAnimationData.coordinateY - 68) * densityScreenWidth);
        int leftMargin = (int) (boneAnimationData.coordinateX * densityScreenWidth);

        if (tvNewBgTag != null) {
            tvNewBgTag.setText(boneAnimationData.tagContent);
        }

        RelativeLayout.LayoutParams layoutParamsAdBg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(40));
        layoutParamsAdBg.bottomMargin = topMargin;
        layoutParamsAdBg.leftMargin = leftMargin;
        layoutParamsAdBg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        MJLogger.v("zdxnewbg", "         top- " + layoutParamsAdBg.topMargin + "   scale- " + densityScreenWidth);
        llNewBgTag.setLayoutParams(layoutParamsAdBg);

        if (ivNewBgTagClick != null) {
            if (boneAnimationData.isClickable) {
                ivNewBgTagClick.post(() -> {
                    ivNewBgTagClick.setClickable(true);
                    ivNewBgTagClick.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParamsClick = (RelativeLayout.LayoutParams) ivNewBgTagClick.getLayoutParams();
                    layoutParamsClick.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParamsClick.bottomMargin = topMargin;
                    layoutParamsClick.leftMargin = leftMargin;
                    layoutParamsClick.height = llNewBgTag.getHeight();
                    layoutParamsClick.width = llNewBgTag.getWidth();
                    ivNewBgTagClick.setLayoutParams(layoutParamsClick);
                });
            } else {
                ivNewBgTagClick.setVisibility(View.GONE);
                ivNewBgTagClick.setClickable(false);
            }
        }


    }

    /**
     * Unregisters only while an activity is attached.
     */
    private void unregisterObserver() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getContentResolver().unregisterContentObserver(mWeatherObserver);
    }
    /**
     * Unregisters the listener and clears mListener. Once mListener is null, further calls do
     * nothing.
     */
    private void unregisterPressureSensor() {
        MJLogger.d("TabWeatherFragment", "unregisterPressureSensor");
        if (mListener != null && mSensorManager != null) {
            MJLogger.d("TabWeatherFragment", "unregisterPressureSensor unregister");
            mSensorManager.unregisterListener(mListener);
            mListener = null;
        }
    }
    /**
     * Refreshes a page unless it is null or its city is in UPDATE or RETRY, so a running update is
     * not restarted.
     */
    private void updateCurPageView(WeatherPageView pageView, WeatherUpdater.UPDATE_TYPE updateType) {
        if (pageView != null && !isInUpdateState(pageView)) {
            MJLogger.d("tonglei", "updateCurCity: " + pageView.getCityArea());
            pageView.doRefresh(false, updateType);
        }
    }

    /**
     * After a location permission result, the current page is refreshed with doRefresh's first
     * argument true and no update type, unless it is already updating.
     */
    private void updateCurPageViewAfterPermissionChange() {
        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null && !isInUpdateState(weatherPageView)) {
            MJLogger.d("tonglei", "updateCurCity: " + weatherPageView.getCityArea());
            weatherPageView.doRefresh(true, null);
        }
    }

    /**
     * Requests the pull-cord ad for the current city, or -1. When the ad becomes visible it is
     * placed as a 30 dp square at the top right, 8 dp below the status bar and 52 dp from the
     * right edge, and its show is recorded. When it goes, the view is hidden.
     */
    private void updateFeedStayCord() {
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  " + (mCurArea != null ? mCurArea.cityId : -1));
        if (null != mainFeedStayCord) {
            mainFeedStayCord.updateAdData(mCurArea != null ? mCurArea.cityId : -1, new AbsCommonViewVisibleListenerImpl(mainFeedStayCord) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    MJLogger.v("zdxstaycord", "    拉绳子广告位 onAdCommonViewVisible ");
                    mainFeedStayCord.setVisibility(View.GONE);
                }

                @Override
                public void onAdCommonViewVisible() {
                    MJLogger.v("zdxstaycord", "    拉绳子广告位 onAdCommonViewVisible  ");
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceTool.dp2px(30), DeviceTool.dp2px(30));
                    layoutParams.topMargin = DeviceTool.getStatusBarHeight() + DeviceTool.dp2px(8);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.rightMargin = DeviceTool.dp2px(52);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mainFeedStayCord.setLayoutParams(layoutParams);
                    mainFeedStayCord.recordShow(true, false);
                    mainFeedStayCord.setVisibility(View.VISIBLE);
                }
            }, AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STAY_CORD);
        }
    }

    /**
     * Requests the game-gate ad for the title view with the current city id, or -1.
     */
    private void updateTitleAd() {
        if (null != mTitleAdView) {
            MJLogger.d("zdxcityid", " ----游戏入口请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
            mTitleAdView.updateAdData(mCurArea != null ? mCurArea.cityId : -1, null, AdCommonInterface.AdPosition.POS_GAME_GATE);
        }
    }

    /**
     * Redraws the title for mCurArea. It returns early when the fragment is not attached and
     * user-visible, or when the area has no name. The name shown is the formatted address for a
     * location city in CN, the location_somewhere text for weather with resType 1, or else the
     * plain city name. The state comes from mCityStates and is NORMAL when absent.
     */
    private void updateTitleBar() {
        if (getActivity() == null || isDetached() || !isAdded() || !getUserVisibleHint()) {
            MJLogger.i("TabWeatherFragment", "updateTitleBar fragment not visible, return");
            return;
        }
        MJLogger.i("TabWeatherFragment", "updateTitleBar mCurArea:" + mCurArea);
        if (null == mCurArea || mCurArea.cityName == null) {
            return;
        }
        CITY_STATE state = CITY_STATE.NORMAL;
        Weather weather = null;
        CITY_STATE cityState = mCityStates.get(mCurArea.getCacheKey());
        if (cityState != null) {
            state = cityState;
        }
        MJLogger.i("TabWeatherFragment", "updateTitleBar state:" + state);
        weather = WeatherProvider.getInstance().getWeather(mCurArea);
        String temperatureStr = "";
        if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
            temperatureStr = getTemperature(weather.mDetail.mCondition.mTemperature);
        }
        String title = temperatureStr + " " + mCurArea.cityName;
        // Any language other than CN counts as English here.
        boolean isEnglish = SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN;
        if (mCurArea.isLocation && !isEnglish) {
            setAddressInfo();
        } else {
            if (weather != null && null != weather.mDetail && "1".equalsIgnoreCase(weather.mDetail.resType) && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                tvAreaName.setText(getResources().getString(R.string.location_somewhere, weather.mDetail.mCityName));
            } else {
                tvAreaName.setText(mCurArea.cityName);
            }
        }
        if (mCurArea.isLocation) {
            addLocationFlagAppendAddressInfo();
        } else {
            clearLocationFlag();
        }


        // In NORMAL, saveCurrentDate's async parent-city check decides the status row. Any other
        // state shows the row and its icon and clears the text before the switch below sets it.
        if (state == CITY_STATE.NORMAL) {
            saveCurrentDate(weather);
        } else {
            llWeatherUpdateStatus.setVisibility(View.VISIBLE);
            ivStatusIcon.setVisibility(View.VISIBLE);
            tvStatus.setText("");
        }
        // Any state other than NORMAL or NET_UNAVIABLE becomes NO_NET when offline. For example,
        // SUCCESS or FAIL with no connection shows the no-network text.
        if (state != CITY_STATE.NORMAL && state != CITY_STATE.NET_UNAVIABLE) {
            if (!DeviceTool.isConnected()) {
                state = CITY_STATE.NO_NET;
            }
        }
        switch (state) {
            case NORMAL:
                tvStatus.setTextColor(0xCCFFFFFF);
                ivStatusIcon.clearAnimation();
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                ((MainActivity) (getActivity())).showRetryGuide(state);
                break;
            case UPDATE://首页更新中
                tvStatus.setTextColor(0xCCFFFFFF);
                ivStatusIcon.setImageResource(R.drawable.weather_updating);
                if (mUpdateAnimation == null) {
                    mUpdateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.weather_updating);
                }
                ivStatusIcon.startAnimation(mUpdateAnimation);
                tvStatus.setText(R.string.activity_refresh_title_text);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            // RETRY changes only the text; the colour and icon stay as the previous state left
            // them.
            case RETRY:
                tvStatus.setText(R.string.weather_update_retry);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            // The time shown is the short-data time when the weather is a location city's, its
            // short data has a percent, is under two hours old and short-data updates are on.
            // Otherwise it is the condition update time, or else the weather update time.
            case SUCCESS://首页顶部状态栏更新成功
                tvStatus.setTextColor(0xCCFFFFFF);
                weather = WeatherProvider.getInstance().getWeather(mCurArea);
                Date updateTime = new Date();
                if (weather != null) {
                    if (weather.isLocation() && null != weather.mDetail && null != weather.mDetail.mShortData && weather.mDetail.mShortData.percent != null && System.currentTimeMillis() - weather.mDetail.mShortData.timestamp < 2 * 60 * 60 * 1000L && mProcessPrefer.getShortDataUpdateStatus()) {
                        //有短数据信息并且已经开启短数据提醒 且数据没有过期时显示短数据的时间
                        updateTime.setTime(weather.mDetail.mShortData.timestamp);
                    } else if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                        updateTime.setTime(weather.mDetail.mCondition.mUpdatetime);
                    } else {
                        updateTime.setTime(weather.mUpdatetime);
                    }
                }
                tvStatus.setText(String.format("%s%s%s", getString(R.string.update_success), DateFormatTool.formatTime(updateTime), getString(R.string.publish)));
                ivStatusIcon.setImageResource(R.drawable.weather_update_success);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                if (null != weather) {
                    showBottomFeed(weather);
                }
                break;
            case FAIL:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_fail);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            case LOCATION_FAIL:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_location_fail);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case LOCATION_CLOSE:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_location_close);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case NET_UNAVIABLE:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xFFF1B948);
                tvStatus.setText(R.string.network_unaviable);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case NO_NET:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xFFF1B948);
                tvStatus.setText(R.string.weather_update_net_fail);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case PERMISSION_FAIL:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_location_per);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case SERVER_ERROR:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.weather_update_server_error);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            case TIME_OUT:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.network_exception);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                break;
            case SERVER_NO_DATA:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.server_no_data);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                ((MainActivity) (getActivity())).showRetryGuide(state);
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
            // ACCURACY_LOW is the only non-NORMAL state that does not call showRetryGuide.
            case ACCURACY_LOW:
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setTextColor(0xCCF1B948);
                tvStatus.setText(R.string.accuracy_low);
                ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                ivStatusIcon.clearAnimation();
                rlAbnormalArrowLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads the VIP title entrance for the current city in the background. If mCurArea is still
     * null it waits 500 ms first. If no event is found, it waits 500 ms and asks once more.
     */
    private void updateTitleOperationEntrance() {
        new MJAsyncTask<Void, Void, OperationEvent>(ThreadPriority.LOW) {
            @Override
            protected OperationEvent doInBackground(Void... params) {
                if (mCurArea == null) try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                OperationEventPosition operationEventPosition = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_TITLE_VIP);
                OperationEvent event = OperationEventManager.getInstance().getEventByPosition(operationEventPosition);
                if (event != null) {
                    return event;
                }
                //未取到时稍后再取一次
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                operationEventPosition = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_TITLE_VIP);
                event = OperationEventManager.getInstance().getEventByPosition(operationEventPosition);
                return event;
            }

            // A found event with a picture shows the entrance and logs its show only when it was
            // hidden before. The corner tag appears unless its URL matches the one saved by the
            // last entrance click. With no event, both views are hidden.
            @Override
            protected void onPostExecute(OperationEvent operationEvent) {
                super.onPostExecute(operationEvent);
                if (operationEvent != null && !TextUtils.isEmpty(operationEvent.picture_path)) {
                    if (mTitleVip.getVisibility() != View.VISIBLE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_SW);
                    }
                    mTitleVip.setVisibility(View.VISIBLE);
                    mTitleVip.setTag(operationEvent);
                    Picasso.get().load(operationEvent.picture_path).fit().centerInside().into(mTitleVip);
                    //控制入口的角标
                    if (operationEvent.entrance_res_list == null || operationEvent.entrance_res_list.isEmpty()) {
                        mTitleVipTag.setVisibility(View.GONE);
                    } else {
                        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean = operationEvent.entrance_res_list.get(0);
                        if (bean != null && !mProcessPrefer.getVipFrameTagUrl().equals(bean.corner_picture_path)) {
                            mTitleVipTag.setVisibility(View.VISIBLE);
                            Picasso.get().load(bean.corner_picture_path).fit().centerInside().into(mTitleVipTag);
                        } else {
                            mTitleVipTag.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mTitleVip.setVisibility(View.GONE);
                    mTitleVipTag.setVisibility(View.GONE);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }
    /**
     * 用户天气页面可见性来控制的抽出统一的方法
     */
    private void weatherPageViewCallback() {
        // Marks the current page entered and current, and the previous page exited and not
        // current, so only one page acts as current. Then it shows the feedback entrance.
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.onEnter();
            pageView.setIsCurrentFragment(true);
            if (mLastPageView != null && mLastPageView != pageView) {
                mLastPageView.onExit();
                mLastPageView.setIsCurrentFragment(false);
            }
            mLastPageView = pageView;
            pageView.eventFeedbackEntranceShow();
        }
    }

    /**
     * Scrolls the given page to the top and refreshes it unless it is already updating.
     */
    private void weatherTabClickPermission(boolean needCheckSearchTab,
                                             WeatherPageView input,
                                             WeatherUpdater.UPDATE_TYPE update_type) {
        WeatherPageView pageView = input;
        if (pageView == null) {
            return;
        }
        pageView.scrollToTop(needCheckSearchTab);
        updateCurPageView(pageView, update_type);
    }

    /**
     * Sets the tab-top image from the event. titleIsUpdate is set before the URL check, so even a
     * clear stops initData from loading its own image later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTopTitleBg(UpdateTopTabEvent updateTopTabEvent) {
        if (updateTopTabEvent == null || mTitleAdImageView == null) {
            return;
        }
        titleIsUpdate = true;
        if (TextUtils.isEmpty(updateTopTabEvent.mImageUrl)) {
            mTitleAdImageView.setImageBitmap(null);
            return;
        }
        if (getActivity() != null) {
            Picasso.get().load(updateTopTabEvent.mImageUrl).into(mTitleAdImageView);
        }
    }

    /**
     * Asks the last entered page to lay out again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adUpdateRecyclerViewEvent(AdUpdateRecyclerViewEvent adUpdateRecyclerViewEvent) {
        MJLogger.d("bugfix","adUpdateRecyclerViewEvent-");
        mLastPageView.requestLayout();
    }


    /**
     * Requests the background ad for the current city after registering this fragment as its
     * listener. With isNewBg the new-background ad loads too. HANDLER_BG_CHANGE passes false only
     * after a city change.
     */
    public void changeAdBg(boolean isNewBg) {
        if (adBgPresenter != null) {
            adBgPresenter.setIListener(this,this);
            MJLogger.d("zdxbgv22", " ----背景请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
            adBgPresenter.loadAdData(mCurArea == null ? -1 : mCurArea.cityId);
        }
        //loop bg
        if (isNewBg) {
            if (adNewBgPresenter == null) {
                adNewBgPresenter = new AdNewBgPresenter(this);
            }
            adNewBgPresenter.loadAdData(mCurArea != null ? mCurArea.cityId : -1);
        }
    }

    /**
     * On a background switch event, reloads the background, new-background and egg ads for the
     * current city. The new-background presenter is created if missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBgAd(WeatherBgAdSwitchEvent event) {
        if (event != null) {
            if (adBgPresenter != null) {
                MJLogger.d("zdxnewbg", " ----背景请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
                adBgPresenter.loadAdData(mCurArea == null ? -1 : mCurArea.cityId);
            }
        }
        if (adNewBgPresenter == null) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        adNewBgPresenter.loadAdData(mCurArea != null ? mCurArea.cityId : -1);
        getEggAdInfo();
    }

    /**
     * Passes the flag to the current page's crystal ad control; onResume passes true and onPause
     * false.
     */
    public void changeVideoState(boolean isAdBackClick) {
        if (getCurrentPageView() != null) {
            getCurrentPageView().crystalAdControl(isAdBackClick);
        }
    }

    /**
     * Closes the drawer and returns true. It returns false only when the drawer view is not bound,
     * so the result does not say whether the drawer was open.
     */
    public boolean closedFloor() {
        if(mUpDrawerLayout == null){
            return false;
        }
        mUpDrawerLayout.closeDrawers();
        return true;
    }

    /**
     * A refresh here goes through weatherTabClick, so the page also scrolls to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent event) {
        WeatherPageView curPageView = getCurrentPageView();
        MJLogger.d("TabWeatherFragment", "connectivityChange");
        // Only a city whose last load failed is refreshed when connectivity changes; a city with
        // no stored state is skipped.
        if (curPageView != null && mCityStates.get(curPageView.getCityArea().getCacheKey()) != null
                && mCityStates.get(curPageView.getCityArea().getCacheKey()).isFail()) {
            weatherTabClick(false, null);
        }
    }

    /**
     * Frees the title bar's drawing cache and the current page's stored share bitmap.
     */
    public void destroyShareBitmap() {
        if (mainTitleBar != null) {
            mainTitleBar.destroyDrawingCache();
        }
        //销毁page里在后台保存的分享长图
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView != null) {
            curPageView.destroyShareBitmap();
        }
    }

    /**
     * 通过位置分发，第一次viewPage的判断
     *
     * @param pageView
     * @param position
     */
    public void disPatchScroll(WeatherPageView pageView, int position, int count) {
        // Forwards to the adapter.
        mAreaWeatherAdapter.disPatchScroll(pageView, position, count);
    }

    /**
     * 添加城市选择事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(AddCityEvent event) {
        // After a city is added, it rebuilds the pages, pauses videos on other pages, sets the
        // title and title ad to alpha 1 and hides the avatar. It then switches the scene for the
        // current index, refreshes the current page's ads and cards for the new area, and requests
        // the VIP event.
        MJLogger.i("TabWeatherFragment", "eventAddAreaWeather");
        mIsAddCity = true;
        recreateWeatherFragments();
        checkVideo();
        setTitleAlpha(1.0F);
        setTitleAdAlpha(1.0F);
        AvatarSkin.getInstance().hideAvatar();
        WeatherPageView curPageView = getCurrentPageView();
        changeSceneByEvent(getCurrentIndex());
        if (curPageView != null) {
            curPageView.eventFeedbackEntranceShow(event.areaInfo);
            MJLogger.d("zdxbgv22", "请求updateWeatherAd  33");
            curPageView.updateWeatherAd(false);
            curPageView.updateWeatherCard(event.areaInfo, false);
            curPageView.eventFeedCard();
            curPageView.eventMainPage();
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).requestMainVipEvent(event.areaInfo);
        }
    }

    /**
     * 城市管理中选择上下城市回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAreaManagementChange(ChangeCityEvent event) {
        // Moves to the city picked in city management, and the next onResume reads fromChangeCity.
        // scrollToPosition takes effect on the next layout pass, so the page callbacks wait 200 ms
        // to reach the new page.
        if (event == null) {
            return;
        }
        fromChangeCity = true;
        currentAreaIndex = event.position;
        mCurArea = getCurrentArea(currentAreaIndex);
        mWeatherRecyclerView.scrollToPosition(event.position);
        mIndicator.setCurrentItem(event.position);
        mIndicator.requestLayout();
        updateTitleBar();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();

        changeSceneByEvent(event.position);
        if (mCurArea != null) {
            mWeatherRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    weatherPageViewCallback();
                    WeatherPageView curPageView = getCurrentPageView();
                    if (curPageView != null) {
                        MJLogger.d("zdxbgv22", "请求updateWeatherAd  22");
                        curPageView.updateWeatherAd(true);
                        curPageView.updateWeatherCard(mCurArea, true);
                        curPageView.eventFeedCard();
                        curPageView.eventPageChange();
                    }
                }
            }, 200);
        }
        // Message HANDLER_NOTIFY_CHANGE is sent 1.5 s after the switch, after the delayed page
        // callbacks above have run.
        mHandler.sendEmptyMessageDelayed(HANDLER_NOTIFY_CHANGE,1500);
    }

    /**
     * 删除单个城市选择事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleteAreaWeather(DeleteAreaEvent event) {
        // After a deletion, rebuilds the pages and broadcasts a skin update.
        MJLogger.i("TabWeatherFragment", "eventDeleteAreaWeather");
        recreateWeatherFragments();
        MainThreadSkinUpdate mainThreadSkinUpdate = new MainThreadSkinUpdate();
        mainThreadSkinUpdate.sendUpdateBroadcast(AppDelegate.getAppContext());
    }

    /**
     * Reports a main-page event for the current page only between onStart and onStop, and only
     * while visible and added.
     */
    public void eventMainPage() {
        if (!mIsVisible) {
            return;
        }

        if (!isVisible() || !isAdded()) {
            return;
        }

        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventMainPage();
        }
    }

    /**
     * Forwards to the current page when it has an area.
     */
    public void eventPageChange() {
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView != null && curPageView.getCityArea() != null) {
            curPageView.eventPageChange();
        }
    }

    public void eventTopBanner() {
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView != null && curPageView.getCityArea() != null) {
            curPageView.eventTopBanner();
        }
    }

    /**
     * Widget切换城市事件回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventWidgetChangeCity(WidgetChangeCityEvent event) {
        // Switches to the widget's city: it is set current in MJAreaManager, then the list,
        // indicator and title move to it. The flag makes the next onResume repeat the scene
        // switch.
        if (event == null || event.mInfo == null) {
            return;
        }
        MJAreaManager.setCurrentArea(event.mInfo);
        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);
        mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
        mIndicator.setCurrentItem(currentAreaIndex);
        mIndicator.requestLayout();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();
        updateTitleBar();
        changeSceneByEvent(getCurrentIndex());
        mHasCityChangeByWidgetEvent = true;
    }

    /**
     * Closes an ad block dialog if one is showing, shows the daily weather dialog and records the
     * push open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void everyDayEvent(EveryDayWeatherEvent event) {
        if (event == null) {
            return;
        }
        String title = event.title;
        String content = event.content;
        String msgType = event.msgType;
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.dismiss();
        }
        showEveryWeatherDialog(title, content);
        EventManager.getInstance()
                .notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_SUBSCRIBE.getTag(), EventParams.getProperty(msgType));
    }

    public BaseAvatarView getAvatarView() {
        return mTabAvatarView;
    }

    /**
     * Poster bitmaps from the last generatePoster, or null after prepareShareData has reset them.
     */
    @Override
    public ArrayList<ShareImageManager.BitmapCompose> getBitmapList() {
        return mBitmapList;
    }

    /**
     * 获取当前城市的状态
     * <p>
     * return
     *
     * @param area
     */
    public CITY_STATE getCityState(AreaInfo area) {
        // Null when the area has no entry.
        return mCityStates.get(area.getCacheKey());
    }

    @Nullable
    public View getCityView() {
        return mWeatherRecyclerView;
    }

    /**
     * Index of MJAreaManager's current area, matched on both cityId and isLocation, so a location
     * city and a saved city with the same id stay apart. No current area or no match gives 0.
     */
    public int getCurrentIndex() {
        AreaInfo curArea = MJAreaManager.getCurrentArea();
        if (curArea == null) {
            return 0;
        }
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            if (mAreaInfoList.get(i).cityId == curArea.cityId && mAreaInfoList.get(i).isLocation==curArea.isLocation) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取当前显示的WeatherPageView
     * <p>
     * return
     */
    public WeatherPageView getCurrentPageView() {

        // Prefers the adapter's view for mCurArea. Otherwise it tries the first fully visible
        // item, or the first partly visible one when none is fully visible; if that is not a page,
        // it tries the last fully visible item. It returns a WeatherPageView or null.
        if (mCurArea != null) {
            WeatherPageView localView = getPageView(mCurArea);
            if (localView != null) {
                return localView;
            }
        }

        if (mWeatherLayoutManager == null) {
            return null;
        }

        int visiblePosition = mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
        View firstView;

        if (visiblePosition == RecyclerView.NO_POSITION) {
            visiblePosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
            firstView = mWeatherLayoutManager.findViewByPosition(visiblePosition);
        } else {
            firstView = mWeatherLayoutManager.findViewByPosition(visiblePosition);
        }

        if (firstView == null || !(firstView instanceof WeatherPageView)) {
            visiblePosition = mWeatherLayoutManager.findLastCompletelyVisibleItemPosition();
            firstView = mWeatherLayoutManager.findViewByPosition(visiblePosition);
            if (firstView == null || !(firstView instanceof WeatherPageView)) {
                return null;
            } else {
                return (WeatherPageView) firstView;
            }
        }

        return (WeatherPageView) firstView;
    }

    public boolean getIsFeeds() {
        return isFeeds;
    }

    /**
     * Main fragment found by its tag. The activity must be a MainActivity; a detached fragment
     * gives null.
     */
    public MainFragment getMainFragment() {
        if (getActivity() != null) {
            MainFragment fragment = (MainFragment) ((MainActivity) getActivity()).getSupportFragmentManager()
                    .findFragmentByTag("main_fragment");
            return fragment;
        }
        return null;
    }

    /**
     * Null until onCreateView creates the adapter.
     */
    public WeatherPageView getPageView(AreaInfo area) {
        if (mAreaWeatherAdapter == null) {
            return null;
        }
        return mAreaWeatherAdapter.getViewByCityID(area);
    }

    /**
     * View at a layout position, or null for -1, a position not laid out or a view that is not a
     * page.
     */
    public WeatherPageView getPageViewByPosition(int position) {
        if (position == -1) {
            return null;
        }

        View pageView = mWeatherLayoutManager.findViewByPosition(position);
        if (pageView == null || !(pageView instanceof WeatherPageView)) {
            return null;
        } else {
            return (WeatherPageView) pageView;
        }
    }

    /**
     * Names a forecast day by comparing MM/dd strings in the city's time zone, or the default zone
     * when there is no detail. Now and now + 86,400,000 ms give the today and tomorrow strings;
     * any other day gives null. The zone is also stored in mTimeZone.
     */
    public String getShareTitle(Weather weather, long timeStamp) {
        if (weather != null && weather.mDetail != null) {
            mTimeZone = weather.mDetail.getTimeZone();
        } else {
            mTimeZone = TimeZone.getDefault();
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        format.setTimeZone(mTimeZone);
        Calendar currentTime = Calendar.getInstance();
        long timeInMillis = currentTime.getTimeInMillis();
        String today = format.format(new Date(timeInMillis));
        String tomorrow = format.format(new Date(timeInMillis + 86400000L));
        currentTime.setTimeInMillis(timeStamp);
        String shareDay = format.format(currentTime.getTime());
        if (today.equals(shareDay)) {
            return getString(R.string.share_today);
        } else if (tomorrow.equals(shareDay)) {
            return getString(R.string.share_tomorrow);
        } else {
            return null;
        }
    }

    /**
     * 是否有定位城市
     */
    @Override
    public boolean hasLocationCity() {
        return MJAreaManager.hasLocationArea();
    }

    /**
     * Opens the capture screen for a screenshot while started and visible. The crop height is the
     * title bar height plus the index list height minus the tab height.
     */
    @Override
    public void hasScreenBitmap(String path, int previewW) {
        if (!mIsVisible) {
            return;
        }

        if (!isVisible()) {
            return;
        }
        int titleHeight = mainTitleBar.getHeight();
        int tabHeight = WeatherSizeHelper.getTabHeigh();
        int indexHeight = WeatherSizeHelper.getIndexListView();
        int height = titleHeight + (indexHeight - tabHeight);
        CaptureActivity.start(getActivity(), path, "screenshot_weather", height);
    }

    /**
     * True when the current city's feed is stuck to the top.
     */
    public boolean isBlockAdFeedTop() {
        return null != mCurArea && WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea.cityId);
    }

    /**
     * True only when the current area is a location city and the first fully visible page is a
     * location page too. No fully visible page gives false.
     */
    @Override
    public boolean isCurrentFirstLocationCity() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        //判断是否是第一个定位城市
        if (areaInfo != null && areaInfo.isLocation) {
            //判断是否是第一位
            int currentPos = mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (currentPos == RecyclerView.NO_POSITION || currentPos < 0 || currentPos >= mAreaInfoList.size()) {
                return false;
            }
            AreaInfo areaInfo1 = mAreaInfoList.get(currentPos);
            if (areaInfo1 == null) {
                return false;
            }
            return areaInfo1.isLocation;
        }
        return false;
    }

    /**
     * 返回是否是打开状态
     */
    public boolean isFloorOpen() {
        // True when the top drawer is open; false when the drawer is not bound.
        if(mUpDrawerLayout == null){
            return false;
        }
        boolean isOpen = (mUpDrawerLayout.isDrawerOpen(Gravity.TOP));
        return isOpen;

    }

    @Override
    public boolean isNeedShowNewCard() {
        return MainPageCardManager.INSTANCE.needShowNewCard();
    }
	/**
	 * Registers for bus events and weather URI changes, hooks into the main fragment's drawer,
	 * which must already exist, and registers the new-card preference listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bus.getInstance().register(this);
		registerObserver();
		mFunctionStat = FunctionStat.instance();
		mScreenMonitor = new ScreenMonitorManage();
		getMainFragment().getDrawerLayout().setIsFirstCity(this);
		bgadStateListener = MainPageCardManager.INSTANCE.getADBGWindowStateListener();
		mCardShowPreferenceChangeListener = new CardShowPreferenceChangeListener();
		mDefaultPrefer = new DefaultPrefer();
		mDefaultPrefer.registerOnSharedPreferenceChangeListener(mCardShowPreferenceChangeListener);
		mScreenMonitor.addTakeScreenshotListener(new MJActivity.MJTakeScreenshort());
	}

	/**
	 * Closes the drawer when the avatar is pressed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAvatarClick(AvatarView.AvatarPressClearEvent event) {
		closedFloor();
	}

	/**
	 * 回到前台时刷新天气列表
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBackToFront(AppIntoBackground event) {
		// On returning to the foreground, rebinds every page.
		if (!event.mIsBackground) {
			if (mAreaWeatherAdapter != null) {
				mAreaWeatherAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the background ad: hides its tag and click overlay, applies the avatar status unless
	 * told to skip it, and reports the ad state as off.
	 */
	@Override
	public void onBgAdViewGone(boolean skipAvatarSwitch) {
		mAdBg = null;
		if (mLlAdBgSign != null) {
			mLlAdBgSign.clearAnimation();
			mLlAdBgSign.setVisibility(View.GONE);
		}
		if (mIvAdBgSignClick != null) {
			mIvAdBgSignClick.setVisibility(View.GONE);
			mIvAdBgSignClick.setClickable(false);
		}
		if (!skipAvatarSwitch) {
			dealSwitchAvatar();
		}
		if (bgadStateListener != null) {
			bgadStateListener.onADBGStateChange(mCurArea, false);
		}
	}

	/**
	 * Reports the ad as on when the presenter shows the background and the ad has an image. While
	 * a skeleton animation plays, the tag and overlay are hidden and the method returns before it
	 * stores the ad or applies the avatar status. Otherwise a tagged, visible ad fades its tag out
	 * and in when the text or coordinates changed, and is placed directly when unchanged or first
	 * shown. An ad without a tag hides it.
	 */
	@Override
	public void onBgAdViewVisible(AdBg bgAdInfo) {
		if (bgAdInfo != null) {
			if (adBgPresenter.getBgVisibility()) {
				if (bgAdInfo.imageInfo != null) {
					if (bgadStateListener != null) {
						bgadStateListener.onADBGStateChange(mCurArea, true);
					}
				}
			}
		}
		SkeletonAdBgBridge skeletonAdBgBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
		if (skeletonAdBgBridge != null && skeletonAdBgBridge.getCurrentPlayAnimation() != null
				&& skeletonAdBgBridge.getCurrentPlayAnimation().length >= 1) {
			if (mLlAdBgSign != null) {
				mLlAdBgSign.clearAnimation();
				mLlAdBgSign.setVisibility(View.GONE);
			}
			if (mIvAdBgSignClick != null) {
				mIvAdBgSignClick.setVisibility(View.GONE);
				mIvAdBgSignClick.setClickable(false);
			}
			return;
		}

		if (bgAdInfo != null && !TextUtils.isEmpty(bgAdInfo.tagContent) && adBgPresenter.getBgVisibility()) {
			EventManager.getInstance()
					.notifEvent(EVENT_TAG.NEW_AD_WEATHER_BG_TAG_SHOW, String.valueOf(bgAdInfo.id));
			if (mLlAdBgSign != null) {
				if (mAdBg != null) {
					//ad差异化标识意义：tagContent不为空，与前一个tagContent不同，即不同组件，显示坐标不同，即不同状态
					if ((!TextUtils.isEmpty(mAdBg.tagContent) && !mAdBg.tagContent.equals(bgAdInfo.tagContent))
							|| (mAdBg.coordinateX != bgAdInfo.coordinateX || mAdBg.coordinateY != bgAdInfo.coordinateY)) {
						if (mLlAdBgSign.getVisibility() == View.VISIBLE) {
							AlphaAnimation alphaOutAnimation = getAlphaAnimation(1.0f, 0f);
							mLlAdBgSign.clearAnimation();

							alphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									final AlphaAnimation inAnimation = getAlphaAnimation(0f, 1.0f);

									mLlAdBgSign.clearAnimation();
									mLlAdBgSign.setVisibility(View.VISIBLE);
									mLlAdBgSign.startAnimation(inAnimation);
									setAdBgSign(bgAdInfo);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}
							});

							mLlAdBgSign.setVisibility(View.GONE);
							mLlAdBgSign.startAnimation(alphaOutAnimation);
						} else {
							final AlphaAnimation inAnimation = getAlphaAnimation(0f, 1.0f);
							mLlAdBgSign.clearAnimation();
							mLlAdBgSign.setVisibility(View.VISIBLE);
							mLlAdBgSign.startAnimation(inAnimation);
							setAdBgSign(bgAdInfo);
						}
					} else {
						mLlAdBgSign.clearAnimation();
						mLlAdBgSign.setVisibility(View.VISIBLE);
						setAdBgSign(bgAdInfo);
					}
				} else {
					mLlAdBgSign.clearAnimation();
					mLlAdBgSign.setVisibility(View.VISIBLE);
					setAdBgSign(bgAdInfo);
				}
			}
		} else {
			if (mLlAdBgSign != null) {
				mLlAdBgSign.clearAnimation();
				mLlAdBgSign.setVisibility(View.GONE);
			}
			if (mIvAdBgSignClick != null) {
				mIvAdBgSignClick.setVisibility(View.GONE);
				mIvAdBgSignClick.setClickable(false);
			}
		}
		mAdBg = bgAdInfo;
		dealSwitchAvatar();
	}

	/**
	 * Stores the avatar instruction for the next dealSwitchAvatar.
	 */
	@Override
	public void onBgAvatarSwitch(int avatarName) {
		this.avatarStatus = avatarName;
	}

	/**
	 * True while the city list is dragging or settling.
	 */
	public boolean isRecyclerViewInScrollState() {
		return mWeatherRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
	}

	/**
	 * When the saved background choice is 2, closing the background button turns the avatar on.
	 */
	@Override
	public void onCloseBgBtnAvatarSwitch() {
		MojiAdPreference adPrefer = new MojiAdPreference();
		int userOperateBg = adPrefer.getUserOperateBg();
		if (userOperateBg == 2) {
			avatarStatus = 1;
			dealSwitchAvatar();
		}
	}

	/**
	 * Ignores clicks within the Utils.canClick window, then dispatches by view id.
	 */
	@Override
	public void onClick(View v) {
		if (!Utils.canClick()) {
			return;
		}
		int i = v.getId();
		// The city name, both add-city targets, the name row and the status row all open city
		// management.
		if (i == R.id.area_name_tv
				|| i == R.id.iv_add_city
				|| i == R.id.add_city_click_area
				|| i == R.id.rl_city_name
				|| i == R.id.ll_status) {
			NavigationManager.gotoAreaManageActivity(getActivity(), AreaManageActivity.CALLER.MAIN_TITLE.ordinal(), 200);

		} else if (i == R.id.iv_ad_bg_sign_click) {
			// The background tag overlay passes the click on only for a clickable ad.
			if (mAdBg != null) {
				if (mAdBg.isClickable) {
					BgAdControl adCoreManager = new BgAdControl(getActivity());
					adCoreManager.setAdInfo(mAdBg);
					adCoreManager.setClick(v);
				}
			}

		}  else if (i == R.id.iv_new_bg_tag_click) {
			//骨骼动画点击事件
			if (adBoneAnimationData != null) {
				if (adBoneAnimationData.isClickable) {
					AdNewBgControl adCoreManager = new AdNewBgControl(getActivity());
					adCoreManager.setAdInfo(adBoneAnimationData);
					adCoreManager.setClick(v);
				}
			}
		} else if (i == R.id.title_ad_iv) {
			// The title ad ignores clicks while the feed title is shown.
			if (!isFeeds) {
				mTitleAdView.onClick(v);
			}
		}  else if (i == R.id.iv_title_vip) {
			// The VIP entrance follows its operation event's link, saves the corner URL so the tag
			// stays hidden, hides the tag and logs the click.
			Object tag = v.getTag();
			if (tag instanceof OperationEvent) {
				OperationEvent operationEvent = (OperationEvent) tag;
				EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
				if (operationEvent.entrance_res_list != null && !operationEvent.entrance_res_list.isEmpty()) {
					mProcessPrefer.setVipFrameTagUrl(operationEvent.entrance_res_list.get(0).corner_picture_path);
				}
				mTitleVipTag.setVisibility(View.GONE);
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_CK);
			}

		} else if (i == R.id.share_iv) {
            // The share icon shares the current city's weather.
            doShare(ShareFromType.WeatherMainAct);
		} else if (i == R.id.rl_abnormal_arrow_layout) {
			// The abnormal arrow opens the network or location explanation page according to the
			// state; server states only log.
			if (mCurArea == null) {
				return;
			}
			CITY_STATE state = mCityStates.get(mCurArea.getCacheKey());
			if (state == CITY_STATE.NET_UNAVIABLE
					|| state == CITY_STATE.NO_NET) {
				Intent netIntent = new Intent(getActivity(), AbNormalExplainActivity.class);
				netIntent.putExtra("abnormal_type", AbNormalExplainActivity.netError);
				startActivity(netIntent);
			} else if (state == CITY_STATE.LOCATION_FAIL
					|| state == CITY_STATE.LOCATION_CLOSE
					|| state == CITY_STATE.PERMISSION_FAIL) {
				Intent gpsIntent = new Intent(getActivity(), AbNormalExplainActivity.class);
				gpsIntent.putExtra("abnormal_type", AbNormalExplainActivity.gpsError);
				startActivity(gpsIntent);
			} else if (state == CITY_STATE.SERVER_ERROR
					|| state == CITY_STATE.SERVER_NO_DATA
					|| state == CITY_STATE.TIME_OUT) {
				MJLogger.i("TabWeatherFragment", "server problem");
			}
		} else if (i == R.id.feeds_title) {
			feedsToTop();
		} else if (i == R.id.iv_feed_title_back
				|| i == R.id.tv_feed_title_back) {
			// Back on the feed title scrolls to the top unless the feed is being touched.
			WeatherPageView currentPageView = getCurrentPageView();
			if (currentPageView != null && !currentPageView.isFeedsTouched()) {
				scrollToTop(true);
				EventBus.getDefault().post(new FeedsTitleClick());
				EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEED_TITLEBAR_CLICK);
			}
		} else if (i == R.id.iv_feed_title_search) {
			// 以最后一个可见的资讯或视频页决定搜索类型
			boolean isFeedTab = true;
			// Search type 1 is the feed tab and 2 the video tab; with neither visible it stays 1.
			List<Fragment> fragmentList = getChildFragmentManager().getFragments();
			for (Fragment fragment : fragmentList) {
				if (fragment.isVisible()) {
					if (fragment instanceof BottomTabFeedFragment) {
						isFeedTab = true;
					} else if (fragment instanceof BottomTabVideoFragment) {
						isFeedTab = false;
					}
				}
			}
			Intent searchIntent = new Intent(getActivity(), FeedSearchActivity.class);
			searchIntent.putExtra("extra_data_search_type", isFeedTab ? 1 : 2);
			startActivity(searchIntent);
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_HOMEPAGE_SEARCH_CK);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code SHARE_REQUEST is the result that frees the share bitmap and reapplies the
		// avatar skin.
		if (requestCode == SHARE_REQUEST) {
			destroyShareBitmap();
			AvatarSkin.getInstance().changeAvatarSkin(true);
		}
	}

	/**
	 * Rebuilds the 24-hour and 15-day views of every bound page after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int childCount = mAreaInfoList.size();
		WeatherPageView pageView;
		for (int i = 0; i < childCount; i++) {
			pageView = getPageView(mAreaInfoList.get(i));
			if (pageView != null) {
				pageView.updateHour24Day15();
			}
		}
	}

    /**
     * Builds the view. It force-loads the first city unless the activity came from a language
     * change, binds the title, drawer, indicator, avatar and scene, and creates the state map,
     * adapter, layout manager and snap helper. It then runs initView and initData and schedules
     * the start-up messages. Order matters: initView needs the title ad view and title bar bound
     * here, and initData needs the adapter and indicator.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (MJAreaManager.getCurrentArea() != null) {
            // 如果是从语言切换而来，不需要强制拉一下首页
            boolean directFirstCityRequest = true;
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                directFirstCityRequest = !((MainActivity) activity).isFromLanguageChange();
            }
            if (directFirstCityRequest) {
                MJLogger.d("APPStart", "ui load first city weather");
                WeatherProvider.getInstance().setWeatherNeedForceUpdate(MJAreaManager.getCurrentArea());
            }
        }
        mIsCn = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
        // The handler is created before anything posts to it.
        mHandler = new MyHandler(this);
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_tab_weather, container, false);
        mLlAdBgSign = mRootView.findViewById(R.id.ll_ad_bg_sign);
        mTvAdBgSign = mRootView.findViewById(R.id.tv_ad_bg_sign);
        mIvAdBgSignClick = mRootView.findViewById(R.id.iv_ad_bg_sign_click);
        mIvAdBgSignClick.setOnClickListener(this);
        //title ad
        mTitleAdView = mRootView.findViewById(R.id.title_ad_iv);

        mIvTitleBarBg = mRootView.findViewById(R.id.iv_title_bar_background);
        mIvStatusBar = mRootView.findViewById(R.id.iv_status_bar);
        //gif背景渐变
        ivNewBgTagClick = mRootView.findViewById(R.id.iv_new_bg_tag_click);
        ivNewBgTagClick.setOnClickListener(this);
        llNewBgTag = mRootView.findViewById(R.id.ll_new_bg_tag);
        tvNewBgTag = mRootView.findViewById(R.id.tv_new_bg_tag);
        // 初始化title 渐变动画
        setTitleAlpha(1f);

        //title alpha animation
        mainTitleBar = mRootView.findViewById(R.id.main_title_bar);
        mProcessPrefer = new ProcessPrefer();
        mFloorTitle = mRootView.findViewById(R.id.floor_title);
        // 当前的天气tab
        mWeatherRecyclerView = mRootView.findViewById(R.id.area_weather_recycle);
        mUpDrawerLayout = mRootView.findViewById(R.id.area_weather_drawer);
        View rootView = mRootView.findViewById(R.id.area_weather_drawer_root_content);
        // Tapping the drawer root clears the personal page guide, so mPersonalMainFragment must be
        // found by then.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPersonalMainFragment.clearGuide();
            }
        });
        final View drawer = mRootView.findViewById(R.id.drawer_content_view);
        View tempView = null;
        // From KitKat up to, but not including, M, a stub status bar is inflated for the drawer
        // and fades with it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewStub viewStub = mRootView.findViewById(R.id.floor_status_bar_kitkat);
            tempView = viewStub.inflate();
        }

        final View finalTempView = tempView;
        mUpDrawerLayout.addDrawerListener(new UPDrawerLayout.SimpleDrawerListener() {
            // Opening and closing the drawer toggles the scene tap area and both ad overlays, so
            // they take no taps behind an open drawer.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mRootView.findViewById(R.id.animation_click).setEnabled(true);
                mIvAdBgSignClick.setEnabled(true);
                ivNewBgTagClick.setEnabled(true);
                mFloorTitle.onClose();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mRootView.findViewById(R.id.animation_click).setEnabled(false);
                mFloorTitle.onOpen();
                mIvAdBgSignClick.setEnabled(false);
                ivNewBgTagClick.setEnabled(false);
            }


            // The list moves down by height × offset. The title's alpha is 1 − (offset − 0.12) ×
            // 10, so 0.12 gives 1, 0.17 gives 0.5 and 0.22 gives 0; the title hides below alpha
            // 0.6, which is above offset 0.16. The drawer root fades in as the title fades out.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                float dy = mWeatherRecyclerView.getHeight() * slideOffset;
                mWeatherRecyclerView.setTranslationY(dy);
                mFloorTitle.onDrawerSlide(dy, slideOffset);
                float alpha = 1 - (slideOffset - 0.12f) * 10;
                mainTitleBar.setAlpha(alpha);
                if ((double) alpha < 0.6) {
                    mainTitleBar.setVisibility(View.GONE);
                } else {
                    mainTitleBar.setVisibility(View.VISIBLE);
                }
                rootView.setAlpha(1 - alpha);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    finalTempView.setAlpha(1 - alpha);
                }

                // On M and above, the status bar switches to dark icons once the title alpha is
                // under 0.5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                    if ((double) alpha < 0.5) {
                        flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                }
                //抽屉滑动到60%前后，内容视图按不同比例偏移
                MJLogger.d("onDrawerSlide", "dy " + drawer.getY());
                // The drawer content's Y falls from 0.7 of its height at offset 0 to 0.4 at offset
                // 0.6, then to 0 at offset 1. Both formulas give 0.4 at 0.6, so there is no jump.
                double offset;
                int height = drawer.getHeight();
                if (slideOffset <= 0.6) {
                    offset = slideOffset * -0.5 + 0.7;
                } else {
                    offset = 1f - slideOffset;
                }

                MainFragment mainFragment = getMainFragment();
                if(mainFragment!=null){
                    mainFragment.scrollTab(slideOffset);
                }
                drawer.setY((int) (height * offset));
            }

            // At idle, a drawer that is no longer visible resets the floor title; any other state
            // cancels its animation.
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // 0: 抽屉处于空闲状态
                if (newState == 0) {
                    if (!mUpDrawerLayout.isDrawerVisible(Gravity.TOP)) {
                        mFloorTitle.onDRawerClose();
                    }
                } else {
                    mFloorTitle.cancelAnimation();
                }
            }
        });

        // Answers the drawer's questions: the current page's list view, whether the guide
        // animation is running, whether a location city exists, and whether the drawer should show
        // at all.
        mUpDrawerLayout.setIStateBridge(new UPDrawerLayout.IStateBridge() {
            @Override
            public ListView findListView() {
                WeatherPageView weatherPageView = getCurrentPageView();
                if (weatherPageView != null) {
                    return weatherPageView.getListView();
                } else {
                    return null;
                }
            }

            @Override
            public boolean isInAnimator() {
                return isPlayFloorAnimator;
            }

            @Override
            public boolean hasLocationArea() {
                return MJAreaManager.hasLocationArea();
            }

            @Override
            public boolean isLocationAreaInChina() {
                IAreaAPI iAreaAPI = APIManager.getLocal(IAreaAPI.class);
                if (iAreaAPI != null) {
                    return iAreaAPI.isLocationAreaChina();
                }
                return false;
            }

            @Override
            public boolean needShowUpDrawer() {
                return mDefaultPrefer.needShowFloor();
            }
        });

        // The personal page is the child fragment in the drawer. It listens to drawer events and
        // receives the drawer.
        if (mPersonalMainFragment == null) {
            mPersonalMainFragment = (PersonalMainFragment) getChildFragmentManager().findFragmentById(R.id.drawer_content_view);
        }
        if (mPersonalMainFragment != null) {
            mUpDrawerLayout.addDrawerListener(mPersonalMainFragment);
            mPersonalMainFragment.setDrawerLayout(mUpDrawerLayout);
        }
        // 初始化城市分页指示器
        mIndicator = mRootView.findViewById(R.id.vpi_indicator);
        ivStatusIcon = mRootView.findViewById(R.id.iv_status_icon);
        mTabAvatarView = mRootView.findViewById(R.id.bg_avatar_view);
        // 底部留出tab栏和两日天气的高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabAvatarView.getLayoutParams();
        // The avatar's bottom margin is the tab bar height plus the two-day forecast height, so
        // the avatar sits above both; on a mini device it keeps the page avatar's 20 dp from the
        // right edge (WeatherAndShortView), where the page takes its taps.
        params.setMargins(0, 0, DeviceTool.isMiniDevice() ? DeviceTool.dp2px(20) : 0, (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) + (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height));

        // Scene container, removed when the libGDX scene cannot be used.
        FrameLayout sceneLayout = mRootView.findViewById(R.id.weather_bg);

        //背景图片
        mSceneImageView = mRootView.findViewById(R.id.iv_weather_bg);
        mSceneImageViewBlur = mRootView.findViewById(R.id.iv_weather_bg_blur);

        mSceneManager = MJSceneManager.getInstance();
        mSceneManager.setAvatarPosition(BaseAvatar.AVATAR_HEIGHT, BaseAvatar.AVATAR_WIDTH, BaseAvatar.AVATAR_SCALE, WeatherSizeHelper.getBottomHeight(), 143, 366);
        mSceneDataManager = MJSceneDataManager.Companion.getInstance();

        // Without libGDX support, the scene is drawn from bitmaps in the two image views.
        // Otherwise an MJSceneFragment is committed at once so it exists before init(true), with a
        // fake preview shown until SceneLoadSuccessEvent. Any Error thrown here falls back to the
        // bitmap scene.
        if (!DeviceTool.supportLibGdx()) {//不支持libgdx使用bitmap
            mRootView.removeView(sceneLayout);
            mSceneManager.init(false);
            mSceneManager.setSceneImageView(mSceneImageViewBlur, mSceneImageView);
        } else {
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // Up to KitKat, native libraries load through ReLinkerLoader.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    MJLoader.setMJLibraryLoader(new ReLinkerLoader(AppDelegate.getAppContext(), new SceneLoger()));
                }
                //将scene放入到这个位置
                MJLogger.w("TabWeatherFragment", "add scene to activity");
                MJSceneFragment mjSceneFragment = new MJSceneFragment();
                mjSceneFragment.setSceneEggStateListener(MainPageCardManager.INSTANCE.getSceneEggStateChangeListener());
                transaction.add(R.id.weather_bg, mjSceneFragment);
                transaction.commitNow();
                mSceneImageView.setImageResource(R.drawable.fake_scene_preview);
                mSceneManager.init(true);
            } catch (Error e) {
                mRootView.removeView(sceneLayout);
                mSceneManager.init(false);
                mSceneManager.setSceneImageView(mSceneImageViewBlur, mSceneImageView);
            }
        }
        mScreenWidth = DeviceTool.getScreenWidth();
        // Sized for the maximum area count; initCityState fills it.
        mCityStates = new ArrayMap<Integer, CITY_STATE>(MJAreaManager.MAX_AREA_NUM);
        mAreaWeatherAdapter = new WeatherRecyclerAdapter(mAreaInfoList);
        mWeatherRecyclerView.setAdapter(mAreaWeatherAdapter);
        AreaPageChangeListener mAreaPageChangeListener = new AreaPageChangeListener();
        mWeatherRecyclerView.addOnScrollListener(mAreaPageChangeListener);
        mWeatherLayoutManager = new ScrollEnableLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mWeatherRecyclerView.setLayoutManager(mWeatherLayoutManager);

        mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
        mSnapHelper = new HomePagePagerSnapHelper();
        mSnapHelper.attachToRecyclerView(mWeatherRecyclerView);
        // 通过 setRecyclerView，实现当前 WeatherPageView 指示
        mIndicator.setRecyclerView(mWeatherRecyclerView, mSnapHelper);
        // 注意不能跟上下文指示点一样在中间
        mIndicator.setCentered(false);
        mIndicator.setSnap(false);
        // The indicator asks this fragment whether the new card shows.
        mIndicator.setShowMainCard(this);
        mIndicator.setMode(3);
        // initView runs before initData, and both rely on the views and adapter set above.
        initView(mRootView);
        initData();
        // Reset for this view so onResume runs the feed and dynamic checks again.
        mFeedViewInitialed = false;
        mDynamicChecked = false;

        // Start-up messages: the main-page event after 100 ms, the notification and avatar
        // messages after 4 s, HANDLER_CHECK_SM_STATUS after 6 s and the forced opening finish
        // after 10 s.
        mHandler.sendEmptyMessageDelayed(HANDLER_CHECK_MAIN_PAGE_SHOW, 100);

        mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_NOTIFICATION_FIRST_TIME, 1000 * 4);
        mHandler.sendEmptyMessageDelayed(HANDLER_CHECK_SM_STATUS, 1000 * 6);
        mHandler.sendEmptyMessageDelayed(HANDLER_PLAY_AVATAR_ANIMATION, 1000 * 4);
        mHandler.sendEmptyMessageDelayed(HANDLER_PLAY_AVATAR_FORCE_FINISH_KAICHANG, 1000 * 10);
        MJLogger.i("huli", "send message");

        /* main feed */
        mainFeedStayCord = mRootView.findViewById(R.id.mainFeedStayCord);
        mFeedsTitle = mRootView.findViewById(R.id.feeds_title);
        mNormalTitle = mRootView.findViewById(R.id.normal_title);
        // After layout, the feed title is pushed down by the normal title's height, which is its
        // hidden position for showTitle.
        mFeedsTitle.post(new Runnable() {
            @Override
            public void run() {
                mFeedsTitle.setTranslationY(mNormalTitle.getHeight());
            }
        });
        ImageView ivFeedTitleBack = mFeedsTitle.findViewById(R.id.iv_feed_title_back);
        TextView tvFeedTitleBack = mFeedsTitle.findViewById(R.id.tv_feed_title_back);
        ImageView ivFeedTitleSearch = mFeedsTitle.findViewById(R.id.iv_feed_title_search);
        ivFeedTitleBack.setImageDrawable(new MJStateDrawable(R.drawable.ad_back));
        tvFeedTitleBack.setTextColor(MJStateColor.statusColor(0xFFFFFFFF));
        ivFeedTitleSearch.setImageDrawable(new MJStateDrawable(R.drawable.main_feed_search_icon));
        ivFeedTitleBack.setOnClickListener(this);
        tvFeedTitleBack.setOnClickListener(this);
        mFeedsTitle.setOnClickListener(this);
        ivFeedTitleSearch.setOnClickListener(this);
        mTitleAdImageView = mRootView.findViewById(R.id.iv_title_ad_view);
        mTitleAdImageView = mRootView.findViewById(R.id.iv_title_ad_view);
        // mTitleADLastAlpha starts at 0, so this call takes effect and gives the ad image alpha 0.
        setTitleAdAlpha(1f);
        // Runs after the first layout, when a page view exists.
        mWeatherRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                weatherPageViewCallback();
            }
        });
        // Scene taps are passed on to onEasterEggClick.
        SceneClickFrameLayout sceneClickFrameLayout = mRootView.findViewById(R.id.animation_click);
        sceneClickFrameLayout.setEasterEggHandler(this);
        return mRootView;
    }

    /**
     * Releases the sensor, the adapter, capture, the bus registration, the observer, the share API
     * and the preference listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPressureSensor();
        if (mAreaWeatherAdapter != null) {
            mAreaWeatherAdapter.onDestroy();
        }
        mScreenMonitor.disableCapture();
        Bus.getInstance().unRegister(this);
        unregisterObserver();

        APIManager.unRegister(IMainShareAPI.class);

        bgadStateListener = null;
        mDefaultPrefer.unregisterOnSharedPreferenceChangeListener(mCardShowPreferenceChangeListener);
    }

    /**
     * Opens the egg's link through the common jump tool.
     */
    @Override
    public void onEasterEggClick(int type, int mediaType, String linkUrl) {
        EventJumpTool.processJump(type, mediaType, linkUrl);

    }

    /**
     * Stores the data first so onSplashEndEvent can replay it. Only after the splash has finished
     * in a MainActivity does it load the egg from localPath, with its MD5 as the attach tag, and
     * record the show. Data without a local path hides the new background.
     */
    @Override
    public void onShowBoneAnimation(AdBoneAnimationData boneAnimationData) {
        this.adBoneAnimationData = boneAnimationData;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            if (((MainActivity) activity).getHasSplashFinished()) {
                if (boneAnimationData != null && !TextUtils.isEmpty(boneAnimationData.localPath)) {
                    showDynamicEgg(boneAnimationData.localPath, boneAnimationData.isCycle, true,
                            boneAnimationData.eggPathMD5, SkeletonAdType.NEW_BACKGROUND, boneAnimationData);
                    MJLogger.v("zdxnewbg", " onShowBoneAnimation 回调 做曝光打点 " + boneAnimationData.id);
                    AbsAdDataControl<AdBoneAnimationData> adDataControl = new AdNewBgControl(getContext());
                    adDataControl.setAdInfo(boneAnimationData);
                    adDataControl.recordShow();

                } else {
                    hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
                }
            }
        }
    }

    /**
     * Clears the stored data and removes the new background and its tag.
     */
    @Override
    public void onDismissBoneAnimation() {
        adBoneAnimationData = null;
        hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
    }

    /**
     * Needs tag text and positive coordinates; otherwise the tag is dismissed. After the splash it
     * records the show and places the tag.
     */
    @Override
    public void onShowStaticPic(AdBoneAnimationData boneAnimationData) {
        this.adBoneAnimationData = boneAnimationData;
        if (boneAnimationData == null || TextUtils.isEmpty(boneAnimationData.tagContent) || boneAnimationData.coordinateX <= 0 || boneAnimationData.coordinateY <= 0) {
            onShouldDismissTag();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof MainActivity) {
            if (((MainActivity) activity).getHasSplashFinished()) {
                MJLogger.v("zdxnewbg", " onShowStaticPic回调 做曝光打点 " + boneAnimationData.id);
                AbsAdDataControl<AdBoneAnimationData> adDataControl = new AdNewBgControl(getContext());
                adDataControl.setAdInfo(boneAnimationData);
                adDataControl.recordShow();
                doShowTag(boneAnimationData);
            }
        }
    }


    /**
     * Hides the tag and its click overlay.
     */
    @Override
    public void onShouldDismissTag() {
        if (llNewBgTag != null) {
            llNewBgTag.clearAnimation();
            llNewBgTag.setVisibility(View.GONE);
        }

        if (ivNewBgTagClick != null) {
            ivNewBgTagClick.setVisibility(View.GONE);
            ivNewBgTagClick.setClickable(false);
        }
    }

    /**
     * Resumes the current page, using the page at currentAreaIndex after a rebuild. Both one-shot
     * flags are then reset and the videos and scene resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFunctionStat.stayMain(true);
        if (fromRecreate) {
            if (getPageViewByPosition(currentAreaIndex) != null) {
                getPageViewByPosition(currentAreaIndex).onResume(fromChangeCity);
            }
        } else {
            if (getCurrentPageView() != null) {
                getCurrentPageView().onResume(fromChangeCity);
            }
        }
        fromRecreate = false;
        fromChangeCity = false;
        changeVideoState(true);
        setSurfaceViewPause(false);
        initFeedViewsOnThread();
        if (mHasCityChangeByWidgetEvent) {
            changeSceneByEvent(this.getCurrentIndex());
            mHasCityChangeByWidgetEvent = false;
        }
        checkFreeScene();
        WeatherPageView currentPageView = getCurrentPageView();
        if (null != currentPageView) {
            currentPageView.gdtVideoControl(GDTVideoControlType.ONRESUME);
        }
        // Message HANDLER_START_CAPTURE_MONITOR is scheduled only when no table screen fragment is
        // attached; onSplashEndEvent schedules the same message, so it can be queued twice.
        if (null == getTableScreenFragment(getActivity())) {
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(HANDLER_START_CAPTURE_MONITOR, 3000L);
            }
        }

    }

    /**
     * Showing the tab resumes the current page; hiding it pauses the page.
     */
    @Override
    protected void onShow() {
        WeatherPageView currentView = getCurrentPageView();
        if (currentView != null) {
            currentView.onResume(false);
        }
    }

    @Override
    protected void onHide() {
        WeatherPageView currentView = getCurrentPageView();
        if (currentView != null) {
            currentView.onPause();
        }
    }

    /**
     * Pauses the page, capture, videos and scene, and cancels the blocking dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        WeatherPageView currentView = getCurrentPageView();
        if (currentView != null) {
            currentView.onPause();
        }
        mScreenMonitor.disableCapture();
        changeVideoState(false);
        setSurfaceViewPause(true);
        cancelBlockingDialog();
        if (!mUpDrawerLayout.isDrawerOpen(Gravity.TOP)) {
            closedFloor();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // PERMISSION_CODE_STORAGE_GROUP is the storage request made in onSplashEndEvent;
        // PERMISSION_CODE_LOCATION_GROUP is the location request. Both outcomes report the storage
        // dialog click and send "1" for granted or "0" for denied.
        if (requestCode == PERMISSION_CODE_STORAGE_GROUP) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "1");

        } else if (requestCode == PERMISSION_CODE_LOCATION_GROUP) {
            updateCurPageViewAfterPermissionChange();
        }
    }

    /**
     * For storage, a denial within 400 ms of the time EasyPermissions stored opens the permission
     * settings. For location, when app-ops checks are needed, mode 4 with
     * DeviceTool.getMIUIVersion() above 0 starts a location, and a fix with error code 0 counts as
     * a grant. Otherwise a denial within 600 ms of the confirm press opens the settings. The page
     * is refreshed in every location case.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (requestCode == PERMISSION_CODE_STORAGE_GROUP) {
            long currentTime = System.currentTimeMillis();
            long timeStamp = EasyPermissions.getTimeStamp();
            if (currentTime - timeStamp < 400) {
                NavigationManager.gotoPermissionSetting(activity, 0);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "0");
        } else if (requestCode == PERMISSION_CODE_LOCATION_GROUP) {
            if (EasyPermissions.needCheckAppOps()) {
                String sysAppOpsNameAndroidM = EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                int checkLocationState = EasyPermissions.getAppOpsCode(activity, sysAppOpsNameAndroidM);
                if (checkLocationState == 4 && DeviceTool.getMIUIVersion() > 0) {
                    MJLocationManager mjLocationManager = new MJLocationManager();
                    mjLocationManager.startLocation(activity, MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                        @Override
                        public void onLocateSuccess(MJLocation location) {
                            if (location != null && location.getErrorCode() == 0) {
                                onPermissionsGranted(PERMISSION_CODE_LOCATION_GROUP, Arrays.asList(LOCATION_GROUP));
                            }
                        }

                        @Override
                        public void onLocateError(MJLocation location) {

                        }

                        @Override
                        public void onOtherDataReady(MJLocation location) {

                        }
                    });
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - locationPermissionTimeStamp < 600) {
                        NavigationManager.gotoPermissionSetting(activity, 0);
                    }
                }
            }
            updateCurPageViewAfterPermissionChange();
        }
    }

    /**
     * Removes the blur placeholder and the preview image. When DeviceTool.isHuawei() is true, the
     * preview is hidden after 100 ms instead of removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneLoadSuccess(SceneLoadSuccessEvent event) {
        mRootView.removeView(mSceneImageViewBlur);
        if (DeviceTool.isHuawei()) {
            mSceneImageView.postDelayed(() -> mSceneImageView.setVisibility(View.GONE), 100);
        } else {
            mRootView.removeView(mSceneImageView);
        }
    }

    /**
     * Reloads scene data, then switches the scene for the current index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSwitch(SceneSwitchEvent event) {
        MJSceneDataManager.Companion.getInstance().reload(() -> changeSceneByEvent(getCurrentIndex()));
    }

    /**
     * 100 ms after the bottom ad closes, the current page checks its feeds again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherBottomAdClose(WeatherBottomAdCloseEvent event) {
        mHandler.postDelayed(() -> {
            WeatherPageView pageView = getCurrentPageView();
            if (pageView != null) {
                pageView.checkFeedsWhenAdClose();
            }
        }, 100);
    }

    /**
     * A change in free-ad status reloads the pull-cord ad and the current page's ads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  免广告服务状态变更 " + event
                + "   " + (mCurArea != null ? mCurArea.cityId : -1));
        updateFeedStayCord();
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  免广告服务状态变更");
            pageView.updateWeatherAd(true);
        }
    }

    /**
     * Gaining VIP restores the saved scene; losing it saves the user's scene and checks free
     * scenes. The ads are reloaded either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        if (event.mIsVip) {
            new SceneSwitchHelper().restoreScene();
        } else {
            new SceneSwitchHelper().saveUserScene(event.mSnsId);
            new FreeSceneManager().checkScene(getContext());
        }

        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  会员状态变更 " + event
                + "   " + (mCurArea != null ? mCurArea.cityId : -1));
        updateFeedStayCord();
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  会员状态变更");
            pageView.updateWeatherAd(true);
        }
    }

    /**
     * Reloads the pull-cord ad only while the current city's feed is stuck to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStayCordEvent(UpdateStayCordEvent updateStayCordEvent) {
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  下拉刷新与点击tab updateStayCordEvent    "
                + (mCurArea != null ? mCurArea.cityId : -1));
        if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea != null ? mCurArea.cityId : -1)) {
            MJLogger.v("zdxstaycord", "  ----接收到feedtab点击的event ，feed已吸顶，请求拉绳子广告");
            updateFeedStayCord();
        }
    }


    /**
     * Any other dialog showing cancels the blocking dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismissEvent(OtherWeatherDialogEvent event) {
        cancelBlockingDialog();
    }

    /**
     * After the splash it schedules capture monitoring, marks the splash finished, replays a
     * stored bone animation and tries the drawer guide. Without storage permission, and when the
     * dialog manager allows it, it also requests storage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEndEvent(SplashDismissEvent event) {
        MJLogger.v("zdxnewbg111", "  开屏展示结束---  ");
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(HANDLER_START_CAPTURE_MONITOR, 3000L);
        }
        if (adNewBgPresenter == null) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setHasSplashFinished();
        }

        if (adBoneAnimationData != null) {
            onShowBoneAnimation(adBoneAnimationData);
        }
        showTopFlowerGuide();
        if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP) && StoragePermissionDialogManager.getInstance().shouldShowStoragePermissionDialog()) {
            EasyPermissions.requestPermissions(this, DeviceTool.getStringById(R.string.need_storage_permission), DeviceTool.getStringById(R.string.we_need_storage_permission_content), android.R.string.ok, android.R.string.cancel, PERMISSION_CODE_STORAGE_GROUP, false, STORAGE_GROUP);
            StoragePermissionDialogManager.getInstance().recordStorageDialogShow();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
        }
    }

    /**
     * mIsVisible tracks the started state for eventMainPage and hasScreenBitmap.
     */
    @Override
    public void onStart() {
        super.onStart();
        mIsVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsVisible = false;
        mFunctionStat.stayMain(false);
    }


    /**
     * Hiding the fragment closes the drawer.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mFunctionStat.stayMain(!hidden);
        if (hidden) {
            closedFloor();
        }
    }

    /**
     * 重新创建所有天气页
     */
    public void recreateWeatherFragments() {
        // Rebuilds the pages after the area list changed; fromRecreate makes the next onResume
        // find the page by position. The adapter learns which view is current after the list
        // scrolls to currentAreaIndex.
        MJLogger.i("TabWeatherFragment", "recreateWeatherFragments");
        this.fromRecreate = true;
        AvatarImageUtil.resetReplaceAvatarInfo();
        reloadData();
        mAreaWeatherAdapter.notifyDataSetChanged();
        mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
        mIndicator.setCurrentItem(currentAreaIndex);
        mIndicator.notifyDataSetChanged();
        mIndicator.requestLayout();
        mAreaWeatherAdapter.clearCurrentView(currentAreaIndex, getPageViewByPosition(currentAreaIndex));
    }
    /**
     * Shows the location prompt, dismissing any earlier one. Confirm records the time and requests
     * location with PERMISSION_CODE_LOCATION_GROUP. Cancel and close log their click and run the
     * denial path directly.
     */
    public void requestLocationPermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (mNoPermissionDialog != null && mNoPermissionDialog.isShowing()) {
            mNoPermissionDialog.dismiss();
        }
        View v = LayoutInflater.from(activity).inflate(moji.com.mjweather.R.layout.dialog_open_location_service, null);
        TextView ackBtn = v.findViewById(moji.com.mjweather.R.id.open_location_positive);
        TextView cancel = v.findViewById(moji.com.mjweather.R.id.open_location_negative);
        View close = v.findViewById(moji.com.mjweather.R.id.open_location_close);
        final MJDialog dialog = new MJDialogCustomControl.Builder(activity)
                .customView(v)
                .needBg(false)
                .build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                locationPermissionTimeStamp = System.currentTimeMillis();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                // Uses request code PERMISSION_CODE_LOCATION_GROUP, the same code the cancel path
                // passes to onPermissionsDenied. A denial handler therefore sees the same code
                // either way.
                EasyPermissions.requestPermissions(TabWeatherFragment.this, null, null,
                        android.R.string.ok,
                        android.R.string.cancel,
                        PERMISSION_CODE_LOCATION_GROUP,
                        true,
                        LOCATION_GROUP);

            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == cancel) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (v == close) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                // Sleeps 200 ms on the calling thread before the denial is handled.
                SystemClock.sleep(200);
                onPermissionsDenied(PERMISSION_CODE_LOCATION_GROUP, Arrays.asList(LOCATION_GROUP));
            }
        };
        cancel.getPaint().setUnderlineText(true);
        cancel.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        mNoPermissionDialog = dialog;
        mNoPermissionDialog.show();
        //曝光
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
        //主页的展示统计
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS);
    }

    /**
     * Returns false when no page is current.
     */
    public boolean scrollToTop(boolean isRefresh) {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null) {
            currentPageView.scrollToTop(isRefresh);
            return true;
        }
        return false;
    }

    public void setAvatarAlpha(float alpha) {
        if (mTabAvatarView == null) {
            return;
        }
        mTabAvatarView.setAlpha(alpha);
    }

    /**
     * Maps the background alpha to the ad tags: shown = max(0, 2 × bgAlpha − 1), so bgAlpha 0.5 or
     * less gives 0, 0.75 gives 0.5 and 1 gives 1. The overlays hide at 0, come back above 0 and
     * take clicks only above 0.8, which is bgAlpha above 0.9.
     */
    public void setBgAlpha(float bgAlpha) {
        float mShowBg = Math.max(0f, 2 * bgAlpha - 1);
        if (mLlAdBgSign != null && mLlAdBgSign.getVisibility() == View.VISIBLE) {
            mLlAdBgSign.setAlpha(mShowBg);
        }
        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setAlpha(mShowBg);
            if (mShowBg <= 0f && mIvAdBgSignClick.getVisibility() == View.VISIBLE) {
                mIvAdBgSignClick.setVisibility(View.GONE);
            } else if (mShowBg > 0f && mIvAdBgSignClick.getVisibility() == View.GONE) {
                mIvAdBgSignClick.setVisibility(View.VISIBLE);
            }
            if (mShowBg > 0.8f && !mIvAdBgSignClick.isClickable()) {
                mIvAdBgSignClick.setClickable(true);
            } else if (mShowBg <= 0.8f && mIvAdBgSignClick.isClickable()) {
                mIvAdBgSignClick.setClickable(false);
            }
        }

        if (llNewBgTag != null && llNewBgTag.getVisibility() == View.VISIBLE) {
            llNewBgTag.setAlpha(mShowBg);
        }
        if (ivNewBgTagClick != null) {
            ivNewBgTagClick.setAlpha(mShowBg);
            if (mShowBg <= 0f && ivNewBgTagClick.getVisibility() == View.VISIBLE) {
                ivNewBgTagClick.setVisibility(View.GONE);
            } else if (mShowBg > 0f && ivNewBgTagClick.getVisibility() == View.GONE) {
                ivNewBgTagClick.setVisibility(View.VISIBLE);
            }
            if (mShowBg > 0.8f && !ivNewBgTagClick.isClickable()) {
                ivNewBgTagClick.setClickable(true);
            } else if (mShowBg <= 0.8f && ivNewBgTagClick.isClickable()) {
                ivNewBgTagClick.setClickable(false);
            }
        }
    }

    /**
     * Sets the scene alpha for values from 0 to 1. Reaching 0 pauses the scene once and sets
     * paused; any higher value restarts it once and clears paused.
     */
    public void setBlurBGAlpha(float alpha) {
        if (alpha >= 0 && alpha <= 1f && mNeedBGAnimation) {
            if (mSceneManager == null) {
                mSceneManager = MJSceneManager.getInstance();
            }
            if (mSceneDataManager == null) {
                mSceneDataManager = MJSceneDataManager.Companion.getInstance();
            }
            mSceneManager.setSceneAlpha(alpha);
            if (0 == alpha) {
                if (!paused) {
                    paused = true;
                    mSceneManager.pause();
                }
            } else {
                if (paused) {
                    paused = false;
                    mSceneManager.restart();
                }
            }
        }
    }

    /**
     * Stores the state. SUCCESS schedules a return to NORMAL, and the title refreshes when the
     * area is current.
     */
    public void setCityState(AreaInfo cityInfo, CITY_STATE state) {
        MJLogger.i("TabWeatherFragment", "setCityState cityInfo:" + cityInfo + ", CITY_STATE:" + state);
        if (state != null && cityInfo != null) {
            mCityStates.put(cityInfo.getCacheKey(), state);
            if (state == CITY_STATE.SUCCESS) {
                // On success, message UPDATE_CITY_STATE_TO_NORMAL carrying the city is posted after
                // three seconds. Each success posts its own message, so repeated successes queue
                // several messages.
                Message message = mHandler.obtainMessage(UPDATE_CITY_STATE_TO_NORMAL);
                message.obj = cityInfo;
                mHandler.sendMessageDelayed(message, 3000L);
                MJLogger.i("TabWeatherFragment", "setCityState state=SUCCESS send delay dismiss msg");
            }
            if (mCurArea != null && mCurArea.equals(cityInfo)) {
                updateTitleBarEvent(new UpdateTitleBarEvent(mCurArea));
            }
        }
    }

    /**
     * Pauses or restarts the scene.
     */
    public void setSurfaceViewPause(boolean b) {
        if (mSceneManager == null) {
            mSceneManager = MJSceneManager.getInstance();
        }
        if (b) {
            mSceneManager.pause();
        } else {
            mSceneManager.restart();
        }
        // A restart here does not clear the paused flag set by the blur path. Message
        // HANDLER_STOP_BG_ANIMATION_DELAY is posted after one second only in that case.
        if (!b && paused) {
            mHandler.sendEmptyMessageDelayed(HANDLER_STOP_BG_ANIMATION_DELAY, 1000);
        }
    }

    /**
     * The image alpha is 1 − value, and it is applied only when the value is 1 or the drawable is
     * more than 10 px wide. Example: 0.3 gives a loaded image alpha 0.7.
     */
    public void setTitleAdAlpha(float alpha) {
        if (mTitleADLastAlpha != alpha) {
            mTitleADLastAlpha = alpha;
            float outDrawAlpha = 1.0f - mTitleADLastAlpha;
            if (mTitleAdImageView != null && (mTitleADLastAlpha == 1f || (mTitleAdImageView.getDrawable() != null && mTitleAdImageView.getDrawable().getIntrinsicWidth() > 10))) {
                mTitleAdImageView.setAlpha(outDrawAlpha);
            }
        }
    }

    /**
     * Skips values equal to the last one.
     */
    public void setTitleBarAlpha(float alpha) {
        if (mTitleLastAlpha != alpha) {
            mTitleLastAlpha = alpha;
            setTitleAlpha(alpha);
        }
    }

    /**
     * Turns horizontal city paging on or off.
     */
    public void setViewPagerScrollEnable(boolean enable) {
        if (mWeatherLayoutManager != null) {
            mWeatherLayoutManager.setCanScroll(enable);
        }
    }

    /**
     * Switches between the normal title and the feed title. The floating button and pull-cord
     * visibility update on every call; the rest runs only when the state changes. Leaving the feed
     * counts a banner refresh per day when the increase flag is set. Entering the feed loads the
     * pull-cord ad, colours the status bar and animates the feed title in.
     */
    public void showTitle(boolean isFeeds) {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null){
            mainFragment.animatedTab(isFeeds);
        }
        mDragFloatButton.setVisibility(isFeeds || TabAdRequestManager.INSTANCE.isTabAdRequest() || (mAdBlockDialog != null && mAdBlockDialog.isShowing()) ? View.GONE : View.VISIBLE);
        if (!isFeeds) {
            if (mainFeedStayCord != null && mainFeedStayCord.getVisibility() == View.VISIBLE) {
                MJLogger.v("zdxstaycord", "    feed 不再吸顶，隐藏拉绳子广告 ");
                mainFeedStayCord.setVisibility(View.GONE);
            }
        }
        if (isFeeds == this.isFeeds) {
            return;
        }
        this.isFeeds = isFeeds;
        if (!isFeeds) {
            dismissFeedsPop();
            //记录feed首页-->其他页面,banner刷新的情况
            MojiAdPreference mojiAdPreference = new MojiAdPreference();
            if (mojiAdPreference.getMainFeedTopBannerFrequencyIncrease()) {
                long createTime = mojiAdPreference.getMainFeedTopBannerFrequencyIncreaseTime();
                // Day numbers are whole days since the epoch. The same day number adds 1 to the
                // frequency; a different one restarts it at 1.
                int oldDay = (int) (createTime / (1000 * 60 * 60 * 24));
                int currentday = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
                if (currentday == oldDay) {
                    int frequency = mojiAdPreference.getMainFeedTopBannerFrequency();
                    mojiAdPreference.setMainFeedTopBannerFrequency(frequency + 1);
                } else {
                    mojiAdPreference.setMainFeedTopBannerFrequency(1);
                }
                mojiAdPreference.setMainFeedTopBannerFrequencyIncrease(false);
            }

        } else {
            MJLogger.v("zdxstaycord", "    拉绳子广告位请求   feed变为吸顶状态");
            updateFeedStayCord();
        }
        if (this.isFeeds) {
            mIvStatusBar.setBackgroundColor(0xFF4A90E2);
        } else {
            mIvStatusBar.setBackgroundColor(0x0);
        }
        // Leaving the feed cancels the animator and parks the feed title at alpha 0, one title
        // height down.
        int titleHeight = mNormalTitle.getHeight();
        if (!this.isFeeds) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            mFeedsTitle.setAlpha(0f);
            mFeedsTitle.setTranslationY(titleHeight);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_HOMEPAGE_SEARCH_SW);
            mFeedsTitle.setVisibility(View.VISIBLE);
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            } else {
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator.removeAllListeners();
                mValueAnimator.cancel();
            }
            // Over 200 ms the feed title fades in and slides from titleHeight to 0, and the guide
            // pop-up shows at the end.
            mValueAnimator.setDuration(200);
            // The cached animator is reused; listeners from an earlier open are removed first, so
            // each open runs only its own update and end listener.
            mValueAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                mFeedsTitle.setAlpha(value);
                mFeedsTitle.setTranslationY(titleHeight - value * titleHeight);
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showFeedsPopupwindow(mFeedsTitle.findViewById(moji.com.mjweather.R.id.iv_feed_title_back));
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Runs only while the guide is wanted. If the drawer is not wanted yet, it waits for the
     * personal page to finish loading and shows when both flags allow; otherwise it shows at once.
     */
    public void showTopFlowerGuide() {
        DefaultPrefer preferences = new DefaultPrefer();
        if (!preferences.needShowFloorGuide()) return;

        final FragmentActivity context = (FragmentActivity) getContext();
        if (context == null) return;

        if (!preferences.needShowFloor()) {
            PersonalMainViewModel viewModel = ViewModelProviders.of(context).get(PersonalMainViewModel.class);
            viewModel.getMLoadFinishLiveData().observe(TabWeatherFragment.this, finished -> {
                if (preferences.needShowFloor() && preferences.needShowFloorGuide()) {
                    showFloorGuideReal(preferences);
                }
            });
        } else {
            showFloorGuideReal(preferences);
        }
    }

    /**
     * Reloads the current page's ads.
     */
    public void updateAdFromBackground() {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            MJLogger.d("zdxbgv22", "请求updateWeatherAd  44");
            pageView.updateWeatherAd(true);
        }
    }

    /**
     * Shows the current page's banner ad data.
     */
    public void updateBannerAdView() {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.showBannerAdData();
        }
    }

    /**
     * Refreshes the current page unless it is updating.
     */
    public void updateCurCity() {
        updateCurPageView(getCurrentPageView(), null);
    }

    /**
     * Refreshes the current page 2.5 s later.
     */
    public void updateCurCityDelay() {
        if (null != mHandler) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCurCity();
                }
            }, 2500);
        }
    }

    /**
     * Refreshes the top view and zodiac card only when the page shows this area, then updates the
     * personal page's operation events.
     */
    public void updateFrontTopView(AreaInfo cityInfo) {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null && pageView.getCityArea().equals(cityInfo)) {
            pageView.updateFrontTopView();
            //更新属相卡片的数据 只更新当前城市
            pageView.updateZodiacCard(cityInfo.cityId);
        }
        if (mPersonalMainFragment == null) {
            mPersonalMainFragment = (PersonalMainFragment) getChildFragmentManager().findFragmentById(moji.com.mjweather.R.id.drawer_content_view);
        }
        if (mPersonalMainFragment != null) {
            //个人中心刷新数据 只 更新OP广告
            mPersonalMainFragment.updateOPEvent(cityInfo);
        }
    }

    /**
     * Requests the title ad, the VIP entrance, the background ads when allowed and the egg ad for
     * the current city.
     */
    public void updateTitleAndBg(boolean canChangeBg) {
        MJLogger.d("zdxbgv22", "请求BBBB");

        updateTitleAd();

        updateTitleOperationEntrance();
        if (canChangeBg) {
            changeAdBg(true);
        }
        getEggAdInfo();
    }


    /**
     * Copies names from cached weather into the list's location area, or into the current area
     * when its id matches, then redraws the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarEvent(UpdateTitleBarEvent event) {
        MJLogger.i("TabWeatherFragment", "updateTitleBarEvent:" + event.info);
        Weather weather = WeatherProvider.getInstance().getWeather(event.info);
        if (event.info.isLocation) {
            AreaInfo locationArea = getLocationArea();
            if (locationArea != null) {
                locationArea.isLocation = true;
                if (weather != null && weather.mDetail != null) {
                    locationArea.cityName = weather.mDetail.mCityName;
                    locationArea.streetName = weather.mDetail.mStreetName;
                }
            }
        } else if (weather != null && weather.mDetail != null) {
            AreaInfo currentArea = getCurrentArea(currentAreaIndex);
            if (currentArea != null && currentArea.cityId == (int) weather.mDetail.mCityId) {
                currentArea.cityName = weather.mDetail.mCityName;
            }
        }
        updateTitleBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarStateEvent(UpdateCityStateEvent event) {
        MJLogger.i("TabWeatherFragment", "updateTitleBarStateEvent:" + event);
        setCityState(event.cityInfo, event.mCityState);
    }

    /**
     * Uses MJAreaManager's current area, not mCurArea.
     */
    public void updateWeatherCard(boolean isRefresh) {
        WeatherPageView weatherView = getCurrentPageView();
        if (weatherView != null) {
            weatherView.updateWeatherCard(MJAreaManager.getCurrentArea(), isRefresh);
        }
    }

  /**
   * Handles a weather tab click: shows feedback, scrolls the page to the top and refreshes it
   * unless it is updating, checks feeds, and counts the click toward the storage prompt.
   */
  public void weatherTabClick(boolean isSearch, WeatherUpdater.UPDATE_TYPE update_type) {
    WeatherPageView currentPageView = getCurrentPageView();
    if (currentPageView != null) {
      currentPageView.eventFeedbackEntranceShow();
      //移动到当前刷新页面的天气卡片位置
      if (mCurArea != null && mCurArea.isLocation) {
        if (getContext() != null && EasyPermissions.hasPermissions(getContext(), LOCATION_GROUP)) {
          weatherTabClickPermission(isSearch, currentPageView, update_type);
        } else {
          currentPageView.scrollToTop(isSearch);
          updateCurPageView(currentPageView, update_type);
        }
      } else {
        weatherTabClickPermission(isSearch, currentPageView, update_type);
      }
      getCurrentPageView().checkFeeds();
      // Each weather-tab click without storage permission is counted. The dialog manager then
      // decides whether the request dialog, with request code PERMISSION_CODE_STORAGE_GROUP, is
      // shown, and records each showing.
      if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP)) {

        StoragePermissionDialogManager.getInstance().recordWeatherTabClick();

        if (StoragePermissionDialogManager.getInstance().shouldShowStoragePermissionDialog()) {
          EasyPermissions.requestPermissions(this,
              DeviceTool.getStringById(moji.com.mjweather.R.string.need_storage_permission),
              DeviceTool.getStringById(moji.com.mjweather.R.string.we_need_storage_permission_content),
              android.R.string.ok, android.R.string.cancel,
              PERMISSION_CODE_STORAGE_GROUP, false,
              STORAGE_GROUP);

          StoragePermissionDialogManager.getInstance().recordStorageDialogShow();

          EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
        }
      }
    }
  }

  public void updateCurCity(WeatherUpdater.UPDATE_TYPE update_type) {
    WeatherPageView weatherPageView = getCurrentPageView();
    updateCurPageView(weatherPageView, update_type);
  }

  /**
   * Matches the type passed to CaptureActivity.start in hasScreenBitmap.
   */
  @Override
  public String getCaptureType() {
    return "screenshot_weather";
  }

  @Override
  public View contentView() {
    return null;
  }

  @Override
  public void exit() {
  }

  /**
   * Reacts to the two new-card keys. The indicator shows when the new card shows with a location
   * city; otherwise it hides only when there is at most one area. The location page, found with an
   * AreaInfo whose only set field is isLocation, is told about the change.
   */
  private class CardShowPreferenceChangeListener
      implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      if (DefaultPrefer.KeyConstant.NEW_CARD_FORCE_SHOW.name().equals(key) || DefaultPrefer.KeyConstant.NEED_SHOW_NEW_CARD.name().equals(key)) {
        if (mIndicator != null) {
          boolean isShowIndicator = isNeedShowNewCard() && hasLocationCity();
          if (isShowIndicator) {
            if (mIndicator.getVisibility() != View.VISIBLE) {
              mIndicator.clearAnimation();
              mIndicator.setVisibility(View.VISIBLE);
            }
          } else {
            if (mAreaInfoList != null && mAreaInfoList.size() <= 1 && mIndicator.getVisibility() == View.VISIBLE) {
              mIndicator.setVisibility(View.GONE);
            }
          }
          mIndicator.requestLayout();
        }
        AreaInfo info = new AreaInfo();
        info.isLocation = true;
        WeatherPageView pageView = getPageView(info);
        if (pageView != null) {
          pageView.onCardPreferenceChanged();
        }
      }
    }
  }

  /**
   * Reports a pressure reading once the location is fresh. While HistoryLocationHelper says a
   * location is needed, checked with 135,000 ms, it retries every 5 s: the first three runs retry
   * and the fourth gives up. A missing AMAP_LOCATION history, or one LocationUtil.isAmapSuccess
   * rejects, stops it. Otherwise the pressure is logged with longitude, latitude and city id.
   */
  private class PressureSensorEventRunnable implements Runnable {
    private float pressure;
    private long cityId;
    private int retryCount;

    public PressureSensorEventRunnable(float pressure, long cityId) {
      this.pressure = pressure;
      this.cityId = cityId;
    }

    @Override
    public void run() {
      if(HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(), MJLocationSource.MOJI_V3_LOCATION, 135000L)) {
        MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not ready for city:" + cityId + ", with:" + retryCount + " times");
        if(retryCount > 2) {
          return;
        }
        retryCount++;
        mHandler.postDelayed(this, 5000L);
        return;
      }
      MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
      if(location == null || !LocationUtil.isAmapSuccess(location)) {
        MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not valid for city:" + cityId );
        return;
      }
      EventManager.getInstance()
          .notifEvent(EVENT_TAG.WEATHER_AIR_PRESSURE, String.valueOf(pressure),
              EventParams.getProperty(Double.valueOf(location.getLongitude()),
                  Double.valueOf(location.getLatitude()), Long.valueOf(cityId)));
    }
  }

  /**
   * Handler that holds the fragment through a SoftReference; messages are dropped once the
   * reference is cleared.
   */
  static class MyHandler extends Handler {
    private SoftReference<TabWeatherFragment> fragmentRef;

    public MyHandler(TabWeatherFragment fragment) {
      this.fragmentRef = new SoftReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      final TabWeatherFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      switch (msg.what) {
        // Starts screenshot capture with this fragment as the target.
        case HANDLER_START_CAPTURE_MONITOR: {
          fragment.mScreenMonitor.addCaptureFunction(fragment);
        }
        break;
        case HANDLER_PLAY_AVATAR_ANIMATION: {
          MJLogger.i("avatarskin", "handle message");
        }
        break;
        case HANDLER_PLAY_AVATAR_FORCE_FINISH_KAICHANG: {
          AvatarSkin.getInstance().forceFinisKaichang();
        }
        break;
        case HANDLER_CHECK_MAIN_PAGE_SHOW: {
          fragment.eventMainPage();
        }
        break;
        // arg2 of 2 marks a city change: month becomes false, and changeAdBg skips the
        // new-background load.
        case HANDLER_BG_CHANGE:
          MJLogger.d("zdxbgv22", "请求AAAA");
          boolean month = true;
          if (msg.arg2 == 2) {
            month = false;
          }
          fragment.changeAdBg(month);
          break;
        case UPDATE_CITY_STATE_TO_NORMAL:
          MJLogger.i("TabWeatherFragment", "message UPDATE_CITY_STATE_TO_NORMAL");
          fragment.setCityState((AreaInfo) msg.obj, CITY_STATE.NORMAL);
          break;
        // Path segment 1 holds the city id; a URI without it is dropped.
        case HANDLER_WEATHER_DATA_CHANGE:
          MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
          Uri uri = (Uri) msg.obj;
          if (uri == null) {
            break;
          }
          List<String> pathSegments = uri.getPathSegments();
          if (pathSegments == null || pathSegments.size() <= 1) {
            break;
          }
          int cityId = Integer.parseInt(uri.getPathSegments().get(1));
          // the fourth path segment marks the location city
          boolean isLocation = false;
          if(pathSegments.size() >3){
            isLocation = uri.getPathSegments().get(3).equals(String.valueOf(93322));
          }
          if (isLocation) {
            // A location-city data change re-registers the pressure sensor one second later
            // through message HANDLER_CHECK_PRESSURE.
            this.sendEmptyMessageDelayed(HANDLER_CHECK_PRESSURE, 1000L);
          }
          // Acts when the change is for the current city, or for the location city while the
          // current area is a location city.
          AreaInfo currentArea = MJAreaManager.getCurrentArea();
          if (currentArea != null && (cityId == currentArea.cityId || (currentArea.isLocation && isLocation))) {
            fragment.changeSceneByEvent(fragment.getCurrentIndex());
            // Pending HANDLER_BG_CHANGE and HANDLER_NOTIFY_CHANGE messages are removed first, so a
            // burst of data changes leaves a single background change at 1s and a single notify at
            // 1.5s.
            this.removeMessages(HANDLER_BG_CHANGE);
            this.removeMessages(HANDLER_NOTIFY_CHANGE);
            Message message = this.obtainMessage(HANDLER_BG_CHANGE);
            // arg2 stays 0 here, so message HANDLER_BG_CHANGE keeps month true. Only the
            // city-change path sets arg2 to 2.
            message.arg1 = 0;
            this.sendMessageDelayed(message, 1000L);
            this.sendEmptyMessageDelayed(HANDLER_NOTIFY_CHANGE, 1500L);
            Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
            if (weather != null && weather.mDetail != null) {
              fragment.mIsDay = weather.mDetail.isDay();
            }
            // The visible page reloads its data and syncs the push token only when its own city
            // matches in the same way.
            WeatherPageView currentPageView = fragment.getCurrentPageView();
            if (currentPageView != null && currentPageView.getCityArea() != null) {
              if (cityId == currentPageView.getCityArea().cityId || (currentPageView.getCityArea().isLocation && isLocation)) {
                currentPageView.getPresenter().loadWeatherData();
                currentPageView.getPresenter().syncPushToken();
              }
            }
          } else {
            MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
          }
          break;
        // On a city change, the background ad reloads at once with arg2 2, and a notify runs 1.5 s
        // later.
        case HANDLER_CITY_CHANGE:
          MJLogger.d("TabWeatherFragment", "handleMessage: HANDLER_CITY_CHANGE");
          this.removeMessages(HANDLER_BG_CHANGE);
          this.removeMessages(HANDLER_NOTIFY_CHANGE);
          Message msgChange = this.obtainMessage(HANDLER_BG_CHANGE);
          msgChange.arg1 = 1;
          msgChange.arg2 = 2;
          this.sendMessage(msgChange);
          this.sendEmptyMessageDelayed(HANDLER_NOTIFY_CHANGE, 1500L);
          break;
        case HANDLER_NOTIFY_CHANGE:
          // The notification is started only after message HANDLER_SHOW_NOTIFICATION_FIRST_TIME has
          // run once and set mNotificationInitialized. Before that, HANDLER_NOTIFY_CHANGE is
          // ignored.
          if (!fragment.mNotificationInitialized || fragment.getActivity() == null) {
            return;//未初始化过不需要做startNotify
          }
          NotifyPreference setting =
              NotifyPreference.getInstance(fragment.getActivity());
          if (setting == null) {
            return;
          }
          if (setting.getNotifySwitch()) {
            MJLogger.d("TabWeatherFragment", "handleMessage: startNotify");
            NotifyService.startNotify(fragment.getActivity());
          }
          break;
        case HANDLER_SHOW_NOTIFICATION_FIRST_TIME: {
          if (fragment.getActivity() == null) {
            break;
          }
          NotifyPreference notifyPreference = NotifyPreference.getInstance(fragment.getActivity());
          // move the old widget settings over to the notification preference once
          if (notifyPreference != null && notifyPreference.needTransfer()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            notifyPreference.setNotifySwitch(preferences.getBoolean("setting_personality_widget_switch", true));
            notifyPreference.setExtendEnable(preferences.getBoolean("setting_personality_widget_extend", false));
            notifyPreference.setTextColor(preferences.getInt("setting_personality_widget_font_color", 0));
            notifyPreference.setBackgroundColor(preferences.getInt("setting_personality_widget_background_color", 0));
            notifyPreference.setNeedTransfer(false);
            AutoUpdateManager.updateNotifySetting(notifyPreference.getNotifySwitch());
          }
          if (notifyPreference != null && notifyPreference.getNotifySwitch()) {
            NotifyService.startNotify(fragment.getActivity());
          }
          // The flag is set even when the preference is null, so later HANDLER_NOTIFY_CHANGE
          // messages are allowed to proceed.
          fragment.mNotificationInitialized = true;
          break;
        }
        // Pressure timeout posted by registerPressureSensor.
        case HANDLER_REMOVE_PRESSURE:
          fragment.unregisterPressureSensor();
          break;
        // Unregistering first keeps registerPressureSensor's non-null check from blocking the new
        // registration.
        case HANDLER_CHECK_PRESSURE:

          fragment.unregisterPressureSensor();
          fragment.registerPressureSensor();
          break;
        // Pauses the scene again after a restart when it should stay hidden.
        case HANDLER_STOP_BG_ANIMATION_DELAY: {
          if(fragment.paused){
            MJSceneManager.getInstance().pause();
          }
          break;
        }
        case HANDLER_CHECK_SM_STATUS: {
          DeviceIDManager.INSTANCE.shumeng(null);
          break;
        }
        // Shows the FPS meter when both the user-control flag and the developer setting are on.
        case HANDLER_CHECK_FPS_STATUS: {
          if(fragment.getActivity() == null){
            break;
          }
          final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
          DefaultPrefer defaultPrefer = new DefaultPrefer();
          if(defaultPrefer.getUserControlFPS()){
            if(preferences.getBoolean("setting_develop_console_fps_off", false)){
              boolean isCreate = FPSMeter.create().show(fragment.getActivity());
              if (!isCreate) {
                // When the FPS meter cannot be shown, the developer flag is reset, so later
                // HANDLER_CHECK_FPS_STATUS messages do not retry.
                preferences.edit().putBoolean("setting_develop_console_fps_off", false).apply();
              }
            }
          }
          break;
        }
        default:
          break;
      }
    }
  }

    /**
     * Background task that builds the share images. The title and page bitmaps are composed on the
     * left and the weather parts on the right, over the scene background, and written to the two
     * paths, along with the thumbnail.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        private Bitmap sceneBitmap;
        private Bitmap blurBitmap;
        String shareUrl;
        String timelineShareUrl;
        String thumbUrl;

        List<ShareImageManager.BitmapCompose> bitmapComposes;

        public ShareImageTask(String shareUrl, String timelineShareUrl, String thumbUrl, String duration_desc, List<ShareImageManager.BitmapCompose> bitmapComposes) {
            super(ThreadPriority.REAL_TIME);
            this.shareUrl = shareUrl;
            this.timelineShareUrl = timelineShareUrl;
            this.thumbUrl = thumbUrl;
            this.bitmapComposes = bitmapComposes;
        }

        @Override
        protected Void doInBackground(Void... p1) {
            MJLogger.i("TabWeatherFragment", "share image create doInBackground");

            // The last compose, and the one before it when more than one remains, form the weather
            // part; the rest follow the title. Example: A, B, C, D gives weather D, C and left
            // title, A, B. A, B gives weather B and left title, A.
            List<ShareImageManager.BitmapCompose> bitmaps = new ArrayList<>();
            List<ShareImageManager.BitmapCompose> weatherBitmap = new ArrayList<>();
            ShareImageManager.BitmapCompose bitmapCompose;
            Bitmap temp = createShareTitleBitmap();
            if (temp != null && !temp.isRecycled()) {
                bitmapCompose = ShareImageManager.BitmapCompose.getInstance(temp, DeviceTool.dp2px(10.0F), 0);
                bitmaps.add(bitmapCompose);
            }
            // the last one or two composes form the right-hand weather part
            if (bitmapComposes != null && !bitmapComposes.isEmpty()) {
                weatherBitmap.add(bitmapComposes.get(bitmapComposes.size() - 1));
                bitmapComposes.remove(bitmapComposes.size() - 1);
                if (bitmapComposes.size() > 1) {
                    weatherBitmap.add(bitmapComposes.get(bitmapComposes.size() - 1));
                    bitmapComposes.remove(bitmapComposes.size() - 1);
                }
                if (!bitmapComposes.isEmpty()) {
                    bitmaps.addAll(bitmapComposes);
                }
            }
            Bitmap leftBitmap = null;

            leftBitmap = ShareImageManager.composeBitmap(bitmaps);
            Bitmap rightBitmap = ShareImageManager.composeBitmap(weatherBitmap);
            getActivity();
            InputStream inputStream = null;
            try {
                // Reads the blur image from a URI and the scene with avatar from a file. Failures
                // are logged and leave the bitmaps null.
                inputStream = ShareImageManager.getInputStreamFromUri(MJSceneManager.getInstance().getBlurPath());
                sceneBitmap = BitmapFactory.decodeFile(MJSceneManager.getInstance().getBackGroundWithAvatar());
                blurBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                MJLogger.e("TabWeatherFragment", e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        MJLogger.e("TabWeatherFragment", e);
                    }
                }
            }

            // Two images are made: the share path, then the timeline path with both trailing flags
            // true. Without a scene bitmap, the background is loaded with Picasso's blocking get,
            // which runs here off the main thread.
            if (sceneBitmap != null) {
                MJLogger.i("TabWeatherFragment", "share image create after call doshare");

                ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareUrl, sceneBitmap, blurBitmap, null, false, false);
                ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, timelineShareUrl, sceneBitmap, blurBitmap, null, true, true);
            } else {
                try {
                    sceneBitmap = Picasso.get().load(MJSceneManager.getInstance().getBgPath()).get();
                    ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareUrl, sceneBitmap, blurBitmap, null, false, false);
                    ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, timelineShareUrl, sceneBitmap, blurBitmap, null, true, true);
                } catch (IOException e) {
                    MJLogger.e("TabWeatherFragment", e);
                }
                MJLogger.i("TabWeatherFragment", "share image create after bitmap null");
            }
            // The thumbnail is written last; its returned bitmap is not kept.
            drawableShareThumb(thumbUrl);
            return null;
        }

        /**
         * On the main thread it tells the share manager the images are ready, frees the page share
         * bitmaps, restores the avatar skin and releases the share guard.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            MJLogger.i("TabWeatherFragment", "share image create onPostExecute");
            if (mShareManager != null) {
                mShareManager.prepareSuccess(true);
            }

            destroyShareBitmap();
            AvatarSkin.getInstance().changeAvatarSkin(true);
            if (!mShareInProgress.compareAndSet(true, false)) {
                MJLogger.w("TabWeatherFragment", "share image create mShareInProgress change value failed");
            }
        }

        /**
         * Renders the share title row at the screen width minus 92 dp by 45 dp, using the area
         * name shown or the city name, plus the parent city when shown. Any Throwable gives null,
         * and the title is left out.
         */
        private Bitmap createShareTitleBitmap() {
            try {
                View shareTitle = View.inflate(getActivity(), moji.com.mjweather.R.layout.share_title_layout, null);
                TextView statusText = (TextView) shareTitle.findViewById(moji.com.mjweather.R.id.status_text);
                TextView areaNameText = (TextView) shareTitle.findViewById(moji.com.mjweather.R.id.area_name_tv);

                if (mCurArea == null) return null;

                String areaName = tvAreaName != null ? tvAreaName.getText().toString() : null;
                if (TextUtils.isEmpty(areaName)) {
                    areaName = mCurArea.cityName;
                }
                if (!TextUtils.isEmpty(shareCityName) && shareShowCity) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(shareCityName);
                } else {
                    statusText.setVisibility(View.GONE);
                }

                areaNameText.setText(areaName);
                if (mCurArea.isLocation) {
                    areaNameText.setCompoundDrawablePadding((int) getResources().getDimension(moji.com.mjweather.R.dimen._6dp));
                    areaNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, moji.com.mjweather.R.drawable.location_tag, 0);
                }

                return ShareImageManager.loadBitmapFromView(shareTitle, DeviceTool.getScreenWidth() - DeviceTool.dp2px(92.0F), (int) DeviceTool.getDeminVal(moji.com.mjweather.R.dimen._45dp), false);
            } catch (Throwable e) {
                MJLogger.e("TabWeatherFragment", e);
            }
            return null;
        }
    }

    /**
     * Turns list scrolling into page selection and avatar fading.
     */
    private class AreaPageChangeListener extends RecyclerView.OnScrollListener {
        private int currentPosition = 0;
        private Boolean scrolledForward = null;
        private int scrollState;
        private int scrollOffset;
        private float pageOffsetRatio;

        /**
         * Finds the snapped page, falling back to the first visible one, and selects it. It
         * returns true only when that page differs from currentAreaIndex, yet onPageSelected runs
         * either way.
         */
        private boolean handleSnapPosition() {
            int snapPosition = mSnapHelper.findSnapPosition(mWeatherRecyclerView);
            if (snapPosition == RecyclerView.NO_POSITION) {
                snapPosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
            }
            boolean snapped = RecyclerView.NO_POSITION != snapPosition && currentAreaIndex != snapPosition;

            if (snapPosition != RecyclerView.NO_POSITION) {
                onPageSelected(snapPosition);
            }
            return snapped;
        }

        /**
         * Selects a page. It updates the area, logs the swipe direction (2 forward, 1 back) and
         * the page events only when the position changed, and pauses avatar windows. It then
         * collapses city-change messages, and on a real change refreshes the city and reloads its
         * ads.
         */
        private void onPageSelected(int position) {
            updateCurrentArea(position, true);
            if (currentPosition != position) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE, position > currentPosition ? "2" : "1");
                eventTopBanner();
                eventMainPage();
                eventPageChange();
            }
            AvatarWindowManager.getInstance().pause();
            if (!mIsAddCity) {
                AvatarWindowManager.getInstance().stop();
            }
            mIsAddCity = false;
            // Pending HANDLER_CITY_CHANGE, HANDLER_NOTIFY_CHANGE and HANDLER_BG_CHANGE messages are
            // dropped, then HANDLER_CITY_CHANGE is posted 100 ms later. Rapid swipes therefore
            // produce a single delayed HANDLER_CITY_CHANGE for the last page.
            mHandler.removeMessages(HANDLER_CITY_CHANGE);
            mHandler.removeMessages(HANDLER_NOTIFY_CHANGE);
            mHandler.removeMessages(HANDLER_BG_CHANGE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HANDLER_CITY_CHANGE), 100);
            if (currentPosition != position) {
                TabWeatherFragment.this.updateCurCity(WeatherUpdater.UPDATE_TYPE.CHANGE_CITY);
            }

            final WeatherPageView uiLayout = getCurrentPageView();
            if (uiLayout != null && currentPosition != position) {
                AreaInfo areaItem = getCurrentArea(position);
                Weather weather = WeatherProvider.getInstance().getWeather(areaItem);
                if (weather != null && weather.mDetail != null) {
                    // The AQI icon show is logged for country 0 with a nonzero AQI value.
                    if (weather.mDetail.country == 0 && weather.mDetail.mAqi != null && weather.mDetail.mAqi.mValue != 0) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_INDEXICON_SHOW);
                    }
                }

                MJLogger.d("zdxbgv22", "请求updateWeatherAd  11");
                uiLayout.updateWeatherAd(true);
                uiLayout.setAvatarAlphaHorizontalScroll(1.0F);
                uiLayout.onSelected();
            }
            currentPosition = position;
        }

        /**
         * Makes the area at index current everywhere: the index, mCurArea, MJAreaManager and the
         * title. With weather, the scene switches when asked and the skin refreshes; without it,
         * the avatar hides. Returns early when detached or out of range.
         */
        private void updateCurrentArea(int index, boolean updateAvatar) {
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            AreaInfo area = getCurrentArea(index);
            if (area == null) {
                return;
            }

            final FragmentActivity act = getActivity();
            currentAreaIndex = index;
            mCurArea = area;
            MJAreaManager.setCurrentArea(area);
            updateTitleBar();

            // 初始化背景和形象
            // 先设置天气数据
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
                if (updateAvatar) {
                    MJLogger.d("scenelog", "updateCityInfo: " + updateAvatar);
                    int icon = weather.mDetail.mCondition.mIcon;
                    boolean isDay = weather.mDetail.isDay();
                    MJLogger.i("SwitchScreen", "setViewPagerSettled: " + area.toString() + "; iconID = " + icon
                            + "; day = " + isDay);
                    MJSceneManager.getInstance().switchScreen(icon, isDay, true);
                }
                AvatarSkin.getInstance().changeAvatarSkin(false);
            } else {
                AvatarSkin.getInstance().hideAvatar();
            }
            weatherPageViewCallback();

            if (updateAvatar) {
                mTabAvatarView.onTabChanged(area);
            }
            if (act instanceof MainActivity) {
                ((MainActivity) act).requestMainVipEvent(area);
            }
        }

        /**
         * At idle the counters reset and the snapped page is selected. On entering a drag the
         * counters reset and the page is told.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            MJLogger.i("TabWeatherFragment", "AreaPageChangeListener onScrollStateChanged state:" + newState);
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    scrollOffset = 0;
                    pageOffsetRatio = 0;
                    scrolledForward = null;
                    handleSnapPosition();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollOffset = 0;
                        pageOffsetRatio = 0;
                        WeatherPageView temp = getCurrentPageView();
                        if (temp != null) {
                            temp.notifyDragging();
                        }
                    }
                    break;
            }
            if (scrollState != newState) {
                scrollState = newState;
            }
        }

        /**
         * Adds up horizontal scroll. Once a full screen width has passed it checks for a snap, and
         * after a snap keeps only the overshoot. The avatar alpha is 1 − |offset / width|. Example
         * on a 1080 px screen: 540 gives 0.5, and 1200 after a snap leaves 120, a ratio of 0.11.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrolledForward == null) {
                scrolledForward = dx > 0;
            }
            scrollOffset += dx;
            if (Math.abs(scrollOffset) >= mScreenWidth) {
                boolean snapped = handleSnapPosition();
                if (snapped) {
                    scrollOffset = scrollOffset > 0 ? scrollOffset - mScreenWidth : scrollOffset + mScreenWidth;
                    pageOffsetRatio = scrollOffset / (float) mScreenWidth;
                } else {
                    pageOffsetRatio = scrollOffset / (float) mScreenWidth;
                    WeatherPageView temp = getCurrentPageView();
                    if (temp != null) {
                        temp.setAvatarAlphaHorizontalScroll(1 - Math.abs(pageOffsetRatio));
                    }
                }
            } else {
                pageOffsetRatio = scrollOffset / (float) mScreenWidth;
                WeatherPageView temp = getCurrentPageView();
                if (temp != null) {
                    temp.setAvatarAlphaHorizontalScroll(1 - Math.abs(pageOffsetRatio));
                }
            }
        }
    }

    /**
     * Skeleton resource callback for one ad type. A load or play failure removes that type. When
     * play starts, it records the egg show, updates the tags on the main thread and installs the
     * click handler.
     */
    static class AdSkeletonCallBack implements SkeletonAdBgCallBack {
        final TabWeatherFragment fragment;
        final SkeletonAdType type;
        final AdBoneAnimationData data;

        AdSkeletonCallBack(TabWeatherFragment fragment, SkeletonAdType type, AdBoneAnimationData data) {
            this.fragment = fragment;
            this.type = type;
            this.data = data;
        }

        @Override
        public void onLoadResourceFailed(long id, @NotNull Exception exception) {
            MJLogger.d("TabWeatherFragment", "onLoadResourceFailed");
            fragment.hideAdSkeleton(type);
        }

        @Override
        public void onLoadResourceSuccess(long id) {
            MJLogger.d("TabWeatherFragment", "onLoadResourceSuccess success");
        }

        @Override
        public void onPlayFailed(long id, @NotNull Exception exception) {
            MJLogger.d("TabWeatherFragment", "onPlayFailed");
            fragment.hideAdSkeleton(type);
        }

        /**
         * EGG hides the old background tag; NEW_BACKGROUND places its own tag.
         */
        @Override
        public void onPlaySuccess(final long id) {
            if (fragment.commonAdControl != null) {
                fragment.commonAdControl.recordShow();
            }
            MJLogger.d("TabWeatherFragment", "onPlaySuccess success");
            if (fragment.mHandler == null) {
                fragment.mHandler = new TabWeatherFragment.MyHandler(fragment);
            }
            if (fragment.mHandler != null) {
                fragment.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == SkeletonAdType.EGG) {
                            if (fragment.mLlAdBgSign != null) {
                                fragment.mLlAdBgSign.clearAnimation();
                                fragment.mLlAdBgSign.setVisibility(View.GONE);
                            }
                            if (fragment.mIvAdBgSignClick != null) {
                                fragment.mIvAdBgSignClick.setVisibility(View.GONE);
                                fragment.mIvAdBgSignClick.setClickable(false);
                            }
                        } else if (type == SkeletonAdType.NEW_BACKGROUND) {
                            if (data != null) {
                                fragment.doShowTag(data);
                            }
                        }
                    }
                });
            }

            // An egg click is reported, and an egg that disappears on click is then removed and
            // its id remembered. A new background click is reported, and one set to disappear is
            // removed and remembered too. showDynamicEgg reads those id sets.
            fragment.adEggBridge.setOnClickListener(new OnSkeletonAdBgClickListener() {
                @Override
                public void onClick(long id) {
                    if (type == SkeletonAdType.EGG) {
                        if (fragment.commonAdControl != null) {
                            fragment.commonAdControl.setClick(null, fragment.adIntentParamsDelegate);
                            if (fragment.commonAdControl.getAdInfo() != null && fragment.commonAdControl.getAdInfo().is_disappear == 1) {
                                // 点击后移除蛋
                                if (fragment.mHandler != null) {
                                    fragment.mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragment.adEggBridge.removeAdEgg(type);
                                            if (fragment.commonAdControl != null) {
                                                if (fragment.commonAdControl.getAdInfo() != null &&
                                                        !AdParams.idForRemovedEggs.contains(fragment.commonAdControl.getAdInfo().id)) {
                                                    AdParams.idForRemovedEggs.add(fragment.commonAdControl.getAdInfo().id);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } else if (type == SkeletonAdType.NEW_BACKGROUND && data != null) {
                        AdNewBgControl control = new AdNewBgControl(fragment.getActivity());
                        control.setAdInfo(data);
                        control.setClick();
                        if (data.isDisappearAfterclick == 1) {
                            if (fragment.mHandler != null) {
                                fragment.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adEggBridge.removeAdEgg(type);
                                        if (data != null && !AdParams.idForRemovedNewBgEggs.contains(data.id)) {
                                            AdParams.idForRemovedNewBgEggs.add(data.id);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }
}
