/*
 * Shows one swipeable page per forecast day for a city, with a horizontal strip of day tabs kept
 * in step with the pager. onCreate resolves the area and cached weather from the intent, builds
 * the tabs, and hands the day list and the shared page-to-scroll-view map to
 * DailyDetailPagerAdapter before opening the requested page. currentIndex is the selected page.
 * Tab clicks, page selection and configuration changes all restyle the tabs through the same tag
 * lookups and carry the previous page's scroll offset over. The activity also drives the share
 * flow (views captured into one composed image off the main thread), the middle ad with a local
 * fallback, tide briefs, operation events and stay-time statistics.
 */
package com.dradenix.mjweather.dailydetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.index.DailyTideBriefInfo;
import com.dradenix.index.TidePresenter;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.mjweather.dailydetail.event.ConstellationChangeEvent;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日详情页
 */
@Router(path = "weather/dailyDetail")
public class DailyDetailActivity extends MJActivity implements ISwitchFrontAndBack {
    /**
     * The share link is this prefix, then the numeric city id, then the suffix below;
     * buildShareConfig concatenates the three.
     */
    public static final String FORECAST_15DAYS_SHARE_PREFIX_URL = "https://m.weather.example/param/forecast15?internal_id=";
    public static final String FORECAST_15DAYS_SHARE_POSFIX_URL = "&from=weatherapp";
    /**
     * Lets onFirstTideLoaded report the tide display only for the first successful tide load.
     */
    private boolean firstTideLoad = true;
    private Context appContext;

    private HorizontalScrollView titleScrollView;
    private LinearLayout titleLayout;
    private PageChangeListener pageListener;
    DailyDetailPagerAdapter pagerAdapter;
    /**
     * Maps each page index to that page's scroll view and is filled through the adapter that
     * receives this map. It is read to carry scroll offsets between pages and to hide the middle
     * ad on every cached page.
     */
    ArrayMap<Integer, ObservableScrollView> scrollViews = new ArrayMap<>(16);
    /**
     * Stays false until updatePageViews handles the page equal to currentIndex; after that, every
     * page it handles is styled as selected.
     */
    public boolean isFirstOK = false;
    private Weather weather;
    private List<ForecastDay> forecastDays = new ArrayList<>();
    /**
     * Scroll offset taken from the previously settled page and applied to the newly shown one, so
     * swiping keeps the same vertical position.
     */
    private int savedScrollY;
    /**
     * Shared by createDayTabs, isToday and updateTimeZone, with its zone set to the weather
     * detail's zone. Each use sets its time first, so no value carries over between uses.
     */
    private Calendar calendar;
    private String cityName = "";
    private ImageView backgroundImage;
    private Target backgroundTarget;
    /**
     * Lets onWindowFocusChanged scroll the tab strip only on the first gained focus.
     */
    private boolean firstFocus = true;
    private TimeZone timeZone;
    private DailyDetailViewPage viewPager;
    protected MJTitleBar mTitleBar;
    private int screenWidth;
    private TidePresenter tidePresenter;
    /**
     * Start of the current foreground stretch in milliseconds; 0 means that stretch was already
     * reported and timing has not restarted.
     */
    private long enterTime;

    public AreaInfo areaInfo;
    private MJThirdShareManager shareManager;
    private FunctionStat functionStat;
    private ForecastDay currentForecastDay;

    /**
     * Page that was current when the pager last came to rest; compared against currentIndex in
     * onPageScrollStateChanged to detect a real page change.
     */
    private volatile int lastSelectedIndex;
    /**
     * Selected page index; -1 when the intent gave no forecast_index and no today/tomorrow flag
     * matched.
     */
    private int currentIndex;
    /**
     * Set by a tab click and consumed once the pager settles, so the switch is reported as
     * tab-driven ("1") rather than swipe-driven ("2").
     */
    private boolean tabClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_details);
        appContext = this.getApplicationContext();
        screenWidth = DeviceTool.getScreenWidth();
        calendar = Calendar.getInstance();
        mISwitchFrontAndBack = this;
        initView();
        initTitle();
        initShareManager();
        functionStat = FunctionStat.instance();
        functionStat.stayDetail(true);
        enterTime = System.currentTimeMillis();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void initShareManager() {
        shareManager = new MJThirdShareManager(this, null);
    }

    /**
     * initData must run before createDayTabs and before setAdapter, because it fills forecastDays,
     * weather and currentIndex and constructs pagerAdapter.
     */
    private void initView() {
        initTitleBar();
        View titleGroup = findViewById(R.id.fl_scroll_title);
        backgroundImage = findViewById(R.id.iv_bk);
        viewPager = findViewById(R.id.daily_detail_viewpager);
        // Keeps one page on each side alive, so scrollViews normally holds the current page and
        // its neighbours.
        viewPager.setOffscreenPageLimit(1);
        titleLayout = findViewById(R.id.daily_title_layout);
        titleScrollView = findViewById(R.id.daily_title_scroll);
        pageListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageListener);
        initData();
        createDayTabs();
        // Combined height of the title bar and the tab group as measured at this point; it is
        // passed to the adapter along with the starting page.
        int height = mTitleBar.getHeight() + titleGroup.getHeight();
        MJLogger.i("=====", "height " + height);
        pagerAdapter.setActivityInfo(height, currentIndex);
        pagerAdapter.setFirstCreate(true);
        viewPager.setAdapter(pagerAdapter);
        MJLogger.d("DailyDetailActivity", "mCurrentIndex:" + currentIndex);
        // Jumps to the requested page without animation.
        viewPager.setCurrentItem(currentIndex, false);
        Picasso.get().load(MJSceneManager.getInstance().getBlurPath())
                .into(backgroundTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        backgroundImage.setImageBitmap(bitmap);
                        // Once the blurred scene image is shown, the window background is removed
                        // so it is no longer drawn under the image.
                        getWindow().setBackgroundDrawable(null);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Solid dark placeholder shown while the blurred image loads.
                        backgroundImage.setImageDrawable(new ColorDrawable(0xff011834));
                    }
                });
    }

    /**
     * Location areas get the formatted address title with a location icon; other areas show the
     * city name from the weather detail, which stays empty if no weather was found.
     */
    private void initTitle() {
        if (null != areaInfo && areaInfo.isLocation) {
            UIHelper.setTitleBarWithAddressLocationIcon(mTitleBar, UIHelper.formatLocationAddressUseWeatherData());
        } else {
            mTitleBar.setTitleText(cityName);
        }
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.mj_title_bar);
        mTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                // Sharing runs only when Util.canClick allows the tap.
                if (Util.canClick()) {
                    doShare();
                }
            }
        });
    }

    /**
     * Resolves the area in this order: the location area if its cityId matches the city_id extra,
     * else the saved area with that id, else the current area. It then loads the cached weather,
     * copies the forecast days and picks the starting page.
     */
    private void initData() {
        Intent intent = getIntent();
        int cityId = intent.getIntExtra("city_id", -1);
        AreaInfo currAreaInfo = MJAreaManager.getLocationArea();
        if (null != currAreaInfo && currAreaInfo.cityId == cityId) {
            areaInfo = currAreaInfo;
        } else {
            areaInfo = MJAreaManager.getNonLocArea(cityId);
        }
        MJLogger.i("DailyDetailActivity", "initData input area:" + areaInfo);
        if (null == areaInfo) {
            areaInfo = MJAreaManager.getCurrentArea();
            MJLogger.w("DailyDetailActivity", "initData area not valid using currArea:" + areaInfo);
        }
        // -1 when the extra is absent; in that case it is resolved below from the today/tomorrow
        // flags.
        currentIndex = intent.getIntExtra("forecast_index", -1);
        weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather != null && weather.mDetail != null) {
            updateTimeZone();
            cityName = weather.mDetail.mCityName;
            if (weather.mDetail.mForecastDayList != null) {
                forecastDays.addAll(weather.mDetail.mForecastDayList.mForecastDay);
            } else {
                MJLogger.w("DailyDetailActivity", "weather detail data not valid");
            }
            // Without an explicit index, today=1 selects the forecast day that is today and
            // tomorrow=1 the day after it; if both are set, tomorrow wins. For days [yesterday,
            // today, ...], today is index 1 and tomorrow 2. If no day matches today,
            // findTodayIndex gives 0, so tomorrow becomes 1.
            if (currentIndex == -1) {
                int todayIndex = intent.getIntExtra("today", 0);
                int tomorrowIndex = intent.getIntExtra("tomorrow", 0);
                if (todayIndex == 1) {
                    currentIndex = findTodayIndex(forecastDays);
                }
                if (tomorrowIndex == 1) {
                    int todayForecastIndex = findTodayIndex(forecastDays);
                    currentIndex = todayForecastIndex + 1;
                }
            }
            // Starts equal to currentIndex, so the first settle after opening does not count as a
            // page change.
            lastSelectedIndex = currentIndex;
        } else {
            MJLogger.w("DailyDetailActivity", "weather data not valid");
        }
        // The adapter gets forecastDays and scrollViews by reference, so it sees the same list and
        // map this activity reads.
        pagerAdapter = new DailyDetailPagerAdapter(this, forecastDays, scrollViews, weather, titleLayout);
        if (weather != null) {
            // Tide briefs are requested only when weather exists and the current language setting
            // is CN; the callback fills the pages later.
            if ("CN".equals(SettingCenter.getInstance().getCurrentLanguage().name())) {
                tidePresenter = new TidePresenter(new MyTideCallBack(), forecastDays);
                tidePresenter.getBriefTide(weather.mDetail);
            }
        }
        // Reported with the starting index, which can still be -1 here.
        EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_DETAIL_SHOW, String.valueOf(currentIndex));
        requestOperationEvents();
    }

    /**
     * Tab width follows the createDayTabs rule: screen width divided by the day count, capped at
     * six tabs per screen. The target offset (currentIndex - 1) * width leaves the selected tab
     * second from the left. For example, 1080 px and 15 days give 180 px tabs, and index 4 targets
     * 540.
     */
    private void scrollTitleToCurrent() {
        int listSize = forecastDays.size();
        MJLogger.i("DailyDetailActivity", "initTitlePosition listSize:" + listSize);
        if (listSize > 0) {
            int childWidth = screenWidth / (listSize > 6 ? 6 : listSize);
            int scrollPosition = titleScrollView.getScrollY();
            if (scrollPosition != (currentIndex - 1) * childWidth) {
                titleScrollView.smoothScrollTo((currentIndex - 1) * childWidth, 0);
            }
            MJLogger.i("mScrollView init:", currentIndex + ":" + childWidth);
        }
    }

    /**
     * Nothing is shared when buildShareConfig returns null for an out-of-range page.
     */
    private void doShare() {
        ShareContentConfig content = buildShareConfig();
        if (content != null) {
            shareManager.doShare(ShareFromType.DailyDetail, content, true);
        }
    }

    /**
     * Returns null when currentIndex is -1 or past the end of the day list. The description covers
     * the selected day, while the chat titles use today's live condition and today's forecast
     * range, found through getCurrentDayIndex.
     */
    private ShareContentConfig buildShareConfig() {
        if (-1 == currentIndex || currentIndex >= forecastDays.size()) {
            return null;
        }

        currentForecastDay = forecastDays.get(currentIndex);
        String shareTitle = DeviceTool.getStringById(R.string.daily_detail);
        // Fallback city id, used in the link only when the weather detail is missing.
        long cityId = 33;
        if (weather != null && weather.mDetail != null) {
            cityId = weather.mDetail.mCityId;
        }
        String shareUrl = FORECAST_15DAYS_SHARE_PREFIX_URL + cityId + FORECAST_15DAYS_SHARE_POSFIX_URL;
        // The captured image is written to a fixed file name under the app's share directory, so
        // each share reuses the same path.
        String imagePath = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath() + "/picture_weather_daily_detail.png";
        String formatDate = formatDate(pagerAdapter.mFullDateFormat, currentForecastDay.mPredictDate);
        // The description joins city, formatted date, low~high temperature with unit, night
        // condition, wind direction and day wind level.
        String shareDesc = DeviceTool.getStringById(R.string.mojitalk) + cityName + "，" + formatDate + "，" + currentForecastDay.mTemperatureLow +
                "~" + currentForecastDay.mTemperatureHigh + DeviceTool.getStringById(R.string.du) + "，" + currentForecastDay.mConditionNight
                + "，" + currentForecastDay.mWindDirDesc + currentForecastDay.mWindLevelDay + DeviceTool.getStringById(R.string.ji) + "；";

        // The middle ad is hidden before capture so it stays out of the shared image;
        // ShareImageTask.onPostExecute shows it again.
        pagerAdapter.hideMiddleAd();
        ShareImageTask shareImageTask = new ShareImageTask(imagePath);
        // Posting to the title bar's queue starts the task on a later main-thread turn, after this
        // method has returned the config.
        mTitleBar.post(() -> shareImageTask.execute(ThreadType.IO_THREAD));
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(shareTitle, shareDesc);
        String shareCityName = MiniProgramShareHelper.getMiniProgramShareCityName(areaInfo);
        int dayIndex = ForecastDayList.getCurrentDayIndex(weather);
        ForecastDayList.ForecastDay forecastDay = weather.mDetail.mForecastDayList.mForecastDay.get(dayIndex);
        String weChatSessionTitle = shareCityName + " " + weather.mDetail.mCondition.mCondition + " " +
                UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);
        String lowTemp = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, true);
        String highTemp = UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureHigh, true);
        String weChatMomentTitle = shareCityName + " " +
                UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true) + " " +
                getString(R.string.today) + " " + weather.mDetail.mCondition.mCondition + " "
                + lowTemp + "~" + highTemp;
        // The WX_FRIEND channel is sent as a mini program whose path carries the city id, share
        // city name and the selected day's date.
        builder.shareUrl(shareUrl).wxFriendTitle(weChatMomentTitle)
                .miniProgramName(getString(R.string.mini_program_moji))
                .miniProgramPath(getString(R.string.mini_program_share_daily_detail, areaInfo.cityId,
                        shareCityName, formatDate))
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
                .localImagePath(imagePath)
                .wechatFriendNetPath("https://static.weather.example/app_share/20190320_daily_weather.png")
                .wechatFriendLocalImagePath("");
        return builder.build();
    }

    /**
     * Formats with the adapter's full date format, using a fresh default-zone Calendar rather than
     * the shared one.
     */
    private String formatDate(DateFormat dateFormat, long millSecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millSecond);
        Date date = calendar.getTime();
        return dateFormat.format(date);
    }

    @Override
    protected String getPageTag() {
        return "weather_live";
    }

    /**
     * Adds one tab per forecast day to titleLayout. Each tab's view id equals its page index, and
     * its children are tagged text, data, line and interval so later code can find them by tag.
     * Labels come from comparing each day's month/day string with today, yesterday and tomorrow;
     * other days show the weekday. The today or tomorrow tab overrides currentIndex when its
     * intent flag is 1.
     */
    private void createDayTabs() {
        if (null == forecastDays || null == weather || forecastDays.isEmpty()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTime);
        String todayStr = formatMonthDay(calendar);
        // One day is 86,400,000 ms; subtracting and adding it gives yesterday's and tomorrow's
        // strings.
        calendar.setTimeInMillis(currentTime - 24 * 60 * 60 * 1000);
        String yesterdayStr = formatMonthDay(calendar);
        calendar.setTimeInMillis(currentTime + 24 * 60 * 60 * 1000);
        String tomorrowStr = formatMonthDay(calendar);
        int listSize = forecastDays.size();
        if (0 == listSize) {
            return;
        }
        // At most six tabs fill the screen width, and fewer days share it evenly: 1080 px with 4
        // days gives 270 px tabs, with 15 days 180 px.
        int childWidth = DeviceTool.getScreenWidth() / (listSize <= 6 ? listSize : 6);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(childWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Index of the today tab once the loop reaches it; interval labels count days from it.
        int validDayIndex = -1;
        for (int i = 0; i < forecastDays.size(); i++) {
            RelativeLayout dateRelativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams dateRelativeLayoutParams;
            dateRelativeLayout.setLayoutParams(relativeLayoutParams);
            dateRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(30));
            TextView dayTxt = new TextView(this);
            dayTxt.setLayoutParams(dateRelativeLayoutParams);
            dayTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // 0x7fffffff is white at about half alpha, the unselected colour.
            dayTxt.setTextColor(0x7fffffff);
            dayTxt.setGravity(Gravity.CENTER);
            dayTxt.setTag("text");
            dateRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(30));
            dateRelativeLayoutParams.topMargin = DeviceTool.dp2px(20);
            TextView dateTxt = new TextView(this);
            dateTxt.setLayoutParams(dateRelativeLayoutParams);
            dateTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            dateTxt.setTextColor(0x7fffffff);
            dateTxt.setGravity(Gravity.CENTER);
            dateTxt.setTag("data");
            // A four-pixel-high underline as wide as the tab, shown only for the selected tab.
            dateRelativeLayoutParams = new RelativeLayout.LayoutParams(childWidth, 4);
            dateRelativeLayoutParams.topMargin = DeviceTool.dp2px(48);
            ImageView lineImg = new ImageView(this);
            lineImg.setLayoutParams(dateRelativeLayoutParams);
            lineImg.setImageResource(R.color.white);
            lineImg.setScaleType(ImageView.ScaleType.FIT_XY);
            lineImg.setTag("line");
            lineImg.setVisibility(View.INVISIBLE);

            dateRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(18));
            dateRelativeLayoutParams.topMargin = DeviceTool.dp2px(50);
            TextView dayIntervalTxt = new TextView(this);
            dayIntervalTxt.setLayoutParams(dateRelativeLayoutParams);
            dayIntervalTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            dayIntervalTxt.setTextColor(0x7fffffff);
            dayIntervalTxt.setGravity(Gravity.CENTER);
            dayIntervalTxt.setTag("interval");
            dayIntervalTxt.setVisibility(View.GONE);
            // Only tabs after today get a count, and only from three days on: with today at index
            // 1, index 4 reads a 3-day interval and index 3 gets none.
            if (validDayIndex != -1) {
                int dayInterval = i - validDayIndex;
                if (dayInterval >= 3) {
                    dayIntervalTxt.setText(DeviceTool.getStringById(R.string.daily_day_interval, dayInterval));
                }
            }
            calendar.setTimeInMillis(forecastDays.get(i).mPredictDate);
            String curMonthDay = formatMonthDay(calendar);
            dateTxt.setText(curMonthDay);
            if (todayStr.equals(curMonthDay)) {
                dayTxt.setText(getResources().getString(R.string.today));
                Intent intent = getIntent();
                int today = intent.getIntExtra("today", 0);
                if (today == 1) {
                    currentIndex = i;
                }
                // Set after the interval check, so the today tab itself gets no count.
                validDayIndex = i;
            } else if (yesterdayStr.equals(curMonthDay)) {
                dayTxt.setText(getResources().getString(R.string.daily_tab_yesterday));
            } else if (tomorrowStr.equals(curMonthDay)) {
                dayTxt.setText(getResources().getString(R.string.daily_tab_tomorrow));
                Intent intent = getIntent();
                int today = intent.getIntExtra("tomorrow", 0);
                if (today == 1) {
                    currentIndex = i;
                }
            } else {
                dayTxt.setText(getWeekOfDate(forecastDays.get(i).mPredictDate));
            }
            // Initial selected styling: larger white text, with the underline and interval label
            // visible.
            if (currentIndex == i) {
                dateTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                dayTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                dateTxt.setTextColor(Color.WHITE);
                dayTxt.setTextColor(Color.WHITE);
                lineImg.setVisibility(View.VISIBLE);
                dayIntervalTxt.setVisibility(View.VISIBLE);
            }
            dateRelativeLayout.addView(dayTxt);
            dateRelativeLayout.addView(dateTxt);
            dateRelativeLayout.addView(lineImg);
            dateRelativeLayout.addView(dayIntervalTxt);
            dateRelativeLayout.setClickable(true);
            // The id doubles as the page index for click handling.
            dateRelativeLayout.setId(i);
            titleLayout.addView(dateRelativeLayout, i);
            dateRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.canClick()) {
                        return;
                    }
                    // Tapping the tab that is already selected does nothing.
                    if (v.getId() == currentIndex) {
                        return;
                    }
                    RelativeLayout cur = (RelativeLayout) v;
                    TextView dayTxt1 = cur.findViewWithTag("text");
                    ImageView lineImg1 = cur.findViewWithTag("line");
                    TextView dateTxt1 = cur.findViewWithTag("data");
                    TextView dayInterval = cur.findViewWithTag("interval");
                    dayTxt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    dateTxt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    dayTxt1.setTextColor(Color.WHITE);
                    dateTxt1.setTextColor(Color.WHITE);
                    lineImg1.setVisibility(View.VISIBLE);
                    dayInterval.setVisibility(View.VISIBLE);
                    // Every other tab is reset to 13dp half-transparent text with the underline
                    // and interval hidden; onPageSelected then repeats this styling through
                    // updatePageViews.
                    for (int i = 0; i < forecastDays.size(); i++) {
                        RelativeLayout tempLayout = (RelativeLayout) titleLayout.getChildAt(i);
                        if (tempLayout != cur) {
                            TextView dateTxt2 = tempLayout.findViewWithTag("text");
                            ImageView lineImg2 = tempLayout.findViewWithTag("line");
                            TextView dateTxt3 = tempLayout.findViewWithTag("data");
                            TextView dayInterval1 = tempLayout.findViewWithTag("interval");
                            dateTxt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            dateTxt2.setTextColor(0x7fffffff);
                            dateTxt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            dateTxt3.setTextColor(0x7fffffff);
                            lineImg2.setVisibility(View.INVISIBLE);
                            dayInterval1.setVisibility(View.GONE);
                        }
                    }
                    viewPager.setCurrentItem(v.getId(), true);
                    // Set after switching, so the next settle in onPageScrollStateChanged reports
                    // a tab-driven change.
                    tabClicked = true;
                }
            });
        }
        if (listSize > 0) {
            // Same offset as scrollTitleToCurrent: it jumps there first, then requests a smooth
            // scroll to the same point.
            titleScrollView.scrollTo((currentIndex - 1) * childWidth, 0);
            titleScrollView.smoothScrollTo((currentIndex - 1) * childWidth, 0);
            MJLogger.i("mScrollView init:", currentIndex + ":" + childWidth);
        }
    }

    /**
     * Month is zero-padded but the day is not: March 5 gives "03/5" and November 12 gives "11/12".
     * Results are only compared with each other and displayed, so the format only has to stay
     * consistent.
     */
    private String formatMonthDay(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH) + 1;
        String res;
        if (month < 10) {
            res = "0" + month + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            res = month + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        }
        return res;
    }

    /**
     * Returns the first day that isToday accepts, or 0 when none does.
     */
    private int findTodayIndex(List<ForecastDay> forecastDays) {
        for (int i = 0; i < forecastDays.size(); i++) {
            long date = forecastDays.get(i).mPredictDate;
            boolean isToday = isToday(date);
            if (isToday) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares day-of-year in the shared calendar's zone, so it relies on updateTimeZone having
     * set the weather detail's zone.
     */
    private boolean isToday(long dateMillis) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(dateMillis);
        return today == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Uses the zone from the weather detail, else the device default, and applies it to the shared
     * calendar.
     */
    private void updateTimeZone() {
        if (weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        calendar.setTimeZone(timeZone);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first gained focus scrolls the strip, once the views are attached.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            scrollTitleToCurrent();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackToForeground() {
        // Restarts timing only after reportStayTime has cleared it, so repeated calls do not reset
        // a running period.
        if (enterTime == 0) {
            enterTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onForeToBackground() {
        reportStayTime();
    }

    private void reportStayTime() {
        // Sends the elapsed foreground time once and zeroes enterTime so it is not counted twice.
        if (enterTime != 0) {
            long stayTime = System.currentTimeMillis() - enterTime;
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_DETAIL_STAY_TIME, "", stayTime);
            enterTime = 0;
        }
    }

    /**
     * Handled on the main thread because the adapter updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConstellationView(ConstellationChangeEvent event) {
        pagerAdapter.refreshConstellationView();
    }

    /**
     * After a VIP login, the middle ad on the current page is loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        if (pagerAdapter != null) {
            ObservableScrollView scrollView = pagerAdapter.getCurView();
            if (scrollView != null) {
                loadMiddleAd(scrollView);
            }
        }
    }

    /**
     * Recomputes tab and underline widths from the new screen width, using the same six-per-screen
     * rule as at creation.
     */
    private void adjustTitleWidths() {
        int count = titleLayout.getChildCount();
        if (count <= 0) {
            return;
        }
        int itemWidth = DeviceTool.getScreenWidth() / (count <= 6 ? count : 6);
        for (int i = 0; i < count; i++) {
            View child = titleLayout.getChildAt(i);
            if (child == null) {
                continue;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            params.width = itemWidth;
            child.setLayoutParams(params);
            ImageView lineImg = child.findViewWithTag("line");
            if (null != lineImg) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineImg.getLayoutParams();
                layoutParams.width = itemWidth;
                lineImg.setLayoutParams(layoutParams);
            }
        }
        titleLayout.requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustTitleWidths();
        // Re-applies the selected styling and scroll position for currentIndex after the widths
        // change.
        pageListener.updatePageViews(currentIndex);
    }

    private void requestOperationEvents() {
        // Uses the manager's current area, not the area shown on this page; nothing is requested
        // if there is none.
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (null == areaInfo) {
            return;
        }
        OperationEventManager.getInstance().requestEventUpdate(areaInfo, OperationEventPage.P_DAILY_DETAIL.getPageStr(), new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                pagerAdapter.refreshOperationEventState();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Receives tide briefs; a failed load leaves the pages unchanged.
     */
    class MyTideCallBack implements TidePresenter.TideCallBack {
        @Override
        public void loadTideSuccess(List<DailyTideBriefInfo> briefList) {
            pagerAdapter.updateTideView(briefList);
            onFirstTideLoaded();
        }

        @Override
        public void loadTideFailed() {

        }
    }

    /**
     * Reports the tide page only when a brief exists for the selected index.
     */
    private void reportTideShow() {
        if (pagerAdapter != null && pagerAdapter.mDailyTideBriefInfoList != null
                && pagerAdapter.mDailyTideBriefInfoList.size() > currentIndex) {
            EventManager.getInstance().notifEvent(EVENT_TAG.TIDE_PAGE_SHOW);
            EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_DATEPAGE_SHOW);
        }
    }

    private void onFirstTideLoaded() {
        if (firstTideLoad) {
            firstTideLoad = false;
            reportTideShow();
        }
    }

    /**
     * Keeps the tab strip, page scroll offsets and statistics in step with the pager.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {

        }

        /**
         * Styles the tab at position as selected and every other tab as unselected. It also moves
         * the previous page's scroll offset to this page, loads this page's middle ad and records
         * its lunar calendar. Returns the page's scroll view, or null when the adapter has not yet
         * put one in scrollViews.
         */
        @Nullable
        private ObservableScrollView updatePageViews(int position) {
            RelativeLayout cur = (RelativeLayout) titleLayout.getChildAt(position);
            TextView dayTxt = cur.findViewWithTag("text");
            TextView dateTxt = cur.findViewWithTag("data");
            ImageView lineImg = cur.findViewWithTag("line");
            TextView dayInterval = cur.findViewWithTag("interval");
            // lastSelectedIndex still names the page shown before the swipe, because it only
            // changes once the pager settles.
            ObservableScrollView preScro = scrollViews.get(lastSelectedIndex);
            if (preScro != null) {
                savedScrollY = preScro.getScrollY();
            }
            ObservableScrollView currentScro = scrollViews.get(position);
            if (currentScro != null) {
                loadMiddleAd(currentScro);
                recordLunarCalendar(currentScro, position);
                MJLogger.i("DailyDetailActivity", currentScro.getChildAt(0).getHeight() + "-------------");
                // Both calls aim at the same offset, so the new page starts where the old one was.
                currentScro.scrollTo(0, savedScrollY);
                currentScro.smoothScrollTo(0, savedScrollY);
            }
            if (isFirstOK) {
                dayTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                dateTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                dayTxt.setTextColor(Color.WHITE);
                dateTxt.setTextColor(Color.WHITE);
                lineImg.setVisibility(View.VISIBLE);
                dayInterval.setVisibility(View.VISIBLE);

                // The interval label is hidden by alpha when the carried offset exceeds 40dp and
                // is fully shown otherwise.
                if (currentScro != null && savedScrollY > DeviceTool.dp2px(40)) {
                    dayInterval.setAlpha(0.0f);
                } else {
                    dayInterval.setAlpha(1.0f);
                }

            }
            if (position == currentIndex) {
                dayTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                dateTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                dayTxt.setTextColor(Color.WHITE);
                dateTxt.setTextColor(Color.WHITE);
                lineImg.setVisibility(View.VISIBLE);
                dayInterval.setVisibility(View.VISIBLE);
                if (currentScro != null && savedScrollY > DeviceTool.dp2px(40)) {
                    dayInterval.setAlpha(0.0f);
                } else {
                    dayInterval.setAlpha(1.0f);
                }
                isFirstOK = true;
            }
            int screenWidth = DeviceTool.getScreenWidth();
            // Uses one sixth of the screen per tab regardless of the day count, unlike
            // createDayTabs.
            int childWidth = screenWidth / 6;
            // When called from onPageSelected, currentIndex already equals position, so both calls
            // target the same offset.
            titleScrollView.scrollTo((currentIndex - 1) * childWidth, 0);
            titleScrollView.smoothScrollTo((position - 1) * childWidth, 0);
            MJLogger.i("mScrollView change:", position + ":" + childWidth);
            for (int i = 0; i < forecastDays.size(); i++) {
                RelativeLayout tempLayout = (RelativeLayout) titleLayout.getChildAt(i);
                if (tempLayout != cur) {
                    TextView dateTxt2 = tempLayout.findViewWithTag("text");
                    TextView dateTxt3 = tempLayout.findViewWithTag("data");
                    ImageView lineImg2 = tempLayout.findViewWithTag("line");
                    TextView dayInterval1 = tempLayout.findViewWithTag("interval");
                    dateTxt2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    dateTxt2.setTextColor(0x7fffffff);
                    dateTxt3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    dateTxt3.setTextColor(0x7fffffff);
                    lineImg2.setVisibility(View.INVISIBLE);
                    dayInterval1.setVisibility(View.GONE);
                }
            }
            return currentScro;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        @TargetApi(11)
        public void onPageSelected(int position) {
            // currentIndex is updated before updatePageViews, so its selected check and scroll use
            // the new page.
            currentIndex = position;
            if (pagerAdapter != null) {
                pagerAdapter.setCurrentIndex(position);

                ObservableScrollView currentScroll = scrollViews.get(position);
                if (null != currentScroll) {
                    // The flag is set just before each recordZodiac call on the adapter.
                    pagerAdapter.mNeedRecordZodiac = true;
                    pagerAdapter.recordZodiac(currentScroll.findViewById(R.id.zodiac_container));
                }

            }
            updatePageViews(position);
            EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_DETAIL_SHOW, String.valueOf(currentIndex));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            MJLogger.i("DailyDetailActivity", "vige page scroll" + state);
            // 0 is ViewPager.SCROLL_STATE_IDLE; statistics are sent only when the settled page
            // differs from the last settled one.
            if (0 == state) {
                if (lastSelectedIndex != currentIndex) {
                    lastSelectedIndex = currentIndex;
                    reportTideShow();
                    // "1" means a tab click and "2" a swipe.
                    EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_PAGE_CUTOVER_CLICK, tabClicked ? "1" : "2");
                    tabClicked = false;
                }
            }
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indices 0 to 6 into
     * week_array; a Wednesday gives 3. The zone is read from weather.mDetail, so this is only
     * called once weather exists.
     */
    public String getWeekOfDate(long date) {
        String[] weekArray = appContext.getResources().getStringArray(R.array.week_array);

        Calendar cal = Calendar.getInstance(weather.mDetail.getTimeZone());
        cal.setTime(new Date(date));

        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (w < 0) {
            w = 0;
        }

        return weekArray[w];
    }

    /**
     * Captures views on the main thread in onPreExecute, composes and saves the share image on an
     * IO thread, then tells the share manager the image is ready.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        Bitmap headerBitmap;
        Bitmap listBitmap;
        List<ShareImageManager.BitmapCompose> extraBitmaps;
        String localImagePath;

        public ShareImageTask(String localImagePath) {
            super(ThreadPriority.REAL_TIME);
            this.localImagePath = localImagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title bar buttons are hidden only for the capture; the finally block restores
            // them even if a capture throws.
            mTitleBar.hideRightLayout();
            mTitleBar.hideBackView();
            try {
                headerBitmap = pagerAdapter.captureView(mTitleBar);
                listBitmap = pagerAdapter.captureView(titleScrollView);
                extraBitmaps = pagerAdapter.getShareBitmap();
            } catch (Throwable e) {
                MJLogger.e("DailyDetailActivity", e);
            } finally {
                mTitleBar.showRightLayout();
                mTitleBar.showBackView();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<ShareImageManager.BitmapCompose> bitmapComposes = new ArrayList<>();
            if (headerBitmap != null && !headerBitmap.isRecycled()) {
                // The header offset is minus half the status bar height when
                // DeviceTool.isSDKHigh4_4() is true, otherwise plus a quarter of it: with a 96 px
                // status bar, -48 or 24.
                bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(headerBitmap, DeviceTool.isSDKHigh4_4() ? -(DeviceTool.getStatusHeight() >> 1) : (DeviceTool.getStatusHeight() >> 2), 0));
            }
            if (listBitmap != null && !listBitmap.isRecycled()) {
                bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(listBitmap));
            }
            // Extra bitmaps from the adapter follow the header and tab strip in list order.
            if (extraBitmaps != null && !extraBitmaps.isEmpty()) {
                bitmapComposes.addAll(extraBitmaps);
            }
            Bitmap bitmap = ShareImageManager.composeBitmap(bitmapComposes);
            // Pairs the composed image with the blurred scene path and the target file path.
            ShareImageControl imageControl = new ShareImageControl(bitmap, MJSceneManager.getInstance().getBlurPath(), false, localImagePath);
            ShareImageManager.addQR2Share(DailyDetailActivity.this, imageControl);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (shareManager != null) {
                // Signals the share manager that the image is prepared, then restores the title
                // bar buttons and the middle ad.
                shareManager.prepareSuccess(true);
            }
            mTitleBar.showRightLayout();
            mTitleBar.showBackView();

            pagerAdapter.showMiddleAd();
        }
    }

    /**
     * 记录农历日历日期展示
     */
    private void recordLunarCalendar(ObservableScrollView currentScro, int pageIndex) {
        // needRecord is set before each call so the adapter records this page's lunar calendar.
        LinearLayout layout = currentScro.findViewById(R.id.daily_detail_lunar_calendar_lay);
        pagerAdapter.needRecord = true;
        pagerAdapter.recordCalendar(layout, pageIndex);
    }

    /**
     * Loads the page's middle ad if the page has one. When the ad disappears with a network or
     * show error, a cached fallback ad for the same position is loaded for this area. A close
     * click hides the middle ad on every page in scrollViews. The adapter records each ad once it
     * becomes visible.
     */
    private void loadMiddleAd(final ObservableScrollView currentScro) {

        final DailyDetailMiddleAdView mCavDetailMiddleAd = currentScro.findViewById(R.id.cav_detail_middle_ad);
        if (mCavDetailMiddleAd != null) {
            mCavDetailMiddleAd.loadPositionData(new AbsCommonViewVisibleListenerImpl(mCavDetailMiddleAd) {
                @Override
                public void onAdCommonViewVisible() {
                    if (pagerAdapter != null && mCavDetailMiddleAd != null) {
                        pagerAdapter.recordAd(mCavDetailMiddleAd);
                    }
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {

                    // Network and show errors trigger the fallback; a close click takes the else
                    // branch below.
                    if (mojiAdGoneType != null && (mojiAdGoneType == MojiAdGoneType.GONE_WITH_NET_ERROR || mojiAdGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR)) {
                        MJLogger.v("adcache", "   每日详情广告 更新 展示失败 检查打点 ");
                        LocalAdHolder localAdHolder = new LocalAdHolder(areaInfo);
                        AdCommon adCommon = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS);
                        if (adCommon != null) {
                            MJLogger.v("adcache", "   每日详情广告展示打底广告    ");
                            mCavDetailMiddleAd.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(mCavDetailMiddleAd) {
                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("adcache", "   每日详情广告展示打底广告   成功  ");
                                    if (pagerAdapter != null) {
                                        if (mCavDetailMiddleAd != null) {
                                            pagerAdapter.recordAd(mCavDetailMiddleAd);
                                        }
                                    }
                                }

                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                                    MJLogger.v("adcache", "   每日详情广告展示打底广告   失败  ");
                                    if (mojiAdGoneType != null && mojiAdGoneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
                                        // Closing the fallback ad hides the ad on all cached pages
                                        // too, the same as closing the first ad.
                                        if (scrollViews.size() > 0) {
                                            for (int i = 0; i < scrollViews.size(); i++) {
                                                ObservableScrollView valueAt = scrollViews.valueAt(i);
                                                View ad = valueAt.findViewById(R.id.cav_detail_middle_ad);
                                                if (ad != null) {
                                                    if (ad.getVisibility() == View.VISIBLE) {
                                                        ad.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }, adCommon.sessionId);
                        }
                    } else if (mojiAdGoneType != null && mojiAdGoneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
                        if (scrollViews.size() > 0) {
                            for (int i = 0; i < scrollViews.size(); i++) {
                                ObservableScrollView valueAt = scrollViews.valueAt(i);
                                View ad = valueAt.findViewById(R.id.cav_detail_middle_ad);
                                if (ad != null) {
                                    if (ad.getVisibility() == View.VISIBLE) {
                                        ad.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes to the video player first, and the activity only closes when the player did
        // not consume it. Exceptions are logged instead of thrown.
        try {
            if (!handleVideoBack(true)) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            MJLogger.e("DailyDetailActivity", e);
        }
    }

    /**
     * 回退处理视频，回退键、onResume时都需要回调
     *
     * @param isFromBackPressed 是不是从onbackPressed过来的
     */
    private boolean handleVideoBack(boolean isFromBackPressed) {
        // From a back press, returns whether the player handled it. From onResume, calls
        // goPlayFullVideo and returns false.
        boolean backReport;
        if (isFromBackPressed) {
            backReport = JCVideoPlayer.backPress();
        } else {
            backReport = false;
            JCVideoPlayer.goPlayFullVideo();
        }
        return backReport;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the adapter's current crystal ad, then releases every video player.
        if (pagerAdapter != null) {
            pagerAdapter.currentCrystalAdControl(false);
        }

        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the crystal ad, then calls goPlayFullVideo through handleVideoBack(false).
        if (pagerAdapter != null) {
            pagerAdapter.currentCrystalAdControl(true);
        }
        handleVideoBack(false);
    }
}
