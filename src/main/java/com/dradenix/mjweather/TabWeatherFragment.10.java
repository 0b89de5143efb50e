package com.dradenix.mjweather;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjpersonalmodule.PersonalMainFragment;
import com.dradenix.mjpersonalmodule.viewmodel.PersonalMainViewModel;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import java.util.Arrays;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks
        , IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI
        , XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount, INewBoneAnimationControl {
    public ImageView mIvStatusBar;
    ImageView mIvAdBgSignClick;
    LinearLayout mLlAdBgSign;
    Handler mHandler;
    private ImageView mTitleAdImageView;
    private boolean mNeedBGAnimation = true;
    private float mTitleLastAlpha;
    private float mTitleADLastAlpha;
    private MJSceneManager mSceneManager;
    private MJSceneDataManager mSceneDataManager;
    private boolean paused = false;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    public static final String[] LOCATION_GROUP = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private long locationPermissionTimeStamp = 0;
    @Nullable
    private MJDialog mNoPermissionDialog;
    /**
     * 绑定的Avatar
     */
    private TabAvatarView mTabAvatarView;
    /**
     * 我的页面
     */
    private PersonalMainFragment mPersonalMainFragment;
    private boolean isFeeds = false;

    private AreaInfo mCurArea;

    private ViewGroup mNormalTitle;
    private ViewGroup mFeedsTitle;
    private LinearLayout llNewBgTag;
    private ImageView ivNewBgTagClick;
    private FeedAdView mainFeedStayCord;
    private int currentAreaIndex;
    private ValueAnimator mValueAnimator;
    public void requestLocationPermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Only one location dialog is kept. A dialog already showing is dismissed before a new one
        // replaces it in mNoPermissionDialog.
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
        // The dialog cannot be dismissed by back or an outside touch. The user must press confirm,
        // cancel or close, so one of the tracked paths always runs.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Records when the system permission request was started.
                locationPermissionTimeStamp = System.currentTimeMillis();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                // Uses request code 330 + 1, the same code the cancel path passes to
                // onPermissionsDenied. A denial handler therefore sees the same code either way.
                EasyPermissions.requestPermissions(TabWeatherFragment.this, null, null,
                        android.R.string.ok,
                        android.R.string.cancel,
                        330 + 1,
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
                // This blocks the calling UI thread for 200 ms after dismissing, before the denial
                // handling runs.
                SystemClock.sleep(200);
                // Cancel and close are treated as a denial of the whole location group without
                // asking the system.
                onPermissionsDenied(330 + 1, Arrays.asList(LOCATION_GROUP));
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

    @Override
    public boolean scrollToTop(boolean isRefresh) {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null) {
            currentPageView.scrollToTop(isRefresh);
            return true;
        }
        return false;
    }

    @Override
    public void setAvatarAlpha(float alpha) {
        if (mTabAvatarView == null) {
            return;
        }
        mTabAvatarView.setAlpha(alpha);
    }

    @Override
    public void setBgAlpha(float bgAlpha) {
        // Maps the incoming alpha so the ad tags stay hidden for the first half of the fade and
        // reach full opacity only at 1. For example, 0.5 gives 0, 0.75 gives 0.5, and 1 gives 1.
        // Anything below 0.5 is clamped to 0.
        float mShowBg = Math.max(0f, 2 * bgAlpha - 1);
        if (mLlAdBgSign != null && mLlAdBgSign.getVisibility() == View.VISIBLE) {
            mLlAdBgSign.setAlpha(mShowBg);
        }
        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setAlpha(mShowBg);
            // Visibility changes only at the 0 boundary. It goes to GONE exactly when fully
            // transparent and back to VISIBLE as soon as any alpha returns.
            if (mShowBg <= 0f && mIvAdBgSignClick.getVisibility() == View.VISIBLE) {
                mIvAdBgSignClick.setVisibility(View.GONE);
            } else if (mShowBg > 0f && mIvAdBgSignClick.getVisibility() == View.GONE) {
                mIvAdBgSignClick.setVisibility(View.VISIBLE);
            }
            // Taps are accepted only once the tag is above 0.8 alpha, so a barely visible tag does
            // not catch clicks. The flag is changed only when it differs, which avoids redundant
            // calls on every scroll frame.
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

    @Override
    public void setBlurBGAlpha(float alpha) {
        // Out-of-range alphas, and calls made while the background animation is turned off, are
        // ignored entirely.
        if (alpha >= 0 && alpha <= 1f && mNeedBGAnimation) {
            if (mSceneManager == null) {
                mSceneManager = MJSceneManager.getInstance();
            }
            if (mSceneDataManager == null) {
                mSceneDataManager = MJSceneDataManager.Companion.getInstance();
            }
            mSceneManager.setSceneAlpha(alpha);
            // The scene is paused only when fully transparent and restarted on any visible alpha.
            // The paused flag keeps pause and restart from being issued twice in a row.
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

    @Override
    public void setCityState(AreaInfo cityInfo, CITY_STATE state) {
        MJLogger.i("TabWeatherFragment", "setCityState cityInfo:" + cityInfo + ", CITY_STATE:" + state);
        if (state != null && cityInfo != null) {
            // States are keyed by the area's cache key, so a later state for the same city
            // replaces the earlier one.
            mCityStates.put(cityInfo.getCacheKey(), state);
            if (state == CITY_STATE.SUCCESS) {
                // On success, message 988 carrying the city is posted after three seconds. Each
                // success posts its own message, so repeated successes queue several messages.
                Message message = mHandler.obtainMessage(988);
                message.obj = cityInfo;
                mHandler.sendMessageDelayed(message, 3000L);
                MJLogger.i("TabWeatherFragment", "setCityState state=SUCCESS send delay dismiss msg");
            }
            // The title bar is refreshed only when the state belongs to the area currently shown.
            if (mCurArea != null && mCurArea.equals(cityInfo)) {
                updateTitleBarEvent(new UpdateTitleBarEvent(mCurArea));
            }
        }
    }

    @Override
    public void setSurfaceViewPause(boolean b) {
        if (mSceneManager == null) {
            mSceneManager = MJSceneManager.getInstance();
        }
        if (b) {
            mSceneManager.pause();
        } else {
            mSceneManager.restart();
        }
        // A restart here does not clear the paused flag set by the blur path. Message 88 is posted
        // after one second only in that case.
        if (!b && paused) {
            mHandler.sendEmptyMessageDelayed(88, 1000);
        }
    }

    @Override
    public void setTitleAdAlpha(float alpha) {
        // Repeated identical alphas are skipped. The first call with 0 is also skipped, because
        // the field starts at 0.
        if (mTitleADLastAlpha != alpha) {
            mTitleADLastAlpha = alpha;
            float outDrawAlpha = 1.0f - mTitleADLastAlpha;
            // The ad image is faded in reverse of the incoming alpha. It is updated only when
            // fully hiding it, or when its drawable is wider than 10px.
            if (mTitleAdImageView != null && (mTitleADLastAlpha == 1f || (mTitleAdImageView.getDrawable() != null && mTitleAdImageView.getDrawable().getIntrinsicWidth() > 10))) {
                mTitleAdImageView.setAlpha(outDrawAlpha);
            }
        }
    }

    @Override
    public void setTitleBarAlpha(float alpha) {
        if (mTitleLastAlpha != alpha) {
            mTitleLastAlpha = alpha;
            setTitleAlpha(alpha);
        }
    }

    @Override
    public void setViewPagerScrollEnable(boolean enable) {
        if (mWeatherLayoutManager != null) {
            mWeatherLayoutManager.setCanScroll(enable);
        }
    }

    @Override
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
        // The stay-cord hiding and the float button update above run on every call. Everything
        // below runs only when the feed state actually changes.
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
                // Day numbers are whole days since the epoch in UTC, not local days. For example,
                // a createTime of 86,400,000 ms gives day 1. The frequency keeps counting only
                // while both stamps fall on the same UTC day, and otherwise restarts at 1.
                int oldDay = (int) (createTime / (1000 * 60 * 60 * 24));
                int currentday = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
                if (currentday == oldDay) {
                    int frequency = mojiAdPreference.getMainFeedTopBannerFrequency();
                    mojiAdPreference.setMainFeedTopBannerFrequency(frequency + 1);
                } else {
                    mojiAdPreference.setMainFeedTopBannerFrequency(1);
                }
                // Clears the pending flag so a single feed exit adds at most one to the count.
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
        // The height is read once and captured by the lambda, so a later relayout of the normal
        // title does not affect a running animation.
        int titleHeight = mNormalTitle.getHeight();
        if (!this.isFeeds) {
            // Cancels any running open animation first, so its end listener cannot still show the
            // feeds popup after the feed has closed.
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
                mValueAnimator.cancel();
            }
            mValueAnimator.setDuration(200);
            // A listener is added each time the feed opens, and the cached animator is reused.
            // Each later open therefore runs every earlier update and end listener as well.
            mValueAnimator.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                mFeedsTitle.setAlpha(value);
                // Slides the feeds title up from one title height below to 0 while fading it in.
                // At value 0.5 with a 100px title, it sits 50px down at half alpha.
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

    @Override
    public void showTopFlowerGuide() {
        DefaultPrefer preferences = new DefaultPrefer();
        if (!preferences.needShowFloorGuide()) return;

        // Assumes the context is a FragmentActivity. Any other context would throw here rather
        // than return.
        final FragmentActivity context = (FragmentActivity) getContext();
        if (context == null) return;

        // If the floor is not yet enabled, the guide waits for the personal page to finish
        // loading, then checks both flags again before showing.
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

    @Override
    public void updateAdFromBackground() {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            MJLogger.d("zdxbgv22", "请求updateWeatherAd  44");
            pageView.updateWeatherAd(true);
        }
    }

    @Override
    public void updateBannerAdView() {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.showBannerAdData();
        }
    }

    public void updateCurCity() {
        updateCurPageView(getCurrentPageView(), null);
    }

    public void updateCurCityDelay() {
        if (null != mHandler) {
            // Nothing is scheduled when the handler has not been created. Otherwise the current
            // city is refreshed after 2.5 seconds.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCurCity();
                }
            }, 2500);
        }
    }

    @Override
    public void updateFrontTopView(AreaInfo cityInfo) {
        WeatherPageView pageView = getCurrentPageView();
        // Front view and zodiac data are refreshed only when the shown page is the city that
        // changed. The personal page OP event below is updated for every city.
        if (pageView != null && pageView.getCityArea() != null && pageView.getCityArea().equals(cityInfo)) {
            pageView.updateFrontTopView();
            //更新属相卡片的数据 只更新当前城市
            pageView.updateZodiacCard(cityInfo.cityId);
        }
        if (mPersonalMainFragment == null) {
            // The personal fragment is looked up lazily and cached once found. It stays null until
            // the drawer content exists.
            mPersonalMainFragment = (PersonalMainFragment) getChildFragmentManager().findFragmentById(moji.com.mjweather.R.id.drawer_content_view);
        }
        if (mPersonalMainFragment != null) {
            //个人中心刷新数据 只 更新OP广告
            mPersonalMainFragment.updateOPEvent(cityInfo);
        }
    }

    @Override
    public void updateTitleAndBg(boolean canChangeBg) {
        MJLogger.d("zdxbgv22", "请求BBBB");

        updateTitleAd();

        updateTitleOperationEntrance();
        if (canChangeBg) {
            changeAdBg(true);
        }
        getEggAdInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarEvent(UpdateTitleBarEvent event) {
        MJLogger.i("TabWeatherFragment", "updateTitleBarEvent:" + event.info);
        Weather weather = WeatherProvider.getInstance().getWeather(event.info);
        // For the location area, the cached location entry takes its city and street names from
        // the weather detail.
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
            // A non-location area is renamed only if its id matches the weather's city id.
            if (currentArea != null && currentArea.cityId == (int) weather.mDetail.mCityId) {
                currentArea.cityName = weather.mDetail.mCityName;
            }
        }
        updateTitleBar();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarStateEvent(UpdateCityStateEvent event) {
        MJLogger.i("TabWeatherFragment", "updateTitleBarStateEvent:" + event);
        setCityState(event.cityInfo, event.mCityState);
    }

    public void updateWeatherCard(boolean isRefresh) {
        WeatherPageView weatherView = getCurrentPageView();
        if (weatherView != null) {
            // Uses the globally current area rather than the one stored in this fragment.
            weatherView.updateWeatherCard(MJAreaManager.getCurrentArea(), isRefresh);
        }
    }
}
