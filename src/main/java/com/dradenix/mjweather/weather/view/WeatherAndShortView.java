/*
 * Renders the top block of the weather home page for one area: the temperature, humidity, wind,
 * AQI and alert blocks, the short-term precipitation banner or rain curve, the avatar and about a
 * dozen ad and operation slots. onBindViewData stores the area and its Detail. refreshAllViews
 * then runs the update methods in a fixed order, and updateAvatarForArea and the ad requests
 * follow. updateShortState decides between the rain curve, the no-rain banner and nothing,
 * inflating ViewStubs on first need. updateShortVisibility then compares the new flags with the
 * previous pass to choose an animated or direct transition. Ad callbacks toggle visibility and
 * report exposure through recordAdPosition, which counts a view as shown only when it lies between
 * the top bars and the bottom tab bar. EventBus registration is tied to attach and detach, and
 * getData lazily falls back to WeatherProvider when no Detail was bound.
 */
package com.dradenix.mjweather.weather.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.card.mainpage.data.MainPageCardViewModule;
import com.dradenix.card.mainpage.listener.NavigateIconStateListener;
import com.dradenix.card.mainpage.view.NegtiveIconPresenter;
import com.dradenix.card.mainpage.view.WeatherNegativeScreenIcon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.mjad.avatar.control.AvatarAdComCardCallBack;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonMergeRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjpersonalmodule.viewmodel.PersonalMainViewModel;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.event.AvatarAdCardResumeEvent;
import com.dradenix.mjweather.assshop.event.AvatarSuitChangeEvent;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarManager;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.shorttime.entity.ShortCurveDataPoint;
import com.dradenix.mjweather.shorttime.view.ShortTimeCurveView;
import com.dradenix.mjweather.shorttime.view.ShortTimeRainDropDrawView;
import com.dradenix.mjweather.shorttime.view.UmbrellaView;
import com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity;
import com.dradenix.mjweather.voice.PlayerUtil;
import com.dradenix.mjweather.voice.VoiceAnimationEvent;
import com.dradenix.mjweather.voice.VoicePlayer;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.avatar.AvatarBridge;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.event.ChangeAssistPropsAdvert;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.mjweather.weather.event.ChangeCurCityEvent;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.mjweathercorrect.ui.WeatherCorrectActivity;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.novice.preference.UserGuidePrefence;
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
import com.dradenix.router.MJRouter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.avatar.AvatarTouchListener;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.screen.SensorHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 天气详情和短时降水
 */
public class WeatherAndShortView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener,
        WeatherAvatarListViewListener, AvatarAdComCardCallBack {
    /**
     * Start offset in milliseconds shared by the two 1200 ms transitions. In the exit animation
     * the entry banner fades out over 0–1200 ms, while the curve grows over 1500–2700 ms. In the
     * enter animation the curve collapses first and the banners fade back in after this delay.
     */
    static final int NORAIN_ANIM_OFFSET = 1500;
    /**
     * Six seconds in milliseconds. This is the initial value of flipInterval, the time each alert
     * row stays on screen before the flipper moves to the next one.
     */
    private static final int ALERT_INTERVAL = 6 * 1000;
    private static final String TAG = "WeatherAndShortView";
    /**
     * Static, so it is shared by every instance and keyed by cityId. updateFrontTopView sets an
     * entry to true once the banner has been shown and its exposure logged, and resets it to false
     * when the banner is hidden. The exposure event therefore fires once per continuous display
     * per city, even when several pages redraw.
     */
    private static SparseBooleanArray topBannerShownByArea = new SparseBooleanArray();
    private ListView parentListView;
    private TextView weatherInfoText;
    FeedAdView weatherTopIconAdView;
    private TwoDaysForecastView twoDaysForecastView;
    private CacheViewControlManager cacheViewControl;
    private boolean isLocationArea;
    private Detail detail;
    private Handler handler;
    private AreaInfo areaInfo;
    /**
     * Stays true until recordAdShow clears it. While it is true, recordAdPosition reports every
     * VISIBLE ad view as shown, whatever its position on screen.
     */
    private boolean firstAdRecord = true;
    /**
     * Only ever set to true, in refreshAds. updateAvatarForArea therefore triggers
     * refreshAds(false) at most once for this view; later refreshes come from updateAdInfo.
     */
    private boolean adInfoRequested;
    /**
     * Mirrors the last visibility callback of the top icon ad slot.
     */
    boolean topIconAdVisible;
    /**
     * True only when updateShortState found a location area, Chinese as the current language,
     * mHasShort == 1 and non-null short data.
     */
    private boolean hasShortData = false;
    private boolean isHeavyRain = false;//是否是暴雨
    /**
     * shortRainShown and noRainShown are set as a pair in updateShortState, so while hasShortData
     * holds exactly one of them is true.
     */
    private boolean shortRainShown = false;
    /**
     * Snapshot of shortRainShown from the previous updateShortVisibility pass. Comparing it with
     * the current flag decides whether an enter or exit animation must run, or whether the layout
     * can be switched directly.
     */
    private boolean shortCurveShownBefore = false;
    private boolean noRainShown = false;
    /**
     * Snapshot of noRainShown from the previous pass. The exit animation fades the no-rain banner
     * only if it was actually on screen before.
     */
    private boolean noRainShownBefore = false;
    /**
     * While false, the root touch listener installed in initListeners consumes every event, so
     * nothing under this view reacts. setOutLayoutEnable toggles it.
     */
    private boolean touchEnabled = true;
    /**
     * Pixel heights of the title bar, status bar and bottom tab, loaded lazily by initDimensions.
     * A value of 0 means the heights have not been read yet.
     */
    private float titleBarHeight = 0;
    private float statusBarHeight = 0;
    private float tabHeight = 0;
    /**
     * Stays null if the asset font cannot be loaded. initViews then keeps the default typeface for
     * the temperature.
     */
    private Typeface numberTypeface;
    private TextView windDirText;
    private TextView windLevelText;
    private TextView humidityText;
    private LinearProgress aqiProgress;
    private TextView aqiDescText;
    private TextView aqiValueText;
    private ImageView aqiIcon;
    private RelativeLayout conditionLayout;
    private RelativeLayout shortLayout;
    private LinearLayout conditionContainer;
    private RelativeLayout avatarAreaLayout;
    private LinearLayout shortNoRainLayout;
    private UmbrellaView umbrellaView;
    private TextView shortBannerText;
    @Nullable
    private LinearLayout shortEntryLayout;
    private TextView shortText;
    private TextView weatherDescText;
    private View aqiArea;
    private ShortTimeRainDropDrawView rainDropView;
    private ShortTimeCurveView shortCurveView;
    private AlphaViewFlipper warnFlipper;
    private TabWeatherFragment tabFragment;
    /**
     * The ViewStubs for optional blocks. Each can inflate only once, so the init and inflate
     * methods test the inflated view field instead of the stub before calling inflate.
     */
    private ViewStub shortCurveStub;
    private ViewStub shortTextStub;
    private ViewStub aqiStub;
    private ViewStub warnStub;
    private ViewStub shortAreaStub;
    private View contentView;
    private TextView sceneTestText;
    ImageView feedbackHelpIcon;
    private TextView feedbackText;
    private ImageView voiceIcon;
    private MJStateDrawable voiceDrawable;
    private MainFragment mainFragment;
    CommonAdView curveAdView;
    CommonAdView curveTextAdView;
    FeedAdView frontTopAdView;
    LinearLayout frontTopLayout;
    private TextView frontTopText;
    private ImageView frontTopImage;
    private FeedAdView shareUnderAdView;//分享入口下面广告位
    private FeedAdView voiceAboveAdView;//播报入口上面广告位
    private FeedAdView voiceUnderAdView;//播报入口下面广告位
    private FeedAdView discountAdView;
    private AvatarView avatarView;
    private RelativeLayout windowLayout;
    private ProcessPrefer processPrefer;
    private LinearLayout rightIconsLayout;
    /**
     * Text sizes in pixels, computed once in initView from dimension resources and fixed ratios of
     * them.
     */
    private int temperatureTextSize;
    private int temperatureTextSizeSmall;
    private int weatherDescTextSize;
    private int weatherDescTextSizeMid;
    private int weatherDescTextSizeLong;
    // 左侧栏图标
    private WeatherNegativeScreenIcon negativeScreenIcon;
    /**
     * Card module for the left-side negative screen icon. It is obtained in onBindViewData, or
     * later in onCardPreferenceChanged when the new card style is switched on.
     */
    private MainPageCardViewModule cardViewModule;
    /**
     * Created on the first accepted long press of the avatar. While it is null, the avatar check
     * callbacks only restore the avatar's normal visibility.
     */
    private WeatherAvatarManager avatarManager;
    private WeatherPageView weatherPageView;
    UserGuidePrefence userGuidePrefs;
    long lastRefreshTime;
    long lastClickTime;
    private int flipInterval = ALERT_INTERVAL;
    /**
     * Set by the discount entry ad callbacks. While it is true, updateNegativeIcon hides the
     * negative screen icon.
     */
    private boolean discountAdVisible = false;
    /**
     * Registered per location area in onBindViewData. Every callback first compares the reported
     * area with this view's areaInfo, so one listener type can serve several city pages without
     * acting on another city.
     */
    private NavigateIconStateListener navigateIconListener = new NavigateIconStateListener() {

        @Override
        public void onCardDataRequested(@NotNull AreaInfo info) {
            // Forwards the card data refresh to the shared icon presenter, but only for this
            // view's area.
            if (info.equals(areaInfo)) {
                NegtiveIconPresenter.INSTANCE.onCardDateUpdate();
            }
        }

        @Override
        public void onIconStateChange(@NotNull AreaInfo info, boolean show) {
            // Acts only when the requested state differs from the current one, to avoid redundant
            // setIcon calls. Showing reuses the icon's own stored data, and hiding passes null.
            if (info.equals(areaInfo) && negativeScreenIcon != null) {
                MJLogger.i(TAG, "onIconStateChange show:" + show + ", city:" + info.getCacheKey());
                if (show) {
                    if (!negativeScreenIcon.isIconVisible()) {
                        negativeScreenIcon.setIcon(negativeScreenIcon.getData());
                    }
                } else {
                    if (negativeScreenIcon.isIconVisible()) {
                        negativeScreenIcon.setIcon(null);
                    }
                }
            }
        }

        @Override
        public void onNaviStateChange(@NotNull AreaInfo info, boolean show) {
            if (info.equals(areaInfo)) {
                MJLogger.i(TAG, "onNaviStateChange show:" + show + ", city:" + info.getCacheKey());
                // Stored so that updateNegativeIcon, which also checks the discount ad and the
                // card mode, can combine all its conditions before deciding the icon's visibility.
                navigationVisible = show;
                updateNegativeIcon();
            }
        }
    };
    /**
     * 导航
     */
    private boolean navigationVisible = true;

    /**
     * Each constructor delegates to initView, so the layout and listeners exist before
     * onBindViewData can be called.
     */
    public WeatherAndShortView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherAndShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherAndShortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Sizes the avatar window layer from the screen width and the avatar size constants. With a
     * screen 1080 px wide, an AVATAR_WIDTH + AVATAR_PIX_WIDTH of 400 and a mini-device shift of 60
     * px, the width is 1080 − 200 − 60 = 820. The height is 80 % of AVATAR_HEIGHT. Runs from
     * initViews and again from onSizeChanged.
     */
    private void adjustAvatarLayout(View view) {
        int mShiftRight = 0;
        if (DeviceTool.isMiniDevice()) {
            mShiftRight = DeviceTool.dp2px(20);
        }
        ViewGroup.LayoutParams params = windowLayout.getLayoutParams();
        int mWidth = DeviceTool.getScreenWidth();
        double mValidAvatarWidth = BaseAvatar.AVATAR_WIDTH + BaseAvatar.AVATAR_PIX_WIDTH;
        params.height = (int) (((double) BaseAvatar.AVATAR_HEIGHT) * 0.8);
        params.width = mWidth - ((int) (mValidAvatarWidth * 0.5)) - (mShiftRight);
        windowLayout.setLayoutParams(params);
        // Lets the avatar view refer to the rain curve container. inflateShortLayout calls this
        // again once the stub is inflated, since the field may still be null here.
        avatarView.setShortTimeLayout(shortLayout);

        avatarView.setOnClickHandler(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a FragmentActivity here. A tap on the avatar closes the
                // floor of the weather tab fragment.
                getTabFragment((FragmentActivity) getContext()).closedFloor();
            }
        });
        avatarAreaLayout = view.findViewById(R.id.rl_avatar_area);
        MarginLayoutParams avatarAreaLayoutParams = (MarginLayoutParams) avatarAreaLayout.getLayoutParams();
        // On mini devices the right margin moves the whole avatar area left by the same 20 dp
        // shift that was taken off the window width.
        avatarAreaLayoutParams.setMargins(0, 0, mShiftRight, 0);
        avatarAreaLayout.setLayoutParams(avatarAreaLayoutParams);
    }

    /**
     * 分享
     */
    public void destroyShareBitmap() {

    }

    /**
     * Uses the smaller temperature size, 90 % of the normal size, only when the front-top ad is
     * visible and the rain curve is shown. In every other case it returns to the full size,
     * skipping setTextSize when the size already matches.
     */
    final void updateTemperatureTextSize() {
        if (frontTopAdView != null && frontTopAdView.getVisibility() == VISIBLE && hasShortData && shortRainShown) {
            weatherInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, temperatureTextSizeSmall);
        } else if (null != weatherInfoText && weatherInfoText.getTextSize() != temperatureTextSize) {
            weatherInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, temperatureTextSize);
        }
    }

    /**
     * Fallback used by the avatar check callbacks when no WeatherAvatarManager exists. Unless the
     * avatar dialog is up, it makes the avatar and the right icons visible, leaves change mode and
     * re-enables scrolling.
     */
    private void restoreAvatarVisibility() {
        if (!WeatherAvatarUtil.getInstance().isDialogShow()) {
            if (avatarView.getVisibility() == GONE || avatarView.getVisibility() == INVISIBLE) {
                avatarView.setVisibility(VISIBLE);
            }
            if (rightIconsLayout.getVisibility() == GONE || rightIconsLayout.getVisibility() == INVISIBLE) {
                rightIconsLayout.setVisibility(VISIBLE);
            }
            avatarView.setChangeMode(false);
            setScrollEnable(true);
        }
    }

    /**
     * Ad callbacks may arrive on any thread. On the main thread the margin updates at once;
     * elsewhere it is posted to this view, but only while attached, so a detached view drops the
     * update.
     */
    private void scheduleMarginUpdate() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateTemperatureMargin();
        } else if (ViewCompat.isAttachedToWindow(WeatherAndShortView.this)) {
            WeatherAndShortView.this.post(() -> updateTemperatureMargin());
        }
    }

    /**
     * The AQI block appears only when an AQI value above zero exists, and its stub is inflated on
     * first need. The level picks both the bar colour and the icon, and is drawn against the
     * maximum of 6 set in initAqiViews. With no value, an already inflated block is hidden.
     */
    private void updateAqiView() {
        if (getData().mAqi != null && getData().mAqi.mValue > 0) {
            initAqiArea();
            if (getData().mAqi != null && aqiArea != null && aqiProgress != null && aqiDescText != null && aqiValueText != null) {
                aqiArea.setVisibility(VISIBLE);
                int mLevel = getData().mAqi.mLevel;
                aqiProgress.setNewState(ContextCompat.getColor(getContext(), AqiValueProvider.getIndexColor(mLevel)), mLevel);
                //值
                aqiValueText.setText(String.valueOf(getData().mAqi.mValue));
                //描述
                String mDescription = getData().mAqi.mDescription;
                // Shortens the server text for the small block: one fixed word is removed from the
                // description, and one fixed phrase is replaced by a shorter label.
                if (mDescription.contains("污染")) {
                    mDescription = mDescription.replace("污染", "");
                }
                if(mDescription.equals("非常不良")){
                    mDescription = "很差";
                }
                aqiDescText.setText(mDescription);
                //图标
                if (aqiIcon != null) {
                    aqiIcon.setImageResource(AqiValueProvider.getSimpleIcon(mLevel));
                }
            }
        } else {
            if (aqiArea != null) {
                aqiArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the condition temperature into the unit chosen in settings and formats it through
     * the temperature string resource.
     */
    private void updateTemperatureText() {
        if (weatherInfoText != null) {
            String mTemperature = UNIT_TEMP.getValueStringByCurrentUnitTemp(getData().mCondition.mTemperature, false);
            weatherInfoText.setText(String.format(getStringRes(R.string.temperature_drgree), mTemperature));
        }

    }

    /**
     * Returns early when there is no detail or condition. The wind level text is shown only when
     * both the wind level and the wind speed are non-zero, and is hidden otherwise.
     */
    private void updateHumidityAndWind() {

        if (getData() == null || getData().mCondition == null) {
            return;
        }
        String mHumidity = getData().mCondition.mHumidity + "%";
        if (humidityText != null && !TextUtils.isEmpty(mHumidity)) {
            humidityText.setText(mHumidity);
        }

        if (windDirText != null && !TextUtils.isEmpty(getData().mCondition.mWindDir)) {
            windDirText.setText(getData().mCondition.mWindDir);
        }
        if (getData().mCondition.mWindLevel != 0 && getData().mCondition.mWindSpeeds != 0) {
            windLevelText.setVisibility(View.VISIBLE);
            String windLevel = UNIT_SPEED.getWindDescription(String.valueOf(getData().mCondition.mWindLevel), getData().mCondition.mWindSpeeds);
            if (windLevelText != null && !TextUtils.isEmpty(windLevel)) {
                windLevelText.setText(windLevel);
            }
        } else {
            windLevelText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the curve stub has been inflated. On normal devices the points are built
     * on a CPU thread by LoadShortDataTask. Low-end devices skip the curve and pass only the
     * banner text, with null points, which updateShortCurve handles in its low-end branch.
     */
    private void loadShortCurveData() {
        if (shortCurveView == null) {
            return;
        }
        if (!DeviceTool.isLowEndDevice()) {
            new LoadShortDataTask().execute(ThreadType.CPU_THREAD);
        } else {
            // 低端机只取bannerText简单展示
            ShortDataResp.RadarData data = getData().mShortData;
            if (data != null) {
                updateShortCurve(null, data.getShorBannerText() + "");
            }
        }
    }

    /**
     * Fills the no-rain banner. The server text is used only when the data is fresh, the update
     * flag in ProcessPrefer is set and the network is connected; otherwise the default message
     * resource is shown. Afterwards both curve ad views are hidden before the under-text ad
     * reloads.
     */
    private void updateShortBanner() {
        if (shortBannerText == null) {
            return;
        }

        // 数据两小时内有效
        boolean mDataUpdateStatus = System.currentTimeMillis() - getData().mShortData.timestamp < 7200000L && processPrefer.getShortDataUpdateStatus();
        ShortDataResp.RadarData mShortData = getData().mShortData;
        if (mShortData != null) {
            RelativeLayout.LayoutParams mNoRainParams = (RelativeLayout.LayoutParams) shortNoRainLayout.getLayoutParams();
            int mConditionRight = conditionContainer.getRight();
            int mLayoutWidth = mNoRainParams.width;
            if (!TextUtils.isEmpty(mShortData.getShorBannerText())
                    && mDataUpdateStatus && DeviceTool.isConnected()) {
                shortBannerText.setText(mShortData.getShorBannerText());
            } else {
                MJLogger.i(TAG, "mShortTextView show default " + mDataUpdateStatus + " network is " + DeviceTool.isConnected());
                shortBannerText.setText(R.string.short_banner_default_msg);
            }
            ShortDataResp.ConfirmInfo confirmInfo = mShortData.confirmInfo;
            // The feedback text exposure is logged only when the confirm info reports isConfirm ==
            // 1 and confirmType == 1.
            if (confirmInfo != null && confirmInfo.isConfirm == 1 && confirmInfo.confirmType == 1) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEEDBACK_TEXT_SHOW);
            }

            shortBannerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            if (curveTextAdView != null) {
                curveAdView.setVisibility(View.GONE);
                curveTextAdView.setVisibility(View.GONE);
                // Loads the ad half a second later on the main-looper handler. getData() is read
                // when the runnable runs, and the ad's visibility is set only by the callbacks
                // below.
                handler.postDelayed(() -> curveTextAdView.loadPositionData((int) getData().mCityId,
                        AdCommonInterface.AdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK, new AbsCommonViewVisibleListenerImpl(curveTextAdView) {

                            @Override
                            public void onAdCommonViewGone(MojiAdGoneType type) {
                                curveTextAdView.setVisibility(View.GONE);
                                MJLogger.d("ad_short_view", "no_show  curveTextAdView 首页短时推荐有景");
                                recordAdPosition(AdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK);
                            }

                            @Override
                            public void onAdCommonViewVisible() {
                                MJLogger.d("ad_short_view", "yes_show  curveTextAdView 首页短时推荐有雨");
                                curveTextAdView.setVisibility(View.VISIBLE);
                                recordAdPosition(AdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK);
                            }
                        }), 500);
            }
        }

    }

    /**
     * Switches to the rain curve. The entry and no-rain banners are hidden with their running
     * animations cleared, then the curve container is shown. On normal devices the curve and the
     * rain drops are shown, with the drop intensity chosen by isHeavyRain. On low-end devices only
     * the empty container stays, with the curve and drops hidden.
     */
    private void showShortCurveLayout() {

        if (shortEntryLayout != null) {
            shortEntryLayout.clearAnimation();
            shortEntryLayout.setVisibility(GONE);
        }
        if (shortNoRainLayout != null) {
            shortNoRainLayout.clearAnimation();
            shortNoRainLayout.setVisibility(GONE);
        }
        if (shortLayout == null) {
            return;
        }
        shortLayout.setVisibility(VISIBLE);
        if (!DeviceTool.isLowEndDevice()) {
            shortCurveView.setVisibility(VISIBLE);
            rainDropView.setVisibility(VISIBLE);
            rainDropView.startAnimation(isHeavyRain);
        } else {
            shortCurveView.setVisibility(GONE);
            rainDropView.setVisibility(GONE);
        }
    }

    /**
     * A non-empty alert list inflates the flipper if needed, shows it and rebuilds its rows. Rows
     * are built from a copied list, so later changes to the detail's list do not touch the
     * flipper. An empty or null list stops flipping and hides an already inflated flipper.
     */
    private void updateAlertViews() {

        List<AlertList.Alert> alertList = getData().mAlertList.mAlert;
        if (alertList != null && alertList.size() > 0) {
            initWarnArea();
            if (warnFlipper == null) {
                return;
            }
            warnFlipper.setVisibility(VISIBLE);
            setWarnView(new ArrayList<>(alertList));
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_DISASTERENTRANCE_SW);
        } else {
            if (warnFlipper == null) {
                return;
            }
            warnFlipper.stopFlipping();
            warnFlipper.setVisibility(GONE);
        }
    }

    /**
     * Shows a cached ad after a network or display failure of the live one, and returns silently
     * when any argument is null. Discount entry visibility also updates the negative icon, because
     * the two are mutually exclusive. Share entry visibility reschedules the description margin.
     */
    private void loadLocalAd(FeedAdView feedAdView, AdPosition position, AdCommon adCommon) {
        if (feedAdView == null || adCommon == null || position == null) {
            return;
        }
        feedAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(feedAdView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType goneType) {
                recordAdPosition(position);
                feedAdView.setVisibility(View.GONE);
                if (position == AdPosition.POS_DISCOUNT_ENTRY) {
                    discountAdVisible = false;
                    updateNegativeIcon();
                } else if (position == AdPosition.POS_SHARE_ENTRANCE) {
                    scheduleMarginUpdate();
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                recordAdPosition(position);
                if (position == AdPosition.POS_DISCOUNT_ENTRY) {
                    discountAdVisible = true;
                    updateNegativeIcon();
                } else if (position == AdPosition.POS_SHARE_ENTRANCE) {
                    scheduleMarginUpdate();
                }
            }
        }, adCommon.sessionId);
    }

    /**
     * Transition from rain to no rain. The curve collapses to zero height over 1200 ms, while the
     * entry and, when noRainShown, the no-rain banner fade in after the 1500 ms offset. fillAfter
     * keeps the end frames until the listeners set the final visibilities.
     */
    private void startShortCurveEnterAnimation() {
        if (!DeviceTool.isLowEndDevice()) {
            AlphaAnimation mFadeInAnim = new AlphaAnimation(0, 1);
            mFadeInAnim.setDuration(1200);
            mFadeInAnim.setStartOffset(NORAIN_ANIM_OFFSET);
            mFadeInAnim.setFillAfter(true);
            // One AlphaAnimation instance serves both banners. Its end listener therefore re-shows
            // both, checking noRainShown again at the end.
            mFadeInAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (shortEntryLayout != null) {
                        shortEntryLayout.clearAnimation();
                        shortEntryLayout.setVisibility(VISIBLE);
                    }
                    if (noRainShown && shortNoRainLayout != null) {
                        shortNoRainLayout.clearAnimation();
                        shortNoRainLayout.setVisibility(VISIBLE);
                    }
                }
            });
            // The y scale goes from 1 to 0 around a pivot at the bottom-right corner (1.0 relative
            // to the view), so the curve shrinks down towards its bottom edge.
            ScaleAnimation mScaleShortCurve = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 1.f);
            mScaleShortCurve.setDuration(1200);
            mScaleShortCurve.setFillAfter(true);
            mScaleShortCurve.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the curve container is removed and the temperature size is
                    // recomputed. shortRainShown is already false at this point, so the text
                    // returns to full size.
                    if (shortLayout != null) {
                        shortLayout.clearAnimation();
                        shortLayout.setVisibility(GONE);
                    }
                    if (shortEntryLayout != null) {
                        shortEntryLayout.setVisibility(VISIBLE);
                    }
                    if (noRainShown && shortNoRainLayout != null) {
                        shortNoRainLayout.clearAnimation();
                        shortNoRainLayout.setVisibility(VISIBLE);
                    }
                    updateTemperatureTextSize();
                }
            });
            // Runs only when the curve stub was inflated, in which case initShortViews has already
            // set shortCurveView and rainDropView. The rain drops are stopped before the collapse
            // starts.
            if (shortLayout != null) {
                rainDropView.stopAnimation();
                if (shortEntryLayout != null) {
                    shortEntryLayout.startAnimation(mFadeInAnim);
                }
                shortCurveView.startAnimation(mScaleShortCurve);
                if (noRainShown && shortNoRainLayout != null) {
                    shortNoRainLayout.startAnimation(mFadeInAnim);
                }
            }
        } else {
            // Low-end devices skip every animation and apply the final no-rain state directly.
            if (shortEntryLayout != null) {
                shortEntryLayout.clearAnimation();
                shortEntryLayout.setVisibility(VISIBLE);
            }
            if (noRainShown && shortNoRainLayout != null) {
                shortNoRainLayout.clearAnimation();
                shortNoRainLayout.setVisibility(VISIBLE);
            }
            updateTemperatureTextSize();
        }
    }

    /**
     * Transition from no rain to rain. The banners fade out over 1200 ms, and the no-rain banner
     * fades only if it was on screen in the previous pass. At the end of the fade
     * showShortCurveLayout swaps in the curve, which meanwhile grows from zero height after the
     * 1500 ms offset. When the growth ends the rain drops are started again.
     */
    private void startShortCurveExitAnimation() {
        updateTemperatureTextSize();
        if (!DeviceTool.isLowEndDevice()) {
            AlphaAnimation mFadeOutAnim = new AlphaAnimation(1, 0);
            mFadeOutAnim.setDuration(1200);
            mFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showShortCurveLayout();
                }
            });
            //曲线图放大
            ScaleAnimation mScaleShortCurve = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 1.f);
            mScaleShortCurve.setDuration(1200);
            mScaleShortCurve.setFillAfter(true);
            mScaleShortCurve.setStartOffset(NORAIN_ANIM_OFFSET);
            mScaleShortCurve.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (rainDropView != null) {
                        rainDropView.startAnimation(isHeavyRain);
                    }
                }
            });
            if (shortEntryLayout != null) {
                shortEntryLayout.startAnimation(mFadeOutAnim);
            }
            if (noRainShownBefore && shortNoRainLayout != null) {
                shortNoRainLayout.startAnimation(mFadeOutAnim);
            }
            if (shortCurveView != null) {
                shortCurveView.startAnimation(mScaleShortCurve);
            }
        } else {
            showShortCurveLayout();
        }
    }

    /**
     * Replaces the static background with the broadcasting frame animation and starts it. Any
     * failure, such as a background that is not an AnimationDrawable, is only logged.
     */
    private void startVoiceAnimation() {
        try {
            if (voiceIcon == null) {
                return;
            }
            voiceIcon.setBackgroundResource(R.drawable.broadcasting_anim);
            AnimationDrawable voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();
            voiceAnimation.start();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * While the avatar window is playing, a tap only stops it. Otherwise the method scrolls the
     * enclosing ListView, which it finds once by walking up the parents and then caches. Scrolling
     * happens only when the first list item is on screen. The duration is |distance| / density
     * with a floor of 200 ms: 900 px at density 3 gives 300 ms, and 300 px gives 100, raised to
     * 200.
     */
    private void scrollWeatherList(boolean meterialAni) {
        if (AvatarWindowManager.getInstance().isPlay()) {
            AvatarWindowManager.getInstance().stop();
        } else {
            if (parentListView == null) {
                ViewGroup v = this;
                while (v.getParent() != null) {
                    if (v.getParent() instanceof ListView) {
                        parentListView = (ListView) v.getParent();
                        MJLogger.d(TAG, "onClick: find ListView");
                        break;
                    }
                    v = (ViewGroup) v.getParent();
                }
            }
            if (parentListView != null && parentListView.getFirstVisiblePosition() == 0 && parentListView.getChildAt(0) != null) {
                if (meterialAni) {
                    // In the long-press case the first child's top, which is negative once
                    // scrolled, is passed as the distance, so the list returns to the very top.
                    parentListView.smoothScrollBy(parentListView.getChildAt(0).getTop(),
                            Math.max(200, (int) (Math.abs(parentListView.getChildAt(0).getTop()) / DeviceTool.getDensity())));
                } else {
                    // Scrolls down so that only the two-days forecast of this header stays
                    // visible. With a child bottom of 1500 px and a forecast 300 px high, the list
                    // moves by 1200 px.
                    int scrollY = parentListView.getChildAt(0).getBottom() - (twoDaysForecastView != null ? twoDaysForecastView.getHeight() : 0);
                    parentListView.smoothScrollBy(scrollY,
                            Math.max(200, (int) (Math.abs(scrollY) / DeviceTool.getDensity())));

                    try {
                        // The slide-up event is logged only for this tap-driven scroll, not for
                        // the return to the top.
                        JSONObject slideSource = new JSONObject();
                        slideSource.put("property1", "1");
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_UP, "1", slideSource);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e);
                    }
                }
            }
        }
        // The floor of the tab fragment is closed in every case, including when the tap only
        // stopped the avatar window.
        getTabFragment((FragmentActivity) getContext()).closedFloor();
    }

    /**
     * 刷新广告位
     *
     * @param isAreaChange 是否同时刷新形象
     */
    private void refreshAds(boolean isAreaChange) {
        // Requests the top icon ad and, except on low-end devices, the front-top ad, using the
        // area's cityId or -1 when there is no area. Then the merged voice and entrance requests
        // follow. isAreaChange additionally redisplays the avatar. The window ad and replacement
        // avatar are refreshed whenever weather data exists.
        adInfoRequested = true;
        if (null != weatherTopIconAdView) {
            MJLogger.d("zdxcityid", " ----天气icon请求-- " + (areaInfo == null ? -1 : areaInfo.cityId));
            weatherTopIconAdView.updateAdData(areaInfo == null ? -1 : areaInfo.cityId, new AbsCommonViewVisibleListenerImpl(weatherTopIconAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    // The feedback entry depends on the top icon ad's visibility, so both
                    // callbacks refresh it after recording the exposure.
                    topIconAdVisible = true;
                    MJLogger.v("zdxtopicon", " onAdCommonViewVisible---- updateAdInfo   POS_WEATHER_TOP_ICON");
                    recordAdPosition(AdPosition.POS_WEATHER_TOP_ICON);
                    updateFeedbackIcon();
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    topIconAdVisible = false;
                    MJLogger.v("zdxtopicon", " onAdCommonViewGone---- updateAdInfo   POS_WEATHER_TOP_ICON ");
                    recordAdPosition(AdPosition.POS_WEATHER_TOP_ICON);
                    updateFeedbackIcon();
                }

            }, AdPosition.POS_WEATHER_TOP_ICON);
        }

        if (null != frontTopAdView && !DeviceTool.isLowEndDevice()) {
            MJLogger.d("zdxcityid", " ----天气首页顶部请求-- " + (areaInfo == null ? -1 : areaInfo.cityId));
            frontTopAdView.updateAdData(areaInfo == null ? -1 : areaInfo.cityId, new AbsCommonViewVisibleListenerImpl(frontTopAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    recordAdPosition(AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
                    // The front-top ad and the operation banner are mutually exclusive. A visible
                    // ad hides the banner. A gone ad lets updateFrontTopView decide whether the
                    // banner should come back, and the temperature size follows the ad in both
                    // cases.
                    updateTemperatureTextSize();
                    if (frontTopLayout != null && frontTopLayout.getVisibility() == VISIBLE) {
                        frontTopLayout.setVisibility(GONE);
                    }
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    recordAdPosition(AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
                    updateTemperatureTextSize();
                    if (frontTopLayout != null && frontTopLayout.getVisibility() == GONE) {
                        updateFrontTopView();
                    }
                }
            }, AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
        }

        loadVoiceBroadcastAds();

        loadEntranceAds();

        if (avatarView != null && getData() != null && isAreaChange) {
            avatarView.showAvatar(areaInfo);
        }
        if (getData() != null) {
            AvatarWindowManager.getInstance().updateWindowAdInfo(getContext(), areaInfo, windowLayout);
            AvatarWindowManager.getInstance().updateReplaceAvatar(getContext(), areaInfo, windowLayout);
        }
    }

    /**
     * 连带请求折扣入口广告和分享入口广告
     */
    private void loadEntranceAds() {
        // Sends one merged request for the discount and share entry slots, limited to those whose
        // views exist. Each usable response entry is loaded into its view, and entries marked
        // unavailable are ignored. A display or network error in a loaded ad falls back to
        // LocalAdHolder's cached ad for the same slot.
        List<AdPosition> adPositions = new ArrayList<>();
        if (discountAdView != null) {
            adPositions.add(AdPosition.POS_DISCOUNT_ENTRY);
        }
        if (shareUnderAdView != null) {
            adPositions.add(AdPosition.POS_SHARE_ENTRANCE);
        }
        AdCommonMergeRequest commonMergeRequest = new AdCommonMergeRequest(getContext(), areaInfo == null ? -1 : areaInfo.cityId, adPositions);
        commonMergeRequest.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> data, String sessionId) {
                boolean discountAdHasData = false;
                boolean shareAdHasData = false;
                if (data != null && !data.isEmpty()) {
                    for (AdCommon adCommon : data) {
                        AdUtil.mjAdLog("merge_ads", adCommon == null ? "" : adCommon.toString());
                        // The entry is matched to a slot by comparing its position with what
                        // getMojiAdPosition gives for that slot.
                        if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && adCommon.position == getMojiAdPosition(AdPosition.POS_DISCOUNT_ENTRY)) {
                            discountAdHasData = true;
                            if (discountAdView != null) {
                                discountAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(discountAdView) {
                                    @Override
                                    public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                        if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || goneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            AdCommon localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_DISCOUNT_ENTRY);
                                            if (localAd != null && discountAdView != null) {
                                                loadLocalAd(discountAdView, AdPosition.POS_DISCOUNT_ENTRY, localAd);
                                            } else {
                                                discountAdVisible = false;
                                                recordAdPosition(AdPosition.POS_DISCOUNT_ENTRY);
                                                updateNegativeIcon();
                                            }
                                        } else {
                                            discountAdVisible = false;
                                            recordAdPosition(AdPosition.POS_DISCOUNT_ENTRY);
                                            updateNegativeIcon();
                                        }
                                    }

                                    @Override
                                    public void onAdCommonViewVisible() {
                                        discountAdVisible = true;
                                        recordAdPosition(AdPosition.POS_DISCOUNT_ENTRY);
                                        updateNegativeIcon();
                                    }
                                }, sessionId);
                            }
                            // An entry fills at most one slot, so once matched the loop moves
                            // straight on to the next entry.
                            continue;
                        } else if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && adCommon.position == getMojiAdPosition(AdPosition.POS_SHARE_ENTRANCE)) {
                            shareAdHasData = true;
                            if (shareUnderAdView != null) {
                                shareUnderAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(shareUnderAdView) {
                                    @Override
                                    public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                        if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || goneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            AdCommon localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_SHARE_ENTRANCE);
                                            if (localAd != null && shareUnderAdView != null) {
                                                loadLocalAd(shareUnderAdView, AdPosition.POS_SHARE_ENTRANCE, localAd);
                                            } else {
                                                recordAdPosition(AdPosition.POS_SHARE_ENTRANCE);
                                                scheduleMarginUpdate();
                                            }
                                        } else {
                                            recordAdPosition(AdPosition.POS_SHARE_ENTRANCE);
                                            scheduleMarginUpdate();
                                        }
                                    }

                                    @Override
                                    public void onAdCommonViewVisible() {
                                        recordAdPosition(AdPosition.POS_SHARE_ENTRANCE);
                                        scheduleMarginUpdate();
                                    }
                                }, sessionId);
                            }
                            continue;
                        }
                    }
                }
                // Slots without a usable entry in the response are hidden and recorded, so an ad
                // left over from an earlier request does not stay on screen.
                if (!discountAdHasData && discountAdView != null) {
                    discountAdVisible = false;
                    discountAdView.setVisibility(GONE);
                    recordAdPosition(AdPosition.POS_DISCOUNT_ENTRY);
                    updateNegativeIcon();
                }
                if (!shareAdHasData && shareUnderAdView != null) {
                    shareUnderAdView.setVisibility(GONE);
                    recordAdPosition(AdPosition.POS_SHARE_ENTRANCE);
                    scheduleMarginUpdate();
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String msg) {
                // Only no-data, no-network, socket and timeout errors trigger the cached fallback.
                // Any other error leaves both views in their current state.
                if (errorCode != null && (errorCode == ERROR_CODE.NODATA || errorCode == ERROR_CODE.NONET || errorCode == ERROR_CODE.SOCKET_FAIL || errorCode == ERROR_CODE.TIMEOUT)) {
                    AdCommon localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_SHARE_ENTRANCE);
                    if (localAd != null && shareUnderAdView != null) {
                        loadLocalAd(shareUnderAdView, AdPosition.POS_SHARE_ENTRANCE, localAd);
                    }
                    localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_DISCOUNT_ENTRY);
                    if (localAd != null && discountAdView != null) {
                        loadLocalAd(discountAdView, AdPosition.POS_DISCOUNT_ENTRY, localAd);
                    }
                }
            }
        });
    }

    /**
     * Location areas get a feedback entry. The compact icon is used while the top icon ad view is
     * VISIBLE, and the text button otherwise. Other areas show neither.
     */
    final void updateFeedbackIcon() {
        if (isLocationArea) {
            if (weatherTopIconAdView.getVisibility() == VISIBLE) {
                feedbackHelpIcon.setVisibility(View.VISIBLE);
                feedbackHelpIcon.setImageResource(R.drawable.main_condition_feedback_selector);
                feedbackText.setVisibility(GONE);
            } else {
                feedbackHelpIcon.setVisibility(GONE);
                feedbackText.setVisibility(VISIBLE);
            }

        } else {
            feedbackHelpIcon.setVisibility(GONE);
            feedbackText.setVisibility(GONE);
        }
    }

    /**
     * 获取播报广告信息
     */
    private void loadVoiceBroadcastAds() {
        // Same merged-request pattern as loadEntranceAds for the two voice broadcast slots. The
        // slot above is left out on low-end devices, both in the request and when loading. An
        // under-slot entry that fails without a cached fallback, or that is missing from the
        // response, is set to GONE.
        List<AdPosition> adPositions = new ArrayList<>();
        if (voiceAboveAdView != null && !DeviceTool.isLowEndDevice()) {
            adPositions.add(AdPosition.POS_VOICE_BROADCAST_ABOVE);
        }
        if (voiceUnderAdView != null) {
            adPositions.add(AdPosition.POS_VOICE_BROADCAST_UNDER);
        }
        AdCommonMergeRequest commonMergeRequest = new AdCommonMergeRequest(getContext(), areaInfo == null ? -1 : areaInfo.cityId, adPositions);
        commonMergeRequest.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> data, String sessionId) {
                boolean voiceAboveAdHasData = false;
                boolean voiceUnderAdHasData = false;
                if (data != null && !data.isEmpty()) {
                    for (AdCommon adCommon : data) {
                        AdUtil.mjAdLog("merge_ads", adCommon == null ? "" : adCommon.toString());
                        if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && adCommon.position == getMojiAdPosition(AdPosition.POS_VOICE_BROADCAST_ABOVE)) {
                            voiceAboveAdHasData = true;
                            if (voiceAboveAdView != null && !DeviceTool.isLowEndDevice()) {
                                voiceAboveAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(voiceAboveAdView) {
                                    @Override
                                    public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                        if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || goneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            AdCommon localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                            if (localAd != null && voiceAboveAdView != null) {
                                                loadLocalAd(voiceAboveAdView, AdPosition.POS_VOICE_BROADCAST_ABOVE, localAd);
                                            } else {
                                                recordAdPosition(AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                            }
                                        } else {
                                            recordAdPosition(AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                        }
                                    }

                                    @Override
                                    public void onAdCommonViewVisible() {
                                        recordAdPosition(AdPosition.POS_VOICE_BROADCAST_ABOVE);
                                    }
                                }, sessionId);
                            }
                            continue;
                        } else if (adCommon != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && adCommon.position == getMojiAdPosition(AdPosition.POS_VOICE_BROADCAST_UNDER)) {
                            voiceUnderAdHasData = true;
                            if (voiceUnderAdView != null) {
                                voiceUnderAdView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(voiceUnderAdView) {
                                    @Override
                                    public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                        if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || goneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            AdCommon localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_UNDER);
                                            if (localAd != null && voiceUnderAdView != null) {
                                                loadLocalAd(voiceUnderAdView, AdPosition.POS_VOICE_BROADCAST_UNDER, localAd);
                                            } else {
                                                recordAdPosition(AdPosition.POS_VOICE_BROADCAST_UNDER);
                                                voiceUnderAdView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            recordAdPosition(AdPosition.POS_VOICE_BROADCAST_UNDER);
                                            voiceUnderAdView.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onAdCommonViewVisible() {
                                        recordAdPosition(AdPosition.POS_VOICE_BROADCAST_UNDER);
                                    }
                                }, sessionId);
                            }
                            continue;
                        }
                    }
                }
                if (!voiceUnderAdHasData && voiceUnderAdView != null) {
                    recordAdPosition(AdPosition.POS_VOICE_BROADCAST_UNDER);
                    voiceUnderAdView.setVisibility(View.GONE);
                }

                if (!voiceAboveAdHasData && voiceAboveAdView != null) {
                    recordAdPosition(AdPosition.POS_VOICE_BROADCAST_ABOVE);
                    voiceAboveAdView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String msg) {
                if (errorCode != null && (errorCode == ERROR_CODE.NODATA || errorCode == ERROR_CODE.NONET || errorCode == ERROR_CODE.SOCKET_FAIL || errorCode == ERROR_CODE.TIMEOUT)) {
                    AdCommon localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_UNDER);
                    if (localAd != null && voiceUnderAdView != null) {
                        loadLocalAd(voiceUnderAdView, AdPosition.POS_VOICE_BROADCAST_UNDER, localAd);
                    }
                    localAd = new LocalAdHolder(areaInfo).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_ABOVE);
                    if (localAd != null && voiceAboveAdView != null) {
                        loadLocalAd(voiceAboveAdView, AdPosition.POS_VOICE_BROADCAST_ABOVE, localAd);
                    }
                }
            }
        });
    }

    private void updateNegativeIcon() {
        // The icon is shown only when the new card style is active, the area is a location area,
        // the discount ad is not visible and navigation is enabled. shouldShowNavigateIcon decides
        // separately whether the icon image is filled in. Failing any condition hides the icon.
        if (MainPageCardManager.INSTANCE.needShowNewCard()
                && areaInfo != null && areaInfo.isLocation
                && !discountAdVisible
                && navigationVisible) {
            if (MainPageCardManager.INSTANCE.shouldShowNavigateIcon(areaInfo)) {
                negativeScreenIcon.setIcon(negativeScreenIcon.getData());
            }
            if (negativeScreenIcon.getVisibility() != VISIBLE) {
                negativeScreenIcon.setVisibility(VISIBLE);
            }
            MJLogger.i(TAG, "updateNegativeIcon VISIBLE, city:" + (areaInfo != null ? areaInfo.getCacheKey() : "null"));
            NegtiveIconPresenter.INSTANCE.onLeftIconShow();
        } else {
            if (negativeScreenIcon.getVisibility() != GONE) {
                negativeScreenIcon.setVisibility(GONE);
            }
            MJLogger.i(TAG, "updateNegativeIcon GONE, city:" + (areaInfo != null ? areaInfo.getCacheKey() : "null"));
        }
    }

    /**
     * 初始化语音图标背景
     */
    private void initVoiceDrawable() {
        // Keeps the static voice drawable so that stopVoiceAnimation can put it back after the
        // frame animation.
        voiceDrawable = new MJStateDrawable(R.drawable.main_voice_1);
        voiceIcon.setBackgroundDrawable(voiceDrawable);
    }

    private void updateShortCurve(Vector<ShortCurveDataPoint> points, String shortBannerText) {
        // Fills the rain curve and its caption. On normal devices nothing happens unless the
        // points are non-null and non-empty. On low-end devices an empty banner text leaves the
        // caption unchanged; otherwise the text is shown with the rain entry icon on its left,
        // sized to the x14 dimension.
        if (shortLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams mShortCurViewParams = (RelativeLayout.LayoutParams) shortLayout.getLayoutParams();

        int[] mAvatarLocs = new int[2];
        int[] mShortCurveLocs = new int[2];
        avatarView.getLocationOnScreen(mAvatarLocs);
        shortLayout.getLocationOnScreen(mShortCurveLocs);

        float topDetca = mAvatarLocs[1] - mShortCurveLocs[1];
        int mConditionRight = (int) (conditionContainer.getRight() - DeviceTool.getDeminVal(R.dimen.main_content_left_margin));
        //用 (头像宽度+气泡宽度-屏幕宽度) / 头像宽度 求出气泡压住头像的比例
        float rightAtlasPer = BaseAvatar.AVATAR_WIDTH + mConditionRight - DeviceTool.getScreenWidth();
        boolean topDeltaLess = topDetca < DeviceTool.dp2px(30) ? true : false;
        if (rightAtlasPer / BaseAvatar.AVATAR_WIDTH > 0 && topDeltaLess) {
            mConditionRight -= DeviceTool.dp2px(36);
        }
        if (mConditionRight < mShortCurViewParams.width) {
            mConditionRight += DeviceTool.dp2px(50);
        }
        if (!DeviceTool.isLowEndDevice()) {//只在非低端机上刷新曲线图
            if (shortCurveView == null || points == null || points.isEmpty()) {
                return;
            }
            // The caption is reset to 14 dp with no bottom margin each time new points arrive.
            shortCurveView.setDataPoints(points);
            shortText.setText(shortBannerText);
            shortText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            RelativeLayout.LayoutParams mShortTextParamsBottom = (RelativeLayout.LayoutParams) shortText.getLayoutParams();
            mShortTextParamsBottom.bottomMargin = 0;
        } else {
            if (!TextUtils.isEmpty(shortBannerText)) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.short_time_entry_rain_selector);
                drawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.x14)
                        , getResources().getDimensionPixelOffset(R.dimen.x14));//设置边界
                shortText.setText(shortBannerText);
                shortText.setCompoundDrawables(drawable, null, null, null);
                shortText.setCompoundDrawablePadding(DeviceTool.dp2px(2));
                shortText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceTool.getDeminVal(R.dimen.x16));
            }
        }
    }

    private void initListeners() {
        // Wires the clicks and long press. The avatar touch listener is installed through post, so
        // it is attached on a later main-loop pass, after this setup returns.
        if (conditionLayout != null) {
            conditionLayout.setOnClickListener(this);
        }
        avatarView.setAvatarAdComCardCallBack(this);
        avatarView.post(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                avatarView.setOnTouchListener(new AvatarTouchListener());
            }
        });
        //avatar长按替换套装
        avatarView.getmAvatarIV().setOnLongClickListener(this);
        voiceIcon.setOnClickListener(this);
        sceneTestText.setOnClickListener(this);
        windowLayout.setOnClickListener(this);
        frontTopLayout.setOnClickListener(this);
        setOnClickListener(this);
        // When touchEnabled is false, every touch on this view is consumed so nothing beneath
        // reacts; otherwise normal handling continues.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!touchEnabled) {
                    return true;
                }
                return false;
            }
        });
    }


    private void updateShortState() {
        // Works out the short-term precipitation mode and applies it. Rain mode needs rain == 1,
        // data younger than 7,200,000 ms (two hours), the ProcessPrefer update flag, a connection
        // and a non-empty banner text. For example, data stamped 90 minutes ago passes the age
        // check, while data stamped 3 hours ago falls back to the no-rain banner.
        isHeavyRain = false;
        boolean mHasShortRain = false;
        boolean mDataUpdateStatus = false;
        boolean isChinese = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
        if ((isLocationArea && getData() != null && getData().mHasShort == 1)
                && isChinese && getData().mShortData != null) {
            hasShortData = true;
            if (processPrefer == null) {
                processPrefer = new ProcessPrefer();
            }
            mHasShortRain = (getData().mShortData.rain == 1);
            mDataUpdateStatus = System.currentTimeMillis() - getData().mShortData.timestamp < 7200000L && processPrefer.getShortDataUpdateStatus();
            //取接口拉到的BannerText
            CharSequence mShortBannerText = getData().mShortData.getShorBannerText();
            if (mHasShortRain && mDataUpdateStatus
                    && DeviceTool.isConnected()
                    && !TextUtils.isEmpty(mShortBannerText)) {
                inflateShortLayout();
                shortRainShown = true;
                // Type values 2 and 3 select the heavy-rain drop animation and the "3" banner
                // event code.
                isHeavyRain = (getData().mShortData.type == 2 || getData().mShortData.type == 3);
                loadShortCurveData();
                noRainShown = false;
                // While the curve is shown, both curve ad slots are hidden.
                if (curveAdView != null) {
                    MJLogger.d("ad_short_view", "curveAdView 有短时服务有雨 无广告");
                    curveAdView.setVisibility(View.GONE);
                }
                if (curveTextAdView != null) {
                    MJLogger.d("ad_short_view", "curveTextAdView 有短时服务有雨 无广告");
                    curveTextAdView.setVisibility(View.GONE);
                }

            } else {
                shortRainShown = false;
                noRainShown = true;
                inflateNoRainLayout();
                updateShortBanner();
            }
        } else {
            // Without short data the under-text ad goes into curveAdView, loaded half a second
            // later like the no-rain case, with visibility driven by its callbacks.
            hasShortData = false;
            MJLogger.d("ad_short_view", "无短时服务 有广告");
            if (null != curveAdView) {
                curveAdView.setVisibility(View.GONE);
                MJLogger.d("ad_short_view", "有短时服务无雨 有广告");
                handler.postDelayed(() -> curveAdView.loadPositionData((int) getData().mCityId,
                        AdCommonInterface.AdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK, new AbsCommonViewVisibleListenerImpl(curveAdView) {

                            @Override
                            public void onAdCommonViewGone(MojiAdGoneType type) {
                                curveAdView.setVisibility(View.GONE);
                                MJLogger.d("ad_short_view", "no_show 首页短时无雨 有广告 curveAdView");
                                recordAdPosition(AdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK);
                            }

                            @Override
                            public void onAdCommonViewVisible() {
                                MJLogger.d("ad_short_view", "yes_show 首页短时推荐无雨 curveAdView");
                                curveAdView.setVisibility(View.VISIBLE);
                                recordAdPosition(AdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK);
                            }
                        }), 500);
            }
        }
        // The transition runs now only if the view is already visible. Otherwise
        // onVisibilityChanged runs it later, without logging the banner event.
        if (getVisibility() == VISIBLE) {
            updateShortVisibility(true);
        }
        if (weatherDescText != null) {
            if (getData() != null && getData().mCondition != null) {
                weatherDescText.setText(getData().mCondition.mCondition);
            }

            // Shrinks long condition texts so they fit. More than 4 characters uses 70 % of the
            // base size and exactly 4 uses 85 %. For example, a 5-character description with a 100
            // px base size is drawn at 70 px.
            if (weatherDescText.getText().length() > 4) {
                weatherDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weatherDescTextSizeLong);
            } else if (weatherDescText.getText().length() == 4) {
                weatherDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weatherDescTextSizeMid);
            } else {
                //避免不必要的setTextSize
                if (weatherDescText.getTextSize() != weatherDescTextSize) {
                    weatherDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, weatherDescTextSize);
                }
            }
        }

        if (feedbackHelpIcon != null) {
            updateFeedbackIcon();
        }
    }

    private void addWarnView(AlertList.Alert alert) {
        // Inflates one alert row for the flipper. mIcon must be a decimal integer string;
        // otherwise Integer.parseInt throws NumberFormatException to the caller. The colour and
        // level come from AlertInfo.
        View warnView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_warn, null);
        LinearProgress warnProgress = warnView.findViewById(R.id.main_condition_warn_lp);
        TextView warnText = warnView.findViewById(R.id.main_condition_warn_text);
        AlertInfo info = new AlertInfo(Integer.parseInt(alert.mIcon), alert.mAlertTypeId);
        warnProgress.setNewState(ContextCompat.getColor(getContext(), info.mAlertColor), info.mAlertLevel);
        warnText.setText(alert.mIconDesc);
        warnFlipper.addView(warnView);
    }

    private void updateShortVisibility(boolean byUpdate) {
        // Picks the transition from the current and previous flags. Rain that was not shown before
        // uses the exit animation, and rain already shown is displayed directly. No rain after
        // rain uses the enter animation, and no rain after no rain is shown directly. byUpdate is
        // true only from updateShortState, so banner exposure codes "1", "2" and "3" are logged
        // once per data update, not on every visibility change.
        if (hasShortData) {//有短时
            if (shortRainShown) {//有雨
                if (!shortCurveShownBefore) {
                    startShortCurveExitAnimation();//短时降水过程由NoRain切换
                } else {//有雨切换到有雨
                    updateTemperatureTextSize();
                    showShortCurveLayout();
                }
                if (byUpdate) {
                    if (isHeavyRain) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, "3");
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, "2");
                    }
                }

                if (!DeviceTool.isLowEndDevice()) {
                    // The card manager is told whether a curve is really drawn. Low-end devices
                    // report false even when it rains, because they hide the curve.
                    MainPageCardManager.INSTANCE.getMainPageShortCurveStateListener().onShortCurveStateChanged(areaInfo, true);
                } else {
                    MainPageCardManager.INSTANCE.getMainPageShortCurveStateListener().onShortCurveStateChanged(areaInfo, false);
                }

            } else {//无雨
                if (shortCurveShownBefore) {//有雨切换到无雨
                    startShortCurveEnterAnimation();
                } else {//无雨切换到无雨
                    updateTemperatureTextSize();
                    if (shortLayout != null) {
                        shortLayout.setVisibility(GONE);
                    }
                    if (shortEntryLayout != null) {
                        shortEntryLayout.setVisibility(VISIBLE);
                    }
                    if (noRainShown && shortNoRainLayout != null) {
                        shortNoRainLayout.clearAnimation();
                        shortNoRainLayout.setVisibility(VISIBLE);
                    }
                }
                // In no-rain mode the umbrella is reset to full opacity in its idle state and the
                // rain drops are stopped.
                if (umbrellaView != null) {
                    umbrellaView.setAlpha(1f);
                    umbrellaView.upDateStatus(false);
                }
                if (rainDropView != null) {
                    rainDropView.stopAnimation();
                }
                if (byUpdate) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_SHOW, "1");
                }
                MainPageCardManager.INSTANCE.getMainPageShortCurveStateListener().onShortCurveStateChanged(areaInfo, false);
            }
            // Storing the flags here means that a repeated call without new data takes the direct
            // branches and does not animate again.
            shortCurveShownBefore = shortRainShown;
            noRainShownBefore = noRainShown;
        } else {
            // Without short data every short-time block is hidden and the curve state is reported
            // as off.
            updateTemperatureTextSize();
            if (shortEntryLayout != null) {
                shortEntryLayout.setVisibility(GONE);
            }
            if (shortLayout != null) {
                shortLayout.setVisibility(GONE);
            }
            if (shortNoRainLayout != null) {
                shortNoRainLayout.setVisibility(GONE);
            }

            MainPageCardManager.INSTANCE.getMainPageShortCurveStateListener().onShortCurveStateChanged(areaInfo, false);
        }
    }

    private void updateAvatarForArea(AreaInfo currentArea) {
        // Requires weather data. It refreshes the avatar window and shows the avatar for the area.
        // The avatar area is hidden only when the avatar type is the official one and the area's
        // avatar is null or empty. Each real visibility change is posted on EventBus, and hiding
        // also stops the avatar window playback.
        if (getData() != null) {
            AvatarWindowManager.getInstance().updateWindowData(getContext(), currentArea, windowLayout);
            if (avatarView != null) {
                avatarView.showAvatar(currentArea);
                if (avatarView.getBaseAvatar() != null) {
                    Weather mWeather = WeatherProvider.getInstance().getWeather(currentArea);
                    boolean hideAvatar;
                    hideAvatar = shouldHideAvatar(avatarView.getBaseAvatar().getAvatar(mWeather), mWeather);
                    if (hideAvatar) {
                        if (avatarAreaLayout != null && avatarAreaLayout.getVisibility() != GONE) {
                            avatarView.clearAnimation();
                            avatarAreaLayout.setVisibility(GONE);
                            EventBus.getDefault().post(new BaseAvatarView.OnPageAvatarViewChange(GONE));
                            if (AvatarWindowManager.getInstance().isPlay()) {
                                AvatarWindowManager.getInstance().stop();
                            }
                        }
                    } else {
                        if (avatarAreaLayout != null && avatarAreaLayout.getVisibility() != VISIBLE) {
                            avatarView.clearAnimation();
                            avatarAreaLayout.setVisibility(VISIBLE);
                            EventBus.getDefault().post(new BaseAvatarView.OnPageAvatarViewChange(VISIBLE));
                        }
                    }
                }
            }
            if (processPrefer == null) {
                processPrefer = new ProcessPrefer();
            }
            // The first ad request is made here only for the area currently selected, so pages
            // that are not shown do not request ads.
            if (!adInfoRequested && currentArea.equals(MJAreaManager.getCurrentArea())) {
                refreshAds(false);
            }
        }
    }

    private void refreshAllViews() {
        // Runs the views in a fixed order. The AQI, alert and short-time blocks must set their
        // visibility before scheduleMarginUpdate reads it, so the margin update comes last.
        if (getData() != null) {
            updateTemperatureText();
            updateHumidityAndWind();
            updateAqiView();
            updateAlertViews();
            updateShortState();
            updateVoiceAnimation();
            updateFrontTopView();
            updateNegativeIcon();
            scheduleMarginUpdate();
        }
    }

    private void initAqiArea() {
        // Inflates the AQI stub once and gives it the shared block background and click handling.
        if (aqiArea != null) {
            return;
        }
        aqiArea = aqiStub.inflate();
        MJStateDrawable itemDrawable = new MJStateDrawable(R.drawable.main_weather_right_block_bg_selector, 1);
        ViewCompat.setBackground(aqiArea, itemDrawable);
        initAqiViews(aqiArea);
    }

    private void updateVoiceAnimation() {
        // The shared cache control holds the cityId whose voice is playing, or -1. Only the page
        // whose area matches animates. With voicePos 101, the page for city 101 starts the
        // animation and every other page stops it.
        int voicePos = cacheViewControl.getVoicePos();
        if (voicePos != -1) {
            if (voicePos == areaInfo.cityId) {
                startVoiceAnimation();
            } else {
                stopVoiceAnimation();
            }
        } else {
            // 空的时候也需求播报动画停止
            stopVoiceAnimation();
        }
    }

    private void inflateShortLayout() {
        // Inflates the curve stub once, binds its views and hands the container to the avatar
        // view.
        if (shortLayout != null) {
            return;
        }
        shortLayout = (RelativeLayout) shortCurveStub.inflate();
        initShortViews(shortLayout);
        if (avatarView != null) {
            avatarView.setShortTimeLayout(shortLayout);
        }
    }

    private void updateTemperatureMargin() {
        // Reserves the right-area width plus 1 px as the description's right margin when any
        // right-side block (AQI, alerts, short entry or share ad) is visible. With none visible,
        // the margin is left as it is.
        if (weatherDescText == null) {
            return;
        }
        if (isViewVisible(aqiArea) || isViewVisible(warnFlipper) || isViewVisible(shortEntryLayout) || isViewVisible(shareUnderAdView)) {
            ViewGroup.LayoutParams layoutParams = weatherDescText.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = AppDelegate.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_right_area_width) + 1;
                weatherDescText.setLayoutParams(layoutParams);
            }
        }
    }

    private void inflateNoRainLayout() {
        // Inflates the no-rain stub once. curveTextAdView lives in this layout, so it stays null
        // until this runs.
        if (shortNoRainLayout == null) {
            shortNoRainLayout = (LinearLayout) shortTextStub.inflate();
            shortNoRainLayout.setOnClickListener(this);
            initShortBannerViews(shortNoRainLayout);
        }
    }

    private void initWarnArea() {
        // Inflates the alert flipper once, with the shared background, click handling and fade
        // animations.
        if (warnFlipper != null) {
            return;
        }
        warnFlipper = (AlphaViewFlipper) warnStub.inflate();
        MJStateDrawable itemDrawable = new MJStateDrawable(R.drawable.main_weather_right_block_bg_selector, 1);
        ViewCompat.setBackground(warnFlipper, itemDrawable);
        warnFlipper.setOnClickListener(this);
        initWarnFlipperAnimation();
    }

    @Override
    public void setAlpha(float alpha) {
        if (avatarView != null && windowLayout != null && rightIconsLayout != null) {
            avatarView.setAlpha(alpha);
            windowLayout.setAlpha(alpha);
            rightIconsLayout.setAlpha(alpha);
            if (twoDaysForecastView != null) {
                twoDaysForecastView.setBGAlpha(1 - alpha);
            }
        }
    }

    @Override
    public void setScrollEnable(boolean enable) {
        setOutLayoutEnable(enable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_main_short_text || id == R.id.iv_main_short_right || id == R.id.main_short_text_banner) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEEDBACK_TEXT_CLICK);
            recordBannerClick(v.getId());
            ShortTimeCastActivity.open(getContext(), ShortTimeCastActivity.CALLER.INDEX);
        } else if (id == R.id.short_time_view || id == R.id.short_time_entry_norain || id == R.id.main_condition_short
                || id == R.id.rl_short_time_curve || id == R.id.rl_short_time_curve_text || id == R.id.main_short_text || id==R.id.short_time_view_layout) {
            recordBannerClick(v.getId());
            ShortTimeCastActivity.open(getContext(), ShortTimeCastActivity.CALLER.INDEX);
        } else if (id == R.id.layout_main_condition_ll || id == R.id.main_condition) {
            WeatherCorrectActivity.open(getContext(), WeatherCorrectActivity.CALLER.MAIN_PAGE);
        }

        // 打开天气纠错
        else if (id == R.id.main_condition_help
                || id == R.id.main_condition_feedback) {
            WeatherNewCorrectActivity.open(getContext(), WeatherNewCorrectActivity.CALLER.MAIN_PAGE);
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEEDBACK_CLICK);
        } else if (id == R.id.iv_voice) {
            PlayerUtil.doPlayVoice(getContext(), new VoicePlayer.OnVoiceFinishedListener() {
                @Override
                public void onVoiceFinished() {
                    // Clears the shared playing flag when the broadcast finishes.
                    PlayerUtil.setPlaying(false);
                }
            });
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_VOICE_PLAY);
        } else if (id == R.id.iv_test_scene) {
            MJSceneManager.getInstance().switchScreenNormalTest();
        } else if (id == R.id.main_condition_aqi) {
            if (getData() != null) {
                // Opens the AQI page through the router with this area's cityId, and only when
                // weather data exists.
                MJRouter.getInstance().build("aqi/main").withInt("CITY_ID", areaInfo.cityId).withString("FROM", "main").start();
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_AQI);
            }
        } else if (id == R.id.main_condition_warn) {
            // The flipper is non-null here, because this click listener is attached only after the
            // flipper is inflated. The alert screen opens at the alert currently on display, or at
            // index 0 when no child is current.
            View curView = warnFlipper.getCurrentView();
            int curIndex = 0;
            if (curView != null) {
                curIndex = warnFlipper.indexOfChild(curView);
            }
            NavigationManager.gotoAlertActivity(getContext(), curIndex);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_DISASTERENTRANCE_CK);
        } else if (id == R.id.btn_front_top) {
            // The tag is the OperationEvent stored by updateFrontTopView when the banner was
            // shown.
            if (v.getTag() != null && v.getTag() instanceof OperationEvent) {
                OperationEvent event = (OperationEvent) v.getTag();
                EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param);
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_ICON_BANNER_CLICK, String.valueOf(event.entrance_id));
            }
        } else if (id == R.id.negative_icon) {
            openDrawerAndTrack();
        }
        // 场景测试
        else if (id == R.id.gravity_config) {
            // Starts an explicit component for scene debugging. This button is made visible only
            // when getScene4UI is set.
            ComponentName comp = new ComponentName("com.dradenix.mjweather",
                    "com.example.scenedebugmodule.SceneDebugActivity");
            Intent intent = new Intent();
            intent.setComponent(comp);
            getContext().startActivity(intent);

        }

        // These two checks sit outside the id chain, so they run after any branch above.
        if (null != avatarView && v == avatarView.getmAvatarIV()) {
            //点击替换形象
            avatarView.recordReplaceAvatar(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CLICK, true);
            AvatarWindowManager.getInstance().playNext();
        }

        // A tap on the page background itself scrolls the list down to the two-days forecast.
        if (v == this) {
            scrollWeatherList(false);
        }
    }

    /**
     * 短时条幅点击打点
     */
    private void recordBannerClick(int id) {
        // Uses the same codes as the exposure events: "1" for no rain, "2" for rain and "3" for
        // heavy rain. A tap on the no-rain entry is always "1", whatever the current flags.
        if (id == R.id.short_time_entry_norain) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, "1");
        } else if (shortRainShown) {
            if (isHeavyRain) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, "3");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, "2");
            }
        } else if (noRainShown) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_BANNER_CLICK, "1");
        }
    }

    /**
     * 首页广告曝光
     */
    public void recordAdShow() {
        // Clears firstAdRecord before recording, so this pass and all later passes report an ad as
        // shown only when it really lies on screen.
        firstAdRecord = false;
        recordAdPosition(AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
        recordAdPosition(AdPosition.POS_SHARE_ENTRANCE);//分享入口下面广告位
        recordAdPosition(AdPosition.POS_DISCOUNT_ENTRY);
        recordAdPosition(AdPosition.POS_WEATHER_TOP_ICON);//天气icon
        recordAdPosition(AdPosition.POS_VOICE_BROADCAST_ABOVE);//播报入口上面广告位
        recordAdPosition(AdPosition.POS_VOICE_BROADCAST_UNDER);//播报入口下面广告位
        recordAdPosition(AdPosition.POS_DRESS_ASSISTANT);//avatar广告位
    }

    /**
     * 广告位曝光记录
     */
    final void recordAdPosition(AdPosition adPosition) {
        // Maps the slot to its view and returns when that view is missing. An ad counts as shown
        // when it is VISIBLE and its bottom lies below the title and status bars while its top is
        // above the tab bar. With bars of 150 + 75 = 225 px, an ad at y = 200 with height 100 ends
        // at 300 and counts, while one at y = 100 with height 100 ends at 200 and does not.
        initDimensions();
        View adView = null;
        switch (adPosition) {
            case POS_WEATHER_FRONT_PAGE_TOP:
                adView = frontTopAdView;
                break;
            case POS_WEATHER_TOP_ICON:
                adView = weatherTopIconAdView;
                break;
            case POS_SHARE_ENTRANCE:
                adView = shareUnderAdView;
                break;
            case POS_VOICE_BROADCAST_ABOVE:
                adView = voiceAboveAdView;
                break;
            case POS_VOICE_BROADCAST_UNDER:
                adView = voiceUnderAdView;
                break;
            case POS_DISCOUNT_ENTRY:
                adView = discountAdView;
                break;
            case POS_DRESS_ASSISTANT:
                adView = avatarView;
                break;
            default:
                break;
        }
        if (null == adView) {
            return;
        }
        boolean isVisible = (adView.getVisibility() == VISIBLE);
        float totalTopHeight = titleBarHeight + statusBarHeight;
        int[] adViewLocation = getViewLocation(adView);
        // getViewLocation returns the height in index 0 and the screen y in index 1, so their sum
        // is the bottom edge.
        float endY = adViewLocation[0] + adViewLocation[1];
        //必须可见，且在titlebar下面
        if (isVisible && ((endY > totalTopHeight && adViewLocation[1] < (DeviceTool.getScreenHeight() - tabHeight)) //可见区域
                || firstAdRecord)) {// 或首次记录
            recordAdView(true, adView, isVisible);
        } else {
            recordAdView(false, adView, false);
        }
    }

    private void recordAdView(boolean isShow, View adView, boolean isVisible) {
        // Only CommonAdView and AvatarView support exposure recording; any other view type is
        // passed over without a report.
        if (adView instanceof CommonAdView) {
            ((CommonAdView) adView).recordShow(isShow, isVisible, false,true);
        } else if (adView instanceof AvatarView) {
            ((AvatarView) adView).recordAdShow(isShow, isVisible);
        }
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        // Becoming visible replays the short-time transition. byUpdate is false, so no banner
        // exposure is logged for it.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {//显示时更新短时
            updateShortVisibility(false);
        }
    }

    /**
     * @return [0] 高度, [1] 屏幕y坐标
     */
    private int[] getViewLocation(View adView) {
        // Returns the height in index 0 and the on-screen y in index 1. A visible CommonAdView
        // that has not been measured yet reports its own height field instead of 0, and an
        // AvatarView reports one pixel less than its height.
        int[] result = new int[2];
        if (null != adView) {
            adView.getLocationOnScreen(result);
            int height = adView.getHeight();
            if (height == 0 && adView.getVisibility() == VISIBLE && adView instanceof CommonAdView) {
                result[0] = ((CommonAdView) adView).height;
            } else if (adView instanceof AvatarView) {
                result[0] = height - 1;
            } else {
                result[0] = height;
            }
        }
        return result;
    }

    final MainFragment getMainFragment(Activity activity) {
        // Resolves the main fragment by the "main_fragment" tag once and caches it. The activity
        // must be a MainActivity, or the cast throws.
        if (this.mainFragment == null) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity != null) {
                this.mainFragment = (MainFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("main_fragment");
            }
        }
        return this.mainFragment;
    }

    private String getStringRes(int resId) {
        return getContext().getResources().getString(resId);
    }

    final Detail getData() {
        // Returns the bound Detail. When none is bound, it loads the area's weather from
        // WeatherProvider and keeps its detail, and returns null if the provider has no weather or
        // detail.
        if (detail == null) {
            Weather mWeatherPojo = WeatherProvider.getInstance().getWeather(areaInfo);
            if (mWeatherPojo != null && mWeatherPojo.mDetail != null) {
                detail = mWeatherPojo.mDetail;
            }
        }
        return detail;
    }

    final WeatherPageView getWeatherPageView() {
        // Caches the first non-null current page view of the weather tab. Any null step in the
        // lookup returns null without caching.
        if (weatherPageView != null) {
            return weatherPageView;
        }
        MJActivity activity = (MJActivity) getContext();
        if (activity == null) {
            return null;
        }
        TabWeatherFragment tabWeatherFragment = getTabFragment(activity);
        if (tabWeatherFragment == null) {
            return null;
        }
        weatherPageView = tabWeatherFragment.getCurrentPageView();
        if (weatherPageView == null) {
            return null;
        }
        return weatherPageView;
    }

    private TabWeatherFragment getTabFragment(Activity activity) {
        // Looks up the weather tab fragment by its tab id in the main fragment's child fragment
        // manager, and caches the result once found.
        if (tabFragment == null) {
            Fragment mainFragment = getMainFragment(activity);
            if (mainFragment != null) {
                tabFragment = (TabWeatherFragment) mainFragment.getChildFragmentManager().findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
            }
        }
        return tabFragment;
    }

    /**
     * Builds the view. If inflation fails the method returns at once, and every view field stays
     * null. The number font is optional. Clip children is turned off so the avatar and the
     * animations may draw outside their parents. handler is created last, so nothing in setup may
     * post through it.
     */
    private void initView(Context context) {
        final LayoutInflater inflater;
        View view = null;
        try {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_weather_and_short, this, true);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        if (view == null) {
            return;
        }
        try {
            this.numberTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/mjnumber.otf");
        } catch (RuntimeException e) {
            MJLogger.e(TAG, e);
        }
        ((ViewGroup) view).setClipChildren(false);
        this.temperatureTextSize = (int) getResources().getDimension(R.dimen.main_temperature_text_size);
        // Derived sizes: with a 100 px base temperature size, the small size is 90 px. With a 100
        // px base description size, the mid size is 85 px and the long size 70 px.
        this.temperatureTextSizeSmall = (int) (0.9 * temperatureTextSize);
        this.weatherDescTextSize = (int) getResources().getDimension(R.dimen.main_weather_desc_text_size);
        this.weatherDescTextSizeMid = (int) (0.85f * weatherDescTextSize);
        this.weatherDescTextSizeLong = (int) (0.70 * weatherDescTextSize);
        Paint mTemperatureTextPaint = new Paint();
        mTemperatureTextPaint.setTextSize(DeviceTool.dp2px(16));
        initViews(this);
        initListeners();
        initVoiceDrawable();
        this.cacheViewControl = CacheViewControlManager.getInstance();
        handler = new Handler(Looper.getMainLooper());
    }

    private void initAqiViews(View aqiArea) {
        this.aqiProgress = aqiArea.findViewById(R.id.main_condition_aqi_lp);
        // The AQI bar spans six steps, which matches the level passed to setNewState in
        // updateAqiView.
        aqiProgress.setMaxProgress(6);
        this.aqiValueText = aqiArea.findViewById(R.id.main_condition_aqi_val_text);
        this.aqiDescText = aqiArea.findViewById(R.id.main_condition_aqi_text);
        this.aqiIcon = aqiArea.findViewById(R.id.main_condition_aqi_img);
        aqiArea.setOnClickListener(this);
    }

    private void initDimensions() {
        // Reloads all three heights whenever any of them is still 0, before the exposure bounds
        // are computed.
        if (titleBarHeight == 0 || statusBarHeight == 0 || tabHeight == 0) {
            titleBarHeight = getContext().getResources().getDimension(R.dimen.main_title_bar_height);
            statusBarHeight = DeviceTool.getStatusHeight();
            tabHeight = getContext().getResources().getDimension(R.dimen.main_fragment_tab_height);
        }
    }

    private void initWindViews(View conditionView) {
        if (conditionView != null) {
            // Binds the wind and humidity texts when a condition view is given.
            this.windDirText = conditionView.findViewById(R.id.main_condition_wind_dir);
            this.windLevelText = conditionView.findViewById(R.id.main_condition_wind_level);
            this.humidityText = conditionView.findViewById(R.id.main_condition_humidity);
        }
    }

    private void initShortViews(View shortView) {
        // Binds the curve views and gives the whole curve block press feedback. ACTION_DOWN dims
        // the curve to 0.7. ACTION_UP performs the click and then falls through to ACTION_CANCEL,
        // so both restore full opacity. The listener returns false, so normal touch handling
        // continues.
        shortCurveView = shortView.findViewById(R.id.short_time_view);
        rainDropView = shortView.findViewById(R.id.rain_drop_view);
        shortText = shortView.findViewById(R.id.main_short_text);
        shortView.setOnClickListener(this);
        shortView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        shortCurveView.setAlpha(0.7f);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                    case MotionEvent.ACTION_CANCEL:
                        shortCurveView.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initShortBannerViews(View norainView) {
        // Binds the banner text and the under-text ad view that live in the no-rain layout.
        shortBannerText = norainView.findViewById(R.id.main_short_text_banner);
        curveTextAdView = norainView.findViewById(R.id.ad_short_curve_view);
    }

    private void initViews(View v) {
        // Finds every view and stub. adjustAvatarLayout runs last because it needs windowLayout,
        // avatarView and shortLayout. The scene debug button appears only when getScene4UI is set,
        // and the scene test text shows "Y" or "N" for SensorHolder.mGravityValid only when
        // getSceneInfo is set.
        shortTextStub = v.findViewById(R.id.short_curve_stub_text);
        shortCurveStub = v.findViewById(R.id.short_curve_stub);
        aqiStub = v.findViewById(R.id.aqi_area_stub);
        warnStub = v.findViewById(R.id.warn_area_stub);
        shortAreaStub = v.findViewById(R.id.short_area_stub);
        curveAdView = v.findViewById(R.id.ad_short_view);
        conditionContainer = v.findViewById(R.id.layout_main_condition_ll);
        conditionContainer.setOnClickListener(this);
        rightIconsLayout = v.findViewById(R.id.ll_right_icons);
        conditionLayout = v.findViewById(R.id.main_condition);
        conditionLayout.setOnClickListener(this);
        initWindViews(v);
        feedbackHelpIcon = v.findViewById(R.id.main_condition_help);
        feedbackHelpIcon.setOnClickListener(this);
        feedbackText = v.findViewById(R.id.main_condition_feedback);
        feedbackText.setOnClickListener(this);
        MJStateDrawable feedBackTextDrawable = new MJStateDrawable(R.drawable.main_condition_feedback_bg, 1);
        ViewCompat.setBackground(feedbackText, feedBackTextDrawable);
        weatherDescText = v.findViewById(R.id.tv_weather_des);
        weatherInfoText = v.findViewById(R.id.weather_info);
        if (numberTypeface != null) {
            weatherInfoText.setTypeface(numberTypeface);
        }
        voiceIcon = v.findViewById(R.id.iv_voice);
        sceneTestText = v.findViewById(R.id.iv_test_scene);
        WeatherScenePreference wsprefs = new WeatherScenePreference();
        if (wsprefs.getScene4UI()) {
            v.findViewById(R.id.gravity_config).setVisibility(View.VISIBLE);
            v.findViewById(R.id.gravity_config).setOnClickListener(this);
        }

        if (!wsprefs.getSceneInfo()) {
            sceneTestText.setVisibility(View.GONE);
        } else {
            sceneTestText.setVisibility(View.VISIBLE);

            sceneTestText.setText(SensorHolder.mGravityValid ? "Y" : "N");
        }
        frontTopAdView = v.findViewById(R.id.ad_front_top);
        frontTopLayout = v.findViewById(R.id.btn_front_top);
        MJStateDrawable frontTopTextDrawable = new MJStateDrawable(R.drawable.weather_main_front_top_banner_bg, 1);
        ViewCompat.setBackground(frontTopLayout, frontTopTextDrawable);
        frontTopText = v.findViewById(R.id.txt_front_top);
        frontTopImage = v.findViewById(R.id.img_front_top);
        shareUnderAdView = v.findViewById(R.id.ad_share_under);
        //播报广告位
        voiceAboveAdView = v.findViewById(R.id.ad_voice_broadcast_above);
        voiceUnderAdView = v.findViewById(R.id.ad_voice_broadcast_under);
        discountAdView = v.findViewById(R.id.ca_discount);
        weatherTopIconAdView = v.findViewById(R.id.ad_weather_top_icon);
        avatarView = v.findViewById(R.id.avatar_view);
        windowLayout = v.findViewById(R.id.window);
        // The avatar window layer starts hidden and is shown later by AvatarWindowManager.
        windowLayout.setVisibility(GONE);
        twoDaysForecastView = v.findViewById(R.id.main_two_days_forecast);
        this.contentView = v;
        adjustAvatarLayout(v);
        // 初始化左侧图标布局
        negativeScreenIcon = v.findViewById(R.id.negative_icon);
        new DefaultPrefer();
    }

    private void initWarnFlipperAnimation() {
        // Fade in and fade out between alert rows, flipping every flipInterval milliseconds.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.main_weather_alpha_in);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.main_weather_alpha_out);
        warnFlipper.setInAnimation(inAnim);
        warnFlipper.setOutAnimation(outAnim);
        warnFlipper.setFlipInterval(flipInterval);
    }

    private static boolean isViewVisible(View view) {
        // Null and INVISIBLE both count as not visible; only VISIBLE counts.
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    private boolean isWeatherAtTop() {
        // True only when the weather page is scrolled to the top and is not refreshing. Without a
        // page view it is false.
        WeatherPageView weatherPageView = getWeatherPageView();
        if (weatherPageView == null) {
            return false;
        }
        return weatherPageView.isWeatherScrollToTop() && !weatherPageView.isWeatherUpdating();
    }

    private void setOutLayoutEnable(boolean enable) {
        // Locks or unlocks this view, the home page scroll and the tab's ViewPager together, so
        // nothing moves while the avatar is in change mode.
        touchEnabled = enable;
        setEnabled(enable);
        setClickable(enable);
        WeatherPageView weatherPageView = getWeatherPageView();
        if (weatherPageView != null) {
            weatherPageView.setHomePageCanScroll(enable);
        }
        MJActivity activity = (MJActivity) getContext();
        if (activity == null) {
            return;
        }
        tabFragment = getTabFragment(activity);
        if (tabFragment == null) {
            return;
        }
        tabFragment.setViewPagerScrollEnable(enable);
    }

    private void setWarnView(List<AlertList.Alert> alertList) {
        // Rebuilds the alert rows from scratch. Flipping stops, the old children are hidden with
        // their animations cleared, then removed. One alert is shown without flipping, while
        // several alerts flip: three alerts give three rows shown in turn every 6 s.
        int size = alertList.size();
        if (warnFlipper == null) {
            warnFlipper = (AlphaViewFlipper) warnStub.inflate();
            MJStateDrawable itemDrawable = new MJStateDrawable(R.drawable.main_weather_right_block_bg_selector, 1);
            ViewCompat.setBackground(warnFlipper, itemDrawable);
            warnFlipper.setOnClickListener(this);
            initWarnFlipperAnimation();
        }
        warnFlipper.stopFlipping();
        int childCount = warnFlipper.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < warnFlipper.getChildCount(); i++) {
                View childView = warnFlipper.getChildAt(i);
                if (childView != null) {
                    childView.clearAnimation();
                    childView.setVisibility(GONE);
                }
            }
        }
        warnFlipper.removeAllViews();
        warnFlipper.showOnly(0, false);
        if (size > 0) {
            MJLogger.i(TAG, "setWarnView alertList size:" + size);
            if (size == 1) {
                addWarnView(alertList.get(0));
                warnFlipper.stopFlipping();
            } else {
                for (int i = 0; i < size; i++) {
                    addWarnView(alertList.get(i));
                }
                warnFlipper.startFlipping();
            }
        }
    }

    private boolean shouldHideAvatar(Avatar avatar, Weather weatherPojo) {
        // The avatar is hidden only for the official avatar type when the area's avatar is null or
        // empty.
        return AvatarImageUtil.getAvatarType() == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id
                && ((avatar == null || avatar.isEmpty()));
    }

    private void openDrawerAndTrack() {
        // The context must be an Activity hosting the main fragment. The drawer opens and the
        // click is logged together with whether the icon image was shown.
        Activity mainActivity = (Activity) getContext();
        MainFragment mainFragment = this.getMainFragment(mainActivity);
        mainFragment.openDrawer();
        EventManager.getInstance()
                .notifEvent(EVENT_TAG.WEATHER_LEFTBUTTON_CLICK, negativeScreenIcon.hasShowIcon());
    }

    @Override
    public void onFailed(ERROR_CODE errorCode, String s) {
    }

    @Override
    public void onSuccess(AvatarCard adData, String cityId, boolean hasSessionId) {
        AvatarWindowManager.getInstance().setWindowAdInfo(getContext(), areaInfo, windowLayout, adData, cityId, hasSessionId);
    }

    @Override
    public void onCheckScrolled() {
        if (avatarManager == null) {
            restoreAvatarVisibility();
            return;
        }
        if (isWeatherAtTop()) {
            avatarManager.showDialogAfter();
        } else {
            avatarManager.dismissAvatarDialog(true);
        }
    }

    @Override
    public void onCheckSuccess(AvatarSuitInfo avatarSuitInfo) {
        if (avatarManager == null) {
            restoreAvatarVisibility();
            return;
        }
        if (!isWeatherAtTop()) {
            avatarManager.resetVariant();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == avatarView.getmAvatarIV()) {
            if (avatarManager == null && getData() == null) {//兼容小概率NE
                return true;
            }
            if (!DeviceTool.isConnected()) {
                ToastTool.showToast(R.string.network_unaviable);
                return true;
            }
            if (!isWeatherAtTop()) {
                scrollWeatherList(true);
                return true;
            }
            if (getData() == null) {
                return true;
            }
            if (avatarManager == null) {
                avatarManager = new WeatherAvatarManager((MJActivity) getContext(), this.getTabFragment(((Activity) getContext())).getAvatarView(), rightIconsLayout, areaInfo, this);
            }
            // Tells the manager whether the voice-under ad takes space below the avatar.
            avatarManager.setmIsBotomVoiceVisible(voiceUnderAdView.getVisibility() == VISIBLE);
            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_PRESS);
            PlayerUtil.stopVoicePlay(getContext());
            avatarManager.startQuickChangeClothes();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Screen or parent size changes recompute the avatar window and margins. Any failure is
        // logged so layout continues.
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            adjustAvatarLayout(this.contentView);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for EventBus once. If the view was attached before any binding, it binds
        // itself to the current area's cached weather, if any.
        super.onAttachedToWindow();
        // 注册EventBus
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
        if (areaInfo == null) {
            if (processPrefer == null) {
                processPrefer = new ProcessPrefer();
            }
            areaInfo = MJAreaManager.getCurrentArea();
            Weather mWeatherPojo = WeatherProvider.getInstance().getWeather(areaInfo);
            if (mWeatherPojo != null) {
                this.onBindViewData(areaInfo, mWeatherPojo.mDetail);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from EventBus and clears the window state listener on the shared
        // AvatarWindowManager, which onBindViewData sets.
        super.onDetachedFromWindow();
        // 注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AvatarWindowManager.getInstance().setWindowStateListener(null);
    }

    /**
     * Main entry for new data. The view is made VISIBLE before refreshAllViews, so
     * updateShortState finds it visible and runs the short-time transition. The context must be a
     * FragmentActivity. The navigation icon listener is registered only for location areas in the
     * new card mode.
     */
    public void onBindViewData(AreaInfo info, Detail detail) {
        this.areaInfo = info;
        this.isLocationArea = this.areaInfo != null && this.areaInfo.isLocation;
        this.detail = detail;
        setVisibility(View.VISIBLE);
        refreshAllViews();
        updateAvatarForArea(info);
        if (twoDaysForecastView != null) {
            twoDaysForecastView.bindViewData(info, detail);
        }
        negativeScreenIcon.setOnClickListener(this);
        cardViewModule = MainPageCardManager.INSTANCE.getViewModule(this.getTabFragment((Activity) getContext()), areaInfo, negativeScreenIcon);
        PersonalMainViewModel personalMainViewModel = ViewModelProviders.of(((FragmentActivity) getContext())).get(PersonalMainViewModel.class);
        AvatarWindowManager.getInstance().setWindowStateListener(MainPageCardManager.INSTANCE.getAvatarWindowStateListener());
        if (MainPageCardManager.INSTANCE.needShowNewCard() && info != null && info.isLocation) {
            MainPageCardManager.INSTANCE.addNaviIconStateListener(info, navigateIconListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarChangeEvent(ChangeAssistPropsAdvert changeAssistPropsAdvert) {
        if (changeAssistPropsAdvert != null) {
            AvatarProperty properties = changeAssistPropsAdvert.avatarProperty;
        }
    }


    /**
     * A suit change made elsewhere in the app clears the bridge configuration, reloads the default
     * avatar from preferences and refreshes the window ad info. A suit changed from the weather
     * page is marked as downloaded and used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarChangeEvent(ChangeAvatarEvent changeAvatarEvent) {
        //APP端修改套装，需要清空配置
        AvatarBridge.getInstance().clear();
        if (changeAvatarEvent.isWeatherChangeSuit) {
            WeatherAvatarUtil.getInstance().setHasDownloadAndUse();
        }
        avatarView.setDefaultAvatar(new DefaultPrefer().getAvatarName());
        AvatarWindowManager.getInstance().updateWindowAdInfo(getContext(), areaInfo, windowLayout);
    }


    /**
     * Redisplays the avatar after a suit change, but only when weather data exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarSuitChangeEvent(AvatarSuitChangeEvent event) {
        if (getData() != null) {
            avatarView.showAvatar(areaInfo);
        }
    }


    /**
     * Requires data and an area. Only the page whose area is now current refreshes its avatar
     * window data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCurCityEvent(ChangeCurCityEvent event) {
        if (getData() == null || areaInfo == null) {
            return;
        }
        if (processPrefer == null) {
            processPrefer = new ProcessPrefer();
        }
        if (areaInfo.equals(MJAreaManager.getCurrentArea())) {
            AvatarWindowManager.getInstance().updateWindowData(getContext(), areaInfo, windowLayout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchAvatarEvent(SwitchAvatarEvent event) {
        avatarView.showAvatar(areaInfo);
    }

    public void setWindowAlpha(float alpha) {
        // Sets only the window layer's alpha, and ignores the call before the layout exists.
        if (windowLayout == null) {
            return;
        }
        windowLayout.setAlpha(alpha);
    }

    /**
     * Restores the static drawable saved by initVoiceDrawable. Failures are only logged.
     */
    public void stopVoiceAnimation() {
        try {
            if (voiceIcon == null) {
                return;
            }
            if (voiceIcon.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) voiceIcon.getBackground()).stop();
            }
            voiceIcon.setBackgroundDrawable(voiceDrawable);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    public void eventMainPage() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_PAGE_SW);
    }

    public void eventTopBanner() {
        // Logs the banner exposure only when an operation event exists for the area's main banner
        // and the banner is on screen.
        int cityId = areaInfo == null ? -1 : areaInfo.cityId;
        OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(
                new OperationEventPosition(cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_BANNER));
        if (frontTopLayout != null && operationEvent != null) {
            if (frontTopLayout.getVisibility() == VISIBLE) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_ICON_BANNER_SHOW, String.valueOf(operationEvent.entrance_id));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoiceAnimation(VoiceAnimationEvent event) {
        if (event != null && areaInfo != null) {
            if (event.start) {
                startVoiceAnimation();
                cacheViewControl.setVoicePos(areaInfo.cityId);
            } else {
                stopVoiceAnimation();
                cacheViewControl.setVoicePos(-1);
            }
        }
    }

    /**
     * Index 0 is the condition block height. Index 1 is the content height minus the two-days
     * forecast height: 1800 − 300 gives 1500. Missing views count as 0.
     */
    public int[] getScrollRange() {
        int[] range = new int[2];
        range[0] = conditionLayout == null ? 0 : conditionLayout.getHeight();
        range[1] = (contentView == null ? 0 : contentView.getHeight()) - (twoDaysForecastView != null ? twoDaysForecastView.getHeight() : 0);
        return range;
    }

    /**
     * 分享
     */
    public void getShareBitmaps(MJWhetherViewControl.ShareBitmapsListener listener) {
        // Measures the tab fragment's avatar on screen and lets the avatar view prepare its share
        // image. The result is posted to the main thread before the content is drawn.
        int[] avatarLocation = new int[2];
        View avatarV = getTabFragment(((Activity) getContext())).getAvatarView();
        avatarV.getLocationOnScreen(avatarLocation);
        final Rect mAvatarRect = new Rect(avatarLocation[0], avatarLocation[1], avatarLocation[0] + avatarV.getWidth(), avatarLocation[1] + avatarV.getHeight());
        avatarView.prepareShare(mAvatarRect, avatarLocation, avatarBitmap -> new Handler(Looper.getMainLooper()).post(() -> {
            buildShareBitmap(avatarBitmap, listener);
        }));
    }

    /**
     * 获取广告信息
     * 短时ad
     */
    public CommonAdView getShortUnderAdView() {
        // Returns the under-text ad matching the short-time mode: curveAdView without short data,
        // curveTextAdView in no-rain mode (null if its layout was never inflated), and null while
        // the rain curve is shown.
        if (hasShortData) {
            if (!shortRainShown && noRainShown) {
                return curveTextAdView;
            }
        } else {
            return curveAdView;
        }
        return null;
    }

    /**
     * 分享
     */
    private void buildShareBitmap(AvatarView.AvatarBitmap avatarBitmap, MJWhetherViewControl.ShareBitmapsListener listener) {
        // Draws a share image without ads or controls. Each ad and control that is VISIBLE is set
        // to INVISIBLE, so the layout keeps its space and nothing shifts. The content is drawn
        // into a bitmap and combined with the avatar image. The finally block restores only the
        // views that were changed, even if drawing fails, and the listener then receives the list,
        // which may be empty.
        if (contentView != null) {
            int aboveAdPreVisible = voiceAboveAdView.getVisibility();
            int underAdPreVisible = voiceUnderAdView.getVisibility();
            int discountAdPreVisible = discountAdView.getVisibility();
            int shortLayoutPreVisible = shortEntryLayout != null ? shortEntryLayout.getVisibility() : INVISIBLE;
            int topIconPreVisible = weatherTopIconAdView.getVisibility();
            int voiceIconPreVisible = voiceIcon.getVisibility();
            int shareAdIconPreVisible = shareUnderAdView.getVisibility();
            int frontAdPreVisible = frontTopAdView.getVisibility();
            int frontTopLayoutPreVisible = frontTopLayout.getVisibility();
            int shortCurveAdVisible = curveAdView != null ? curveAdView.getVisibility() : INVISIBLE;
            int shortCurveAdTextVisible = curveTextAdView != null ? curveTextAdView.getVisibility() : INVISIBLE;

            float avatarAlpha = avatarView.getAlpha();
            float windowAlpha = windowLayout.getAlpha();
            List<ShareImageManager.BitmapCompose> bitmapList = new ArrayList<>(2);
            try {
                if (aboveAdPreVisible == VISIBLE) {
                    voiceAboveAdView.setVisibility(INVISIBLE);
                }
                if (underAdPreVisible == VISIBLE) {
                    voiceUnderAdView.setVisibility(INVISIBLE);
                }
                if (topIconPreVisible == VISIBLE) {
                    weatherTopIconAdView.setVisibility(INVISIBLE);
                }
                if (discountAdPreVisible == VISIBLE) {
                    discountAdView.setVisibility(INVISIBLE);
                }
                if (shortEntryLayout != null && shortLayoutPreVisible == VISIBLE) {
                    shortEntryLayout.setVisibility(INVISIBLE);
                }
                if (voiceIconPreVisible == VISIBLE) {
                    voiceIcon.setVisibility(INVISIBLE);
                }
                if (shareAdIconPreVisible == VISIBLE) {
                    shareUnderAdView.setVisibility(INVISIBLE);
                }
                if (frontAdPreVisible == VISIBLE) {
                    frontTopAdView.setVisibility(INVISIBLE);
                }
                if (frontTopLayoutPreVisible == VISIBLE) {
                    frontTopLayout.setVisibility(INVISIBLE);
                }
                if (curveAdView != null && shortCurveAdVisible == VISIBLE) {
                    curveAdView.clearAnimation();
                    curveAdView.setVisibility(INVISIBLE);
                }
                if (curveTextAdView != null && shortCurveAdTextVisible == VISIBLE) {
                    curveTextAdView.clearAnimation();
                    curveTextAdView.setVisibility(INVISIBLE);
                }
                if (shortLayout != null && !shortRainShown) {
                    shortLayout.setVisibility(GONE);
                }
                if (null != this.warnFlipper) {
                    this.warnFlipper.prepareShare();
                }
                // The avatar is drawn fully opaque in the capture, whatever fade the scroll
                // applied.
                avatarView.setAlpha(1f);
                // The window layer is made transparent for the capture and restored afterwards.
                windowLayout.setAlpha(0);
                if (null != twoDaysForecastView) {
                    twoDaysForecastView.prepareShare();
                }
                //内容
                Bitmap contentBitmap = null;
                if (contentView != null) {
                    // Uses the measured size. If either dimension is 0, createBitmap throws
                    // IllegalArgumentException; the catch below logs it and the listener receives
                    // an empty list.
                    contentBitmap = Bitmap.createBitmap(contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(contentBitmap);
                    contentView.draw(c);
                }
                int[] cityViewLoc = new int[2];
                View cityView = getTabFragment(((Activity) getContext())).getCityView();
                if (cityView != null) {
                    cityView.getLocationOnScreen(cityViewLoc);
                    // Moves the city view reference to below its top padding, which is where the
                    // content image starts on screen.
                    cityViewLoc[1] += cityView.getPaddingTop();
                    if (contentBitmap != null) {
                        // The content image is placed 12 dp higher in the composed picture.
                        bitmapList.add(ShareImageManager.BitmapCompose.getInstance(
                                contentBitmap, 0, -DeviceTool.dp2px(12)));
                    }
                    if (avatarBitmap != null) {
                        // Moves the avatar rectangle from screen coordinates into the content's
                        // coordinates by subtracting the city view's adjusted top. An avatar at
                        // screen y 600 with a reference of 200 lands at y 400.
                        Rect r = new Rect(avatarBitmap.mRect);
                        r.top -= cityViewLoc[1];
                        r.bottom -= cityViewLoc[1];
                        bitmapList.add(ShareImageManager.BitmapCompose.getInstance(avatarBitmap.mBitmap, r));
                    }
                }
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            } finally {
                if (aboveAdPreVisible == VISIBLE) {
                    voiceAboveAdView.setVisibility(aboveAdPreVisible);
                }
                if (underAdPreVisible == VISIBLE) {
                    voiceUnderAdView.setVisibility(underAdPreVisible);
                }
                if (topIconPreVisible == VISIBLE) {
                    weatherTopIconAdView.setVisibility(topIconPreVisible);
                }
                if (discountAdPreVisible == VISIBLE) {
                    discountAdView.setVisibility(discountAdPreVisible);
                }
                if (shortEntryLayout != null && shortLayoutPreVisible == VISIBLE) {
                    shortEntryLayout.setVisibility(shortLayoutPreVisible);
                }
                if (voiceIconPreVisible == VISIBLE) {
                    voiceIcon.setVisibility(voiceIconPreVisible);
                }
                if (shareAdIconPreVisible == VISIBLE) {
                    shareUnderAdView.setVisibility(shareAdIconPreVisible);
                }
                if (frontAdPreVisible == VISIBLE) {
                    frontTopAdView.setVisibility(frontAdPreVisible);
                }
                if (frontTopLayoutPreVisible == VISIBLE) {
                    frontTopLayout.setVisibility(frontTopLayoutPreVisible);
                }
                if (curveAdView != null && shortCurveAdVisible == VISIBLE) {
                    curveAdView.setVisibility(shortCurveAdVisible);
                }
                if (curveTextAdView != null && shortCurveAdTextVisible == VISIBLE) {
                    curveTextAdView.setVisibility(shortCurveAdTextVisible);
                }
                voiceIcon.setVisibility(voiceIconPreVisible);

                avatarView.setAlpha(avatarAlpha);
                windowLayout.setAlpha(windowAlpha);
                avatarView.shareEnd();
                if (null != twoDaysForecastView) {
                    twoDaysForecastView.shareEnd();
                }
                if (null != warnFlipper) {
                    warnFlipper.shareEnd();
                }
            }
            // Called after the restore, so the listener never sees the hidden state.
            listener.onReady(bitmapList);
        } else {
            listener.onReady(null);
        }
    }

    public int getTwoDaysHeight() {
        return twoDaysForecastView == null ? 0 : twoDaysForecastView.getHeight();
    }

    public void updateFrontTopView() {
        // Shows the operation banner for the area when its event has a name and a link and no
        // front-top ad is visible. The name is trimmed and zero-width characters (U+200B, U+200C,
        // U+200D) are removed. More than 16 characters keeps the first 15 plus "...", so a
        // 20-character name becomes 18. In every other case the banner is hidden and its exposure
        // flag reset.
        int cityId = areaInfo == null ? -1 : areaInfo.cityId;
        OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(
                new OperationEventPosition(cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_BANNER));
        if (frontTopLayout != null && operationEvent != null) {
            if (!TextUtils.isEmpty(operationEvent.entrance_name) && !TextUtils.isEmpty(operationEvent.link_param)) {
                if (frontTopAdView == null || frontTopAdView.getVisibility() != VISIBLE) {
                    String content = operationEvent.entrance_name.replaceAll("\\s+$", "").replaceAll("^\\s+", "");
                    content = content.replaceAll("\\u200B", "");
                    content = content.replaceAll("\\u200C", "");
                    content = content.replaceAll("\\u200D", "");
                    int maxLength = 16;
                    if (content.length() > maxLength) {
                        content = content.substring(0, maxLength - 1) + "...";
                    }
                    frontTopText.setText(content);
                    frontTopLayout.setVisibility(VISIBLE);
                    // The event is kept as the tag so that the click handler can follow its link.
                    frontTopLayout.setTag(operationEvent);
                    if (frontTopImage != null && !TextUtils.isEmpty(operationEvent.picture_path)) {
                        Picasso.get().load(operationEvent.picture_path).into(frontTopImage);
                    }
                    // 每个城市只记录一次曝光
                    if (!topBannerShownByArea.get(cityId, false)) {
                        eventTopBanner();
                    }
                    topBannerShownByArea.put(cityId, true);
                    return;
                }
            }
        }
        if (frontTopLayout != null) {
            frontTopLayout.setVisibility(GONE);
            topBannerShownByArea.put(cityId, false);
        }
    }

    public void updateAdInfo() {
        // Public refresh of every ad slot. It passes true, so the avatar is redisplayed as well.
        refreshAds(true);
    }

    public void onCardPreferenceChanged() {
        // Runs only while attached. On a switch to the new card style it creates the card module
        // once the tab fragment is added and not detached, then re-evaluates the icon.
        if (ViewCompat.isAttachedToWindow(WeatherAndShortView.this)) {
            MJLogger.i(TAG, "onSharedPreferenceChanged card AB preference changed");
            //如果是老样式切换到新样式
            if (cardViewModule == null && MainPageCardManager.INSTANCE.needShowNewCard()) {
                Fragment tabFragment = this.getTabFragment(((Activity) getContext()));
                if (tabFragment != null && tabFragment.isAdded() && !tabFragment.isDetached()) {
                    cardViewModule = MainPageCardManager.INSTANCE.getViewModule(tabFragment, areaInfo, negativeScreenIcon);
                }
            }
            updateNegativeIcon();
        }
    }

    public void updateWeatherCard(AreaInfo currentArea) {
        // Passes the area and this view's card module, which may still be null, to the card
        // manager.
        MainPageCardManager.INSTANCE.updateCityData(currentArea, cardViewModule);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarAdCardResumeEvent(AvatarAdCardResumeEvent avatarAdCardResumeEvent) {
        MJLogger.v("zdxnative", "  -------que checkAndChangeAdCardVideoState event bus receiver   ");
        if (areaInfo != null && areaInfo.equals(MJAreaManager.getCurrentArea())) {
            updateAvatarForArea(areaInfo);
        }
    }

    /**
     * Builds the curve points off the main thread from the short data. The list index becomes the
     * x position and the percent gives both the y value and the rain level. Null entries are
     * skipped but keep their index gap: [a, null, c] yields points at x = 0 and x = 2. With no
     * data or no percent list it returns null, and updateShortCurve then returns early on normal
     * devices.
     */
    private class LoadShortDataTask extends MJAsyncTask<Void, Void, Vector<ShortCurveDataPoint>> {
        /**
         * Written in doInBackground and read in onPostExecute on the main thread, after the
         * background step has finished.
         */
        private String bannerText;

        LoadShortDataTask() {
            super(ThreadPriority.HIGH);
        }

        @Override
        protected Vector<ShortCurveDataPoint> doInBackground(Void... params) {
            Vector<ShortCurveDataPoint> points = null;
            ShortDataResp.RadarData data = getData().mShortData;
            if (data != null && null != data.percent) {
                bannerText = String.valueOf(data.getShorBannerText());
                points = new Vector<>(data.percent.size());
                for (int i = 0; i < data.percent.size(); i++) {
                    ShortDataResp.Percent percent = data.percent.get(i);
                    if (percent != null) {
                        ShortCurveDataPoint point = new ShortCurveDataPoint(i, percent.percent);
                        point.setRainLevel(percent.percent);
                        point.setExtraContent(percent.desc);
                        point.setXAxisContent(String.valueOf(percent.icon));
                        point.setTimestamp(percent.timestamp);
                        points.add(point);
                    }
                }
            }
            return points;
        }

        @Override
        protected void onPostExecute(Vector<ShortCurveDataPoint> shortCurveDataPoints) {
            super.onPostExecute(shortCurveDataPoints);
            updateShortCurve(shortCurveDataPoints, bannerText);
        }
    }


}
