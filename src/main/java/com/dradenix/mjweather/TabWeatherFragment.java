package com.dradenix.mjweather;
import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.database.ContentObserver;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.card.mainpage.listener.BGADStateListener;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjpersonalmodule.PersonalMainFragment;
import com.dradenix.mjpersonalmodule.title.TitleViewGroup;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.scenestore.model.FreeSceneManager;
import com.dradenix.mjweather.setting.SettingAssistKey;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweathercorrect.CorrectWeatherHelper;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class TabWeatherFragment extends TabFragment implements
        View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener,
        SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack,
        IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount,
        INewBoneAnimationControl {

    private static final String TAG = "TabWeatherFragment";
    /**
     * The request codes for the two permission groups must differ, so each permission result can
     * be matched to the group that was requested.
     */
    private static final int PERMISSION_CODE_STORAGE_GROUP = 330;
    private static final int PERMISSION_CODE_LOCATION_GROUP = 331;

    public static final String[] STORAGE_GROUP = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] LOCATION_GROUP = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * These values are the what codes of mHandler messages. They must stay distinct, because
     * removeMessages and the handler tell messages apart by these numbers alone.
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

    public static final int SHARE_REQUEST = 18;
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private static final long HOUR_2 = 2 * 60 * 60 * 1000L;
    private static long clickTime = 0;
    /**
     * This flag is static and therefore shared by every instance of the fragment in the process.
     */
    private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);

    private CorrectWeatherHelper correctWeatherHelper;

    public static final double STATUS_BAR_EDGE = 0.5;

    private TextView tvAreaName;
    private ImageView ivAddCity;
    private RecyclerView mWeatherRecyclerView;
    private ViewGroup mFeedsTitle;
    private ViewGroup mNormalTitle;
    private ViewGroup mRootView;

    private WeatherPageCircleIndicator mIndicator;

    private List<AreaInfo> mAreaInfoList = new ArrayList<>();
    private AreaInfo mCurArea;
    private WeatherPageView mLastPageView;
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    private HomePagePagerSnapHelper mSnapHelper;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private ProcessPrefer mProcessPrefer;
    private DefaultPrefer mDefaultPrefer;

    private FunctionStat mFunctionStat;

    private boolean mDynamicChecked = false;
    private boolean mNotificationInitialized = false;
    private ImageView mSceneImageView;
    private ImageView mSceneImageViewBlur;
    private MJSceneDataManager mSceneDataManager;
    private MJSceneManager mSceneManager;
    private RelativeLayout mainTitleBar;
    private TitleViewGroup mFloorTitle;
    private ScrollView mFloorScrollView;
    private ValueAnimator mValueAnimator;
    private float mTitleADLastAlpha;
    private float mTitleLastAlpha;
    private boolean mIsAddCity;
    private int mScreenWidth;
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
    private UPDrawerLayout mUpDrawerLayout;
    public ImageView mIvTitleBarBg;
    private TabAvatarView mTabAvatarView;

    private Animation mUpdateAnimation;
    private ImageView ivNewBgTagClick;
    private LinearLayout llNewBgTag;
    private TextView tvNewBgTag;

    private BGADStateListener bgadStateListener;

    private boolean mIsDay = true;

    private boolean mNeedBGAnimation = true;

    private boolean mIsCn;
    CommonAdControl commonAdControl;
    private FeedAdView mainFeedStayCord;

    private boolean mHasCityChangeByWidgetEvent = false;
    private long storagePermissionTimeStamp = 0;
    private long locationPermissionTimeStamp = 0;

    private MJDialog storagePermissionDialog;
    private ProcessPrefer prefer;

    int leftMargin;
    int topMargin;
    //广告逻辑
    LinearLayout mLlAdBgSign;
    ImageView mIvAdBgSignClick;
    private TextView mTvAdBgSign;

    private WeatherObserver mWeatherObserver;
    private boolean isPlayFloorAnimator;
    private int currentAreaIndex;

    private AdBg mAdBg;
    private AdBoneAnimationData adBoneAnimationData;
    private int avatarStatus = 0;
    private long eggId;

    private RelativeLayout rlAbnormalArrowLayout;

    private SensorEventListener mListener;
    private SensorManager mSensorManager;
    private TimeZone mTimeZone;

    AdIntentParamsDelegate adIntentParamsDelegate;

    private boolean paused = false;
    private boolean fromRecreate = false;
    private boolean fromChangeCity = false;

    private boolean shareShowCity = false;
    private String shareCityName = "";
    private String mShareImgPath;
    private String mShareImgWXPath;
    private MJThirdShareManager mShareManager;
    private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
    private ScreenMonitorManage mScreenMonitor;
    @Nullable
    private ICreditApi mCreditApi;

    private class WeatherObserver extends ContentObserver {


        public WeatherObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // A fresh data change supersedes any pending background or notify refresh, so those
            // queued messages are dropped before the change message is posted. The changed uri
            // travels in msg.obj, so the handler can tell which data changed.
            mHandler.removeMessages(HANDLER_BG_CHANGE);
            mHandler.removeMessages(HANDLER_NOTIFY_CHANGE);
            Message msg = mHandler.obtainMessage(HANDLER_WEATHER_DATA_CHANGE);
            msg.obj = uri;
            mHandler.sendMessage(msg);
        }
    }

    private ArrayMap<Integer, CITY_STATE> mCityStates;

    @Nullable
    private MJDialog mNoPermissionDialog;
    private boolean titleIsUpdate;
    private boolean mFeedViewInitialed = false;

    private CardShowPreferenceChangeListener mCardShowPreferenceChangeListener;
    Handler mHandler;
    private AdNewBgPresenter adNewBgPresenter;

    // 背景广告逻辑
    private boolean isAdBusy = false;
    private AdBgPresenter adBgPresenter;
    SkeletonAdBgBridge adEggBridge;
    private PersonalMainFragment mPersonalMainFragment;
    private Toast mFeedsToast;


    /**
     * Turns off the crystal ad on every page except the current one. Nothing happens when the list
     * is empty or mCurArea is null, because the null check is inside the loop.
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
     * Sets the parent-city line and keeps the share fields in step with it. shareShowCity and
     * shareCityName are set only when the line is actually visible. Four conditions must all hold:
     * the weather has a parent city name, that name is not blank, loading succeeded, and the user
     * preference allows it. The status icon stays INVISIBLE in both branches, so it keeps its
     * space in the layout.
     */
    private void controlStatusShow(Weather weather, boolean isLoadSuccess) {
        boolean isCityShow = new DefaultPrefer().getParentCityShow();
        // replaceAll strips every whitespace character, so a name made only of spaces or tabs is
        // treated as empty.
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
            // The share name is reset to "" on the hide path so that a later share never carries a
            // stale city.
            this.shareCityName = "";
            MJLogger.i(TAG, "can't show city_name");
            llWeatherUpdateStatus.setVisibility(View.GONE);
            tvStatus.setText("");
            ivStatusIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Children of the city-name row appear and disappear instantly. Only the sibling views that
     * shift to make room animate, over 200 ms with no delay.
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
     * The location icon is placed on the right of the area name, with 4dp padding between the text
     * and the icon.
     */
    private void addLocationFlagAppendAddressInfo() {
        tvAreaName.setCompoundDrawablePadding((int) getResources().getDimension(moji.com.mjweather.R.dimen._4dp));
        tvAreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, moji.com.mjweather.R.drawable.location_tag, 0);
    }

    /**
     * Removes every compound drawable from the area name, not just the location tag.
     */
    private void clearLocationFlag() {
        tvAreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private boolean mIsVisible;

    /**
     * The scene switches only when the weather for that city has a condition.
     * mTabAvatarView.onTabChanged still runs whenever the area exists, even without weather data.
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
                    // The icon id and the day flag pick the scene. The avatar skin is refreshed
                    // right after, so it matches the new scene.
                    MJSceneManager.getInstance().switchScreen(weatherID, isDay, true);
                    AvatarSkin.getInstance().changeAvatarSkin(false);
                }
            }
            mTabAvatarView.onTabChanged(currentArea);
        }
    }

    /**
     * The tag is shown only for non-empty tagContent; otherwise it is dismissed. A tag that is
     * already visible first fades out (1 to 0) and then fades back in. showNewBgAdTag runs only
     * after the fade-out ends, so the new content never appears mid-fade.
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
                        // Visibility is set to GONE before the fade-out starts. onAnimationEnd
                        // then turns the tag VISIBLE again together with the fade-in.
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

    private boolean isFeeds = false;

    private void dealSwitchAvatar() {
        boolean isAvatarSkinShow = new DefaultPrefer().getAvatarSwitch();
        MJLogger.i("ADTESt", "adBg.avatarStatus=" + avatarStatus);
        MJLogger.i("ADTESt", "curAvatarStatus=" + isAvatarSkinShow);
        // avatarStatus 2 forces the avatar skin off and avatarStatus 1 forces it on. When the
        // preference already matches, the method returns before posting any event. Any other
        // status, including the initial 0, changes no preference but still posts all three events
        // below.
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
        // The three events are posted in this order only when the switch state was changed or the
        // status was neither 1 nor 2.
        EventBus.getDefault().post(new SwitchAvatarEvent());
        EventBus.getDefault().post(new AvatarDismisDialogEvent());
        EventBus.getDefault().post(new AvatarStateChangedEvent(null, 4));
    }

    /**
     * A new FreeSceneManager is built on every call, with the current context, which may be null
     * once the fragment is detached.
     */
    private void checkFreeScene() {
        FreeSceneManager freeSceneManager = new FreeSceneManager();
        freeSceneManager.checkScene(getContext());
    }

    /**
     * Cancels the feeds toast if one was created; otherwise does nothing.
     */
    private void dismissFeedsPop() {
        if (mFeedsToast == null) {
            return;
        }
        mFeedsToast.cancel();
    }

    /**
     * Sharing is debounced by 600 ms through the shared canClick window. A missing area, missing
     * context or missing weather shows the share_content_error toast. A null configData from
     * prepareShareData exits silently.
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
                    // A new share manager is created for each share. Only a successful share
                    // triggers opCreditShare; cancel and error are ignored.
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
                        // Only the GENERATE_POSTER channel builds a poster, and it uses the page
                        // that is current when the callback runs.
                        if (ShareChannelType.GENERATE_POSTER == c) {
                            TabWeatherFragment fragment = TabWeatherFragment.this;
                            fragment.generatePoster(getCurrentPageView(), s);
                        }
                    }, c -> context.recordShareChannelClick(c)));
                    mShareManager.doShare(from, configData, true);
                    // The share-alert statistic is recorded after doShare is called, and only on
                    // the path where a config exists.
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
     * Process-wide debounce. clickTime is static, so every caller of canClick shares one window. A
     * call made within the window also leaves clickTime untouched. For example, with millis = 600,
     * a click at t=1000 passes and a click at t=1400 is refused. A click at t=1700 passes and
     * moves the window start to 1700. The first call always passes, because clickTime starts at 0.
     * Math.abs also lets a call through when the clock has moved backwards by more than millis.
     */
    public static boolean canClick(long millis) {
        if (Math.abs(System.currentTimeMillis() - clickTime) > millis) {
            clickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


}
