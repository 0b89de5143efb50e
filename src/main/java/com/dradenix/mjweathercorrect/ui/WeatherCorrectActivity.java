/*
 * Shows the current area's weather in a top section driven by TopWeatherPresenter, plus an
 * optional bottom operation banner and, for Chinese-language users in areas whose detail country
 * is 0, a nearby-moments section inflated from a ViewStub. The area is read once in initData, and
 * its weather is read from WeatherProvider and handed to the presenter. A ContentObserver is
 * registered in onResume and unregistered in onPause. When the city's weather URI changes, it
 * re-reads the weather and shows it again. The bus registration from onCreate to onDestroy
 * delivers PraiseEvent to the near-moment control.
 */
package com.dradenix.mjweathercorrect.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.TopWeatherCallBack;
import com.dradenix.mjweathercorrect.TopWeatherPresenter;
import com.dradenix.mjweathercorrect.WeatherCorrectPresenter;
import com.dradenix.mjweathercorrect.viewcontrol.NearMomentViewControl;
import com.dradenix.mjweathercorrect.widget.NearMomentScrollView;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 天气纠错界面
 */

public class WeatherCorrectActivity extends MJActivity implements View.OnClickListener {
    /**
     * Intent extra key under which open stores the caller enum's name.
     */
    public static final String FROM = "from";

    /**
     * Stays null unless initNearMoment inflated the nearby-moments section, so every method that
     * forwards to it checks for null first.
     */
    @Nullable
    private NearMomentViewControl nearMomentControl;
    private MJTitleBar titleBar;
    private ImageView bottomBannerView;
    private TextView enterDailyView;
    private TopWeatherPresenter topWeatherPresenter;

    /**
     * Set once in initData from MJAreaManager; when null, the banner, the weather observer and the
     * daily-detail click are all skipped.
     */
    private AreaInfo currentArea;
    private WeatherCorrectPresenter correctPresenter;
    /**
     * Replaced by a new instance on every onResume and unregistered in onPause.
     */
    private WeatherObserver weatherObserver;


    /**
     * Only MAIN_PAGE exists; its name() is what open puts under FROM.
     */
    public enum CALLER {
        MAIN_PAGE,
    }

    /**
     * Stores the caller as a string, e.g. CALLER.MAIN_PAGE becomes "MAIN_PAGE".
     */
    public static void open(Context context, CALLER caller) {
        Intent intent = new Intent(context, WeatherCorrectActivity.class);
        intent.putExtra(FROM, caller.name());
        context.startActivity(intent);
    }

    protected void initView() {
        titleBar = findViewById(R.id.wc_title_bar);
        // correctPresenter is assigned in initData, which onCreate runs right after initView, so
        // it exists by the time the user can tap share.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                //分享
                correctPresenter.share(WeatherCorrectActivity.this);
            }
        });
        bottomBannerView = findViewById(R.id.wc_bottom_banner);
        enterDailyView = findViewById(R.id.wc_enter_daily);
        enterDailyView.setOnClickListener(this);
        enterDailyView.setBackgroundDrawable(new MJStateDrawable(R.drawable.new_wc_last_weather_background, 1));
        if (null != topWeatherPresenter) {
            int titleBarHeight = null != titleBar ? titleBar.getHeight() : 0;
            topWeatherPresenter.recordLiveAdShow(titleBarHeight);
        }

        RecyclerView topRecyclerView = findViewById(R.id.correct_top_recycler);
        // Lays out the top items three to a row.
        topRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        initNearMoment();
    }

    /**
     * 加载底部banner
     */
    private void loadBottomBanner() {
        // Without an area there is no city id to key the request, so the banner keeps its
        // layout-default visibility.
        if (currentArea == null) {
            return;
        }

        // The position combines city, page and region; the same object is used to look up the
        // cached event once the update succeeds.
        final OperationEventPosition position = new OperationEventPosition(currentArea.cityId, OperationEventPage.P_WEATHER_CORRECT, OperationEventRegion.R_WEATHER_CORRECT_BOTTOM_BANNER);
        // The listener hides the banner on failure; on success it reads the event just fetched for
        // this position and passes it to showBottomBanner.
        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onFailure() {
                bottomBannerView.setVisibility(View.GONE);
                MJLogger.d("WeatherCorrectActivity", "获取底部banner下发参数失败");
            }

            @Override
            public void onSuccess() {
                final OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                showBottomBanner(event);
            }
        });
    }

    /**
     * 展示底部banner
     */
    private void showBottomBanner(final OperationEvent event) {
        // A missing event, a link_type of 0 or an empty picture path all hide the banner, so only
        // an event with both a jump type and an image is shown.
        if (event == null || event.link_type == 0 || TextUtils.isEmpty(event.picture_path)) {
            bottomBannerView.setVisibility(View.GONE);
            MJLogger.d("WeatherCorrectActivity", "获取底部banner下发参数失败");
            return;
        }

        // Made visible before the image loads; onError hides it again, and the show statistic is
        // sent only after the image has actually loaded.
        bottomBannerView.setVisibility(View.VISIBLE);
        Picasso.get().load(event.picture_path).into(bottomBannerView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                MJLogger.d("WeatherCorrectActivity", "加载底部Banner图片成功");
                EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_BANNER_SHOW, String.valueOf(event.entrance_id));
            }

            @Override
            public void onError(Exception e) {
                bottomBannerView.setVisibility(View.GONE);
                MJLogger.d("WeatherCorrectActivity", "加载底部Banner图片失败");
            }
        });

        // The click listener captures this event, so each successful load rebinds the jump target
        // and the entrance_id used in the click statistic.
        bottomBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param);
                EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_BANNER_CLICK, String.valueOf(event.entrance_id));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only enterDailyView uses this listener; it opens the daily-detail route with tomorrow
        // set to 1 and the current city id, and does nothing without an area.
        if (currentArea != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHE_LIVE_14DAYFORECAST_CLICK);
            MJRouter.getInstance().build("weather/dailyDetail").withInt("tomorrow",
                    1).withInt("city_id", currentArea.cityId).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initData depends on
        // wc_root_view and the title bar already being present.
        setContentView(R.layout.activity_weather_correct_and_detail);
        initView();
        initData();
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CONDITION_SHOW);
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the top video, releases all players and drops the observer, so no weather updates
        // reach the screen while it is paused.
        if (null != topWeatherPresenter) {
            topWeatherPresenter.changeVideoState(false);
        }
        JCVideoPlayer.releaseAllVideos();
        unregisterWeatherObserver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseEvent(PraiseEvent event) {
        // Delivered on the main thread; forwarded only when the nearby-moments section was
        // created.
        if (null == event) {
            return;
        }
        if (null == nearMomentControl) {
            return;
        }
        nearMomentControl.onPraiseEvent(event);
    }

    @Override
    protected String getPageTag() {
        return "weather_realtime";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the ad first, then resumes video only if the ad is visible below the title
        // bar; the height falls back to 0 when there is no title bar.
        if (null != topWeatherPresenter) {
            topWeatherPresenter.updateAd();
        }
        if (null != topWeatherPresenter) {
            int titleBarHeight = null != titleBar ? titleBar.getHeight() : 0;
            if (topWeatherPresenter.checkAdInWindow(titleBarHeight)) {
                topWeatherPresenter.changeVideoState(true);
            }
        }

        // With false, this only calls goPlayFullVideo and ignores the result.
        handleVideoPlayback(false);
        // Registered on every resume to mirror the unregister in onPause.
        registerWeatherObserver();
    }

    private void initData() {
        correctPresenter = new WeatherCorrectPresenter();
        currentArea = MJAreaManager.getCurrentArea();
        View view = findViewById(R.id.wc_root_view);
        TopWeatherCallBack topWeatherCallBack = new TopWeatherCallBack(view);
        topWeatherPresenter = new TopWeatherPresenter(topWeatherCallBack);
        // The provider's weather for the area read above; a null result is handled inside
        // showCorrectWeather.
        showCorrectWeather(WeatherProvider.getInstance().getWeather(currentArea));
        loadBottomBanner();
    }

    private void showCorrectWeather(Weather weather) {
        // Missing weather or detail logs an error and leaves the top section unfilled.
        if (null == weather || null == weather.mDetail) {
            MJLogger.e("WeatherCorrectActivity", "open correct fail by weather null");
            return;
        }
        topWeatherPresenter.show(currentArea, weather);
    }

    private void unregisterWeatherObserver() {
        if (null != weatherObserver) {
            AppDelegate.getAppContext().getContentResolver().unregisterContentObserver(weatherObserver);
            MJLogger.d("WeatherCorrectActivity", "unregisterObserver in Main");
        }
    }

    /**
     * 天气更新观察者
     */
    private void registerWeatherObserver() {
        if (null == currentArea) {
            return;
        }
        // The Handler binds to the calling thread's looper, which is the main thread in onResume,
        // so onChange can update views directly.
        weatherObserver = new WeatherObserver(new Handler());
        // Observes the URI for the current city; passing true also reports changes to URIs beneath
        // it.
        AppDelegate.getAppContext().getContentResolver().registerContentObserver(WeatherDataProvider.getWeatherUri(this.getPackageName(), currentArea.cityId), true, weatherObserver);
        MJLogger.d("WeatherCorrectActivity", "registerObserver in Main");
    }

    private class WeatherObserver extends ContentObserver {

        WeatherObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads the weather on each change; unlike showCorrectWeather, it checks only that
            // the weather is not null and does not check mDetail.
            Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
            if (null != weather) {
                topWeatherPresenter.show(currentArea, weather);
            }
        }
    }

    /**
     * Returns true only when a back press was consumed by the video player; any other call returns
     * false.
     */
    private boolean handleVideoPlayback(boolean isBackPress) {
        if (isBackPress) {
            return JCVideoPlayer.backPress();
        }
        JCVideoPlayer.goPlayFullVideo();
        return false;
    }

    private void initNearMoment() {
        // The section exists only in the CN language setting and when the weather detail has
        // country 0.
        ELanguage language = SettingCenter.getInstance().getCurrentLanguage();
        if (ELanguage.CN != language) {
            return;
        }
        // This local shadows the field and re-reads the area, because initView runs before
        // initData assigns currentArea.
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        if (null == weather) {
            return;
        }
        Detail detail = weather.mDetail;
        if (null != detail && detail.country == 0) {
            ViewStub mNearMomentStub = findViewById(R.id.near_moment_stub);
            // A ViewStub can be inflated only once; initView is its sole caller, and that runs
            // once per onCreate.
            View view = mNearMomentStub.inflate();
            ImageView takePhotoView = findViewById(R.id.mTakePhotoView);
            NearMomentScrollView mScrollView = findViewById(R.id.mScrollView);
            nearMomentControl = new NearMomentViewControl(this, view, mScrollView, takePhotoView);
            nearMomentControl.init();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the nearby-moments control, which may have started the activity
        // that returned, e.g. through its photo view.
        if (null != nearMomentControl) {
            nearMomentControl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // If the player consumes back, the method returns without finishing; otherwise it runs the
        // default back handling. Any exception is logged, and finish still runs afterwards.
        try {
            if (handleVideoPlayback(true)) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e("WeatherCorrectActivity", e);
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes only when the nearby-moments section exists.
        if (nearMomentControl != null) {
            nearMomentControl.onConfigurationChanged(newConfig);
        }
    }
}
