package com.dradenix.mjweather;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.MJLoader;
import com.dradenix.ReLinkerLoader;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.card.mainpage.listener.BGADStateListener;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.weather.IAreaAPI;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjpersonalmodule.PersonalMainFragment;
import com.dradenix.mjpersonalmodule.title.TitleViewGroup;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneFragment;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.util.SceneLoger;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * @Description: 天气界面
 */
public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
        AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI, XDrawerLayout.IIsFirstCity,
        WeatherPageCircleIndicator.IIndicatorCount, INewBoneAnimationControl {
    private ViewGroup mRootView;
    ImageView mIvAdBgSignClick;
    LinearLayout mLlAdBgSign;
    private TextView mTvAdBgSign;
    public ImageView mIvStatusBar;
    public ImageView mIvTitleBarBg;
    private RelativeLayout mainTitleBar;
    // UP抽屉
    private UPDrawerLayout mUpDrawerLayout;
    private RecyclerView mWeatherRecyclerView;
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private HomePagePagerSnapHelper mSnapHelper;//对齐
    private WeatherPageCircleIndicator mIndicator;
    Handler mHandler;
    private DefaultPrefer mDefaultPrefer;
    private ProcessPrefer mProcessPrefer;
    private CardShowPreferenceChangeListener mCardShowPreferenceChangeListener;
    private TabAvatarView mTabAvatarView;
    private TitleViewGroup mFloorTitle;
    //动态背景渐变tag
    private ImageView ivNewBgTagClick;
    private LinearLayout llNewBgTag;
    private TextView tvNewBgTag;
    private ImageView ivStatusIcon;
    // 是否正在播放大楼动画
    private boolean isPlayFloorAnimator;
    private BGADStateListener bgadStateListener;
    private PersonalMainFragment mPersonalMainFragment;
    private boolean mIsCn;
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    private ViewGroup mFeedsTitle;
    private ViewGroup mNormalTitle;
    private MJSceneDataManager mSceneDataManager;
    private ImageView mSceneImageView;
    private ImageView mSceneImageViewBlur;
    private MJSceneManager mSceneManager;
    private ScreenMonitorManage mScreenMonitor;
    private int mScreenWidth;
    private ImageView mTitleAdImageView;
    private CommonAdView mTitleAdView;
    private FeedAdView mainFeedStayCord;
    private List<AreaInfo> mAreaInfoList = new ArrayList<>();
    private boolean mFeedViewInitialed = false;
    private boolean mDynamicChecked = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A forced weather update of the current area is skipped only when MainActivity reports
        // the fragment was rebuilt for a language switch. Any other host activity always forces
        // it.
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
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This assumes mPersonalMainFragment is non-null by the time of a click. It is
                // looked up later in this method and may stay null if the child fragment is
                // absent.
                mPersonalMainFragment.clearGuide();
            }
        });
        final View drawer = mRootView.findViewById(R.id.drawer_content_view);
        View tempView = null;
        // The extra status bar view exists only on API 19 to 22, before the light status bar flag
        // from API 23. finalTempView is non-null only in that range, and the slide listener checks
        // the same range before touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewStub viewStub = mRootView.findViewById(R.id.floor_status_bar_kitkat);
            tempView = viewStub.inflate();
        }

        final View finalTempView = tempView;
        mUpDrawerLayout.addDrawerListener(new UPDrawerLayout.SimpleDrawerListener() {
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


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                float dy = mWeatherRecyclerView.getHeight() * slideOffset;
                mWeatherRecyclerView.setTranslationY(dy);
                mFloorTitle.onDrawerSlide(dy, slideOffset);
                // Title alpha falls from 1 at a slide offset of 0.12 to 0 at 0.22, for example
                // 0.17 gives 0.5. Below 0.12 it rises above 1 and past 0.22 it goes negative, so
                // the GONE check below does the real hiding.
                float alpha = 1 - (slideOffset - 0.12f) * 10;
                mainTitleBar.setAlpha(alpha);
                // The title bar is hidden once alpha drops under 0.6, which is a slide offset
                // above 0.16, so it stops taking touches while it is still faintly drawn.
                if ((double) alpha < 0.6) {
                    mainTitleBar.setVisibility(View.GONE);
                } else {
                    mainTitleBar.setVisibility(View.VISIBLE);
                }
                // The drawer root content fades in as the title fades out, so the two always sum
                // to full opacity.
                rootView.setAlpha(1 - alpha);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    finalTempView.setAlpha(1 - alpha);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Activity activity = getActivity();
                    // The slide callback can still fire after the fragment is detached. Returning
                    // here also skips the drawer offset and tab scroll below for that frame.
                    if (activity == null) {
                        return;
                    }
                    int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                    // The light status bar flag is set once alpha is under 0.5, a slide offset
                    // above 0.17, so the status icons turn dark over the opened drawer. The other
                    // flags are read first and kept.
                    if ((double) alpha < 0.5) {
                        flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                }
                //抽屉滑动到60%前后，内容视图按不同比例偏移
                MJLogger.d("onDrawerSlide", "dy " + drawer.getY());
                double offset;
                int height = drawer.getHeight();
                // Up to 60% open, the drawer content sits at 0.7 - 0.5 × offset of its height, for
                // example 0.6 gives 0.4. Past that it uses 1 - offset, which also gives 0.4 at
                // 0.6, so the two ranges join without a jump and reach 0 when fully open.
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

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // 0: 抽屉处于空闲状态
                if (newState == 0) {
                    // onDRawerClose runs only when the top drawer is fully hidden, not when it
                    // comes to rest open.
                    if (!mUpDrawerLayout.isDrawerVisible(Gravity.TOP)) {
                        mFloorTitle.onDRawerClose();
                    }
                } else {
                    mFloorTitle.cancelAnimation();
                }
            }
        });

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
        // the avatar sits above both.
        params.setMargins(0, 0, 0, (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) + (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height));

        FrameLayout sceneLayout = mRootView.findViewById(R.id.weather_bg);

        //背景图片
        mSceneImageView = mRootView.findViewById(R.id.iv_weather_bg);
        mSceneImageViewBlur = mRootView.findViewById(R.id.iv_weather_bg_blur);

        mSceneManager = MJSceneManager.getInstance();
        mSceneManager.setAvatarPosition(BaseAvatar.AVATAR_HEIGHT, BaseAvatar.AVATAR_WIDTH, BaseAvatar.AVATAR_SCALE, WeatherSizeHelper.getBottomHeight(), 143, 366);
        mSceneDataManager = MJSceneDataManager.Companion.getInstance();

        // Without libGDX support the scene container is removed and the scene falls back to
        // bitmaps on the two image views.
        if (!DeviceTool.supportLibGdx()) {//不支持libgdx使用bitmap
            mRootView.removeView(sceneLayout);
            mSceneManager.init(false);
            mSceneManager.setSceneImageView(mSceneImageViewBlur, mSceneImageView);
        } else {
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // On API 19 and lower, native libraries are loaded through ReLinker before the
                // scene fragment is added.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    MJLoader.setMJLibraryLoader(new ReLinkerLoader(AppDelegate.getAppContext(), new SceneLoger()));
                }
                //将scene放入到这个位置
                MJLogger.w("TabWeatherFragment", "add scene to activity");
                MJSceneFragment mjSceneFragment = new MJSceneFragment();
                mjSceneFragment.setSceneEggStateListener(MainPageCardManager.INSTANCE.getSceneEggStateChangeListener());
                transaction.add(R.id.weather_bg, mjSceneFragment);
                // commitNow adds the scene fragment synchronously, so a loading Error is thrown
                // inside this try. The preview image and init(true) then run only after the add
                // has succeeded.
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
        // The map is sized to the maximum number of areas so it never has to grow.
        mCityStates = new ArrayMap<Integer, CITY_STATE>(MJAreaManager.MAX_AREA_NUM);
        mAreaWeatherAdapter = new WeatherRecyclerAdapter(mAreaInfoList);
        mWeatherRecyclerView.setAdapter(mAreaWeatherAdapter);
        AreaPageChangeListener mAreaPageChangeListener = new AreaPageChangeListener();
        mWeatherRecyclerView.addOnScrollListener(mAreaPageChangeListener);
        // The layout manager is set after the adapter and scroll listener. The snap helper below
        // then makes the horizontal list page one city at a time.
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
        mIndicator.setShowMainCard(this);
        mIndicator.setMode(3);
        initView(mRootView);
        initData();
        mFeedViewInitialed = false;
        mDynamicChecked = false;

        // These delayed messages are handled by MyHandler, staggered from 0.1 s to 10 s after the
        // view is created. They are queued on every onCreateView, so a recreated view queues them
        // again.
        mHandler.sendEmptyMessageDelayed(94, 100);

        mHandler.sendEmptyMessageDelayed(98, 1000 * 4);
        mHandler.sendEmptyMessageDelayed(95, 1000 * 6);
        mHandler.sendEmptyMessageDelayed(97, 1000 * 4);
        mHandler.sendEmptyMessageDelayed(96, 1000 * 10);
        MJLogger.i("huli", "send message");

        /* main feed */
        mainFeedStayCord = mRootView.findViewById(R.id.mainFeedStayCord);
        mFeedsTitle = mRootView.findViewById(R.id.feeds_title);
        mNormalTitle = mRootView.findViewById(R.id.normal_title);
        // The translation waits for layout, because mNormalTitle has height 0 until it has been
        // measured. After layout the feeds title starts pushed down by exactly that height.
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
        setTitleAdAlpha(1f);
        // weatherPageViewCallback is deferred until after the first layout pass of the recycler
        // view, so page views exist when it runs.
        mWeatherRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                weatherPageViewCallback();
            }
        });
        SceneClickFrameLayout sceneClickFrameLayout = mRootView.findViewById(R.id.animation_click);
        sceneClickFrameLayout.setEasterEggHandler(this);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPressureSensor();
        if (mAreaWeatherAdapter != null) {
            mAreaWeatherAdapter.onDestroy();
        }
        // This assumes mScreenMonitor was set elsewhere before destruction. It is not assigned in
        // onCreateView.
        mScreenMonitor.disableCapture();
        Bus.getInstance().unRegister(this);
        unregisterObserver();

        APIManager.unRegister(IMainShareAPI.class);

        bgadStateListener = null;
        // The listener passed here must be the same instance that was registered, or it stays
        // attached to the preferences.
        mDefaultPrefer.unregisterOnSharedPreferenceChangeListener(mCardShowPreferenceChangeListener);
    }
}
