/*
 * Builds and caches one vertically scrolling page per forecast day for a ViewPager, and records
 * exposure statistics for the content on those pages. instantiateItem reuses pages from the
 * caller's scrollViews map and otherwise calls createNewItem, which fills the page through several
 * controls: weather details, car number, red leaves and sun times, plus moon phase, calendar,
 * zodiac cards and tide when the language is Chinese. It also wires the middle ad and a scroll
 * listener. setPrimaryItem tracks the current page and index, stops video on the old page's ad and
 * may start it on the new one, and refreshes zodiac visibility and tide. When a scroll ends, ad,
 * calendar and zodiac exposure are reported and every other cached page jumps to the same offset.
 * The on-screen checks compare against activityHeight, which stays 0 until setActivityInfo is
 * called, and the share captures read views that setPrimaryItem stores from the current page.
 */
package com.dradenix.mjweather.dailydetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.http.zodiac.ZodiacDayRequest;
import com.dradenix.http.zodiac.ZodiacListResp;
import com.dradenix.index.DailyTideBriefInfo;
import com.dradenix.index.TideTrendControl;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.DailyDetailMiddleAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjstargaze.presenter.MoonPhaseControl;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.mjweather.dailydetail.entity.ConstellationEntity;
import com.dradenix.mjweather.dailydetail.presenter.CalendarAndConstellationPresenter;
import com.dradenix.mjweather.dailydetail.presenter.CalendarControl;
import com.dradenix.mjweather.dailydetail.presenter.CarNumberControl;
import com.dradenix.mjweather.dailydetail.presenter.DetailWeatherControl;
import com.dradenix.mjweather.dailydetail.presenter.RedLeavesControl;
import com.dradenix.mjweather.dailydetail.presenter.SunSunriseControl;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DailyDetailPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.zodiac.entrance.ZodiacListControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class DailyDetailPagerAdapter extends PagerAdapter {

    /**
     * Created in initTimeZone with the yyyy-MM-dd pattern and the device's default locale.
     */
    public SimpleDateFormat mFullDateFormat;
    /**
     * Position of the primary page, set by setActivityInfo, setCurrentIndex and setPrimaryItem.
     * createNewItem loads the middle ad only for the page at this position, and updatePrimaryTide
     * draws tide data for this position.
     */
    private int currentIndex;
    /**
     * The primary page; stays null until the first setPrimaryItem call, and controlVideoAd and
     * updateZodiacVisibility do nothing while it is null.
     */
    private ObservableScrollView currentView;
    private LayoutInflater inflater;
    /**
     * Page cache keyed by pager position, supplied by the caller. destroyItem only detaches a
     * page, so entries stay here, get reused by instantiateItem and are scroll-synced in
     * onScrollEnd.
     */
    private ArrayMap<Integer, ObservableScrollView> scrollViews;
    private List<ForecastDayList.ForecastDay> forecastDays;
    private TimeZone timeZone;
    /**
     * Reference height for the on-screen checks: an element counts as shown only when its top is
     * above the screen height and below activityHeight minus its own height.
     */
    private int activityHeight;
    /**
     * Visibility saved by hideMiddleAd and restored by showMiddleAd; its default 0 equals
     * View.VISIBLE, so a restore without an earlier hide makes the ad visible.
     */
    private int adVisibility;
    /**
     * Both this and tideLayout are read from the current page in setPrimaryItem and are the
     * sources of the share captures; hideMiddleAd and showMiddleAd also search within topView.
     */
    private View topView;
    private View tideLayout;
    private Weather weather;
    /**
     * Ad visible callbacks record an exposure only while this is true; setFirstCreate switches it.
     */
    boolean firstCreate = true;
    /**
     * Tide summaries indexed by the same position as forecastDays; replaced as a whole by
     * updateTideView.
     */
    public List<DailyTideBriefInfo> mDailyTideBriefInfoList = new ArrayList<>();
    private Context context;
    /**
     * One red leaves control per built page, keyed by position, so refreshOperationEventState can
     * push a new event to every page already created.
     */
    private ArrayMap<Integer, RedLeavesControl> redLeavesControls = new ArrayMap<>();
    /**
     * Marks which of the 12 zodiac cards have been reported since the last reset. recordZodiacHori
     * sets and clears entries, and setPrimaryItem clears the whole array on each call.
     */
    private SparseBooleanArray recordedZodiacPositions =new SparseBooleanArray();
    private int screenWidth ;
    /**
     * Gate that lets recordCalendar report the almanac once each time it comes into range; it is
     * set back to true when the calendar leaves the range.
     */
    public boolean needRecord = true;
    /**
     * Same gate for the vertical zodiac report in recordZodiac; it is reset when the zodiac
     * container no longer fits on screen.
     */
    public boolean mNeedRecordZodiac = true;
    private LinearLayout indicatorLayout;
    private OperationEvent zodiacEvent;
    private OperationEvent redLeavesEvent;
    ZodiacListControl zodiacListControl;
    /**
     * Fixed at construction from the language setting; createNewItem uses it for the Chinese-only
     * sections, while updatePrimaryTide reads the language again on each call.
     */
    private boolean isChinese ;

    /**
     * Reads language and screen width and creates the zodiac list control bound to the activity
     * lifecycle. It then resolves the time zone and looks up the red leaves and zodiac operation
     * events for the current city. With no current area both events stay null, so red leaves are
     * built with null and the zodiac container stays hidden in updateZodiacVisibility.
     */
    public DailyDetailPagerAdapter(FragmentActivity context, List<ForecastDayList.ForecastDay> forecasts,
                                   ArrayMap<Integer, ObservableScrollView> scrollViews, Weather weather, LinearLayout indicatorLayout) {
        super();
        isChinese="CN".equals(SettingCenter.getInstance().getCurrentLanguage().name());
        screenWidth = DeviceTool.getScreenWidth();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.forecastDays = forecasts;
        this.scrollViews = scrollViews;
        zodiacListControl = new ZodiacListControl(context);
        zodiacListControl.setLifecycle(context.getLifecycle());
        this.weather = weather;
        this.indicatorLayout = indicatorLayout;
        // weather must already be assigned here because initTimeZone reads the city's zone from
        // its detail.
        initTimeZone();
        AreaInfo currentLocalArea = MJAreaManager.getCurrentArea();
        if(currentLocalArea!=null){
            OperationEventPosition position = new OperationEventPosition(currentLocalArea.cityId, OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_RED_LEAVES);
            redLeavesEvent = OperationEventManager.getInstance().getEventByPosition(position);
            position = new OperationEventPosition(currentLocalArea.cityId, OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_ZODIAC);
            zodiacEvent = OperationEventManager.getInstance().getEventByPosition(position);
        }


    }

    /**
     * Plays the ad video only when the page is the current one and the ad's top lies strictly
     * between activityHeight minus the ad height and the screen height. Otherwise it stops the
     * video. Example: activityHeight 2000, ad height 300 and screen height 2200 mean a top of 1800
     * plays and a top of 1600 stops.
     */
    private void controlVideoAd(boolean currentIndex, ObservableScrollView view) {
        if (view != null) {
            final DailyDetailMiddleAdView adView = view.findViewById(R.id.cav_detail_middle_ad);
            if (adView != null) {
                // Copied into locals so the posted lambda sees the values as they were when the
                // check was requested.
                final int activityHeight = this.activityHeight;
                final boolean isCurrent = currentIndex;
                int height = adView.getHeight();
                // A visible ad with height 0 has not been laid out yet, so the measurement is
                // repeated in a runnable posted to the view, after the current message, when the
                // height can be non-zero.
                if (adView.getVisibility() == View.VISIBLE && height == 0) {
                    adView.post(() -> {
                        int height1 = adView.getHeight();
                        int[] location1 = new int[2];
                        adView.getLocationOnScreen(location1);
                        if (isCurrent && location1[1] < DeviceTool.getScreenHeight() && location1[1] > (activityHeight - height1) && adView.getVisibility() == View.VISIBLE) {
                            adView.videoAdControl(true);
                        } else {
                            adView.videoAdControl(false);
                        }
                    });
                } else {
                    int[] location = new int[2];
                    adView.getLocationOnScreen(location);
                    if (isCurrent && location[1] < DeviceTool.getScreenHeight() && location[1] > (activityHeight - height) && adView.getVisibility() == View.VISIBLE) {
                        adView.videoAdControl(true);
                    } else {
                        adView.videoAdControl(false);
                    }
                }

            }
        }

    }

    /**
     * Applies the play or stop decision to the current page; does nothing before the first
     * setPrimaryItem.
     */
    public void currentCrystalAdControl(boolean isCurrent) {
        controlVideoAd(isCurrent, currentView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; it remains in scrollViews and is added again by instantiateItem.
        container.removeView((ObservableScrollView) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return forecastDays.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged; instantiateItem then takes the same cached views back from
        // scrollViews.
        return POSITION_NONE;
    }

    public ObservableScrollView getCurView() {
        return this.currentView;
    }

    /**
     * Two captures from the current page, the top detail area and then the tide area, the second
     * passed with a 10dp value; either capture is null when its view has zero width or height.
     */
    public List<ShareImageManager.BitmapCompose> getShareBitmap() {
        List<ShareImageManager.BitmapCompose> bitmapList = new ArrayList<>();
        bitmapList.add(ShareImageManager.BitmapCompose.getInstance(getShareBitmap(1)));
        bitmapList.add(ShareImageManager.BitmapCompose.getInstance(getShareBitmap(3),DeviceTool.dp2px(10),0));
        return bitmapList;
    }

    @Nullable
    Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return returnedBitmap;
        }
        returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Pages are built lazily on first request and cached by position, so each day's content
        // and network loads happen once per cache entry.
        ObservableScrollView sv = scrollViews.get(position);
        if (sv == null) {
            sv = createNewItem(position);
            scrollViews.put(position, sv);
        }

        container.addView(sv);
        return sv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough.
        return view == object;
    }

    /**
     * Saves the ad's visibility before forcing it gone, so a following showMiddleAd restores the
     * earlier state rather than forcing VISIBLE. topView must have been set by setPrimaryItem.
     */
    void hideMiddleAd() {
        final DailyDetailMiddleAdView adView = topView.findViewById(R.id.cav_detail_middle_ad);
        if (adView != null) {
            this.adVisibility = adView.getVisibility();
            adView.setVisibility(View.GONE);
        }
    }

    void showMiddleAd() {
        final DailyDetailMiddleAdView adView = topView.findViewById(R.id.cav_detail_middle_ad);
        if (adView != null) {
            adView.setVisibility(adVisibility);
        }
    }

    /**
     * Reports an ad show when its top is in the same range used by controlVideoAd, without the
     * current-page condition; out of range it reports not shown and also stops the video. A
     * visible but unmeasured ad is checked again in a posted runnable.
     */
    public void recordAd(DailyDetailMiddleAdView adView) {
        final int activityHeight = this.activityHeight;
        if (adView != null) {
            int height = adView.getHeight();
            if (adView.getVisibility() == View.VISIBLE && height == 0) {
                adView.post(() -> {
                    int height1 = adView.getHeight();
                    int[] location1 = new int[2];
                    adView.getLocationOnScreen(location1);
                    if (location1[1] < DeviceTool.getScreenHeight() && location1[1] > (activityHeight - height1) && adView.getVisibility() == View.VISIBLE) {
                        adView.recordShow(true, true);
                    } else {
                        adView.recordShow(false, true);
                        adView.videoAdControl(false);
                    }
                });
            } else {
                int[] location = new int[2];
                adView.getLocationOnScreen(location);
                if (location[1] < DeviceTool.getScreenHeight() && location[1] > (activityHeight - height) && adView.getVisibility() == View.VISIBLE) {
                    adView.recordShow(true, true);

                } else {
                    adView.recordShow(false, true);
                    adView.videoAdControl(false);
                }
            }
        }
    }

    /**
     * Reports the almanac show event with the page position once per entry into range. A zero
     * height drops the lower limit to 0, so any top between 0 and the screen height counts.
     * Example: activityHeight 1800 and height 400 need a top above 1400 and below the screen
     * height.
     */
    public void recordCalendar(LinearLayout lunar, int position) {
        int[] location = new int[2];
        int activityHeight = this.activityHeight;
        if (lunar != null) {
            lunar.getLocationOnScreen(location);
            int height = lunar.getHeight();
            int calendarTopLimit = height == 0 ? 0 : activityHeight - height;
            if (location[1] < DeviceTool.getScreenHeight() && location[1] > calendarTopLimit && lunar.getVisibility() == View.VISIBLE) {
                if (needRecord) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_PAGE_ALMANAC_SHOW, String.valueOf(position));
                    needRecord = false;
                }
            } else {
                needRecord = true;
            }
        }

    }

    /**
     * After a 500 ms delay, and only when the whole container's bottom is within the screen
     * height, reports one zodiac card. That card is the first fully visible card, or, when none is
     * fully visible, the first partly visible card whose left edge is right of x = 0.
     */
    public void recordZodiac(View zodiac){
        if (zodiac != null && zodiac.getVisibility() == View.VISIBLE) {
            zodiac.postDelayed(()->{
                int[] location = new int[2];
                zodiac.getLocationOnScreen(location);
                int heightLimit = location[1] + zodiac.getHeight();
                if(heightLimit <= DeviceTool.getScreenHeight()){
                    if(mNeedRecordZodiac){
                        RecyclerView recyclerView=zodiac.findViewById(R.id.mRecyclerView);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        // -1 means no card is fully visible, so the first partly visible card is
                        // examined instead.
                        if(firstCompletelyVisibleItemPosition==-1){
                            int[] location1 = new int[2];
                            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                            View relativeLayout =layoutManager.findViewByPosition(firstItemPosition);
                            if(relativeLayout==null){
                                // Leaving here skips clearing mNeedRecordZodiac, so the next check
                                // may report again.
                                return;
                            }
                            relativeLayout.getLocationOnScreen(location1);
                            if(location1[0]>0){
                                recordedZodiacPositions.put(firstItemPosition,true);
                                EventManager.getInstance().notifEvent(EVENT_TAG2.FORCAST_PAGE_CONSTELLATION_SHOW, String.valueOf(firstItemPosition));
                            }
                        }else if(firstCompletelyVisibleItemPosition>=0&&firstCompletelyVisibleItemPosition<12){
                            recordedZodiacPositions.put(firstCompletelyVisibleItemPosition,true);
                            EventManager.getInstance().notifEvent(EVENT_TAG2.FORCAST_PAGE_CONSTELLATION_SHOW, String.valueOf(firstCompletelyVisibleItemPosition));
                        }
                        // Cleared after one attempt so later scroll ends with the container still
                        // on screen send nothing more.
                        mNeedRecordZodiac=false;
                    }

                }else{
                    mNeedRecordZodiac = true;
                }
            },500);
        }
    }
    /**
     * Called when the horizontal card list stops scrolling. After 200 ms, and only if the
     * container fits on screen, reports the first visible card unless it is already marked. It
     * then unmarks every card outside the visible range so those cards are reported again when
     * they scroll back in.
     */
    public void recordZodiacHori(View zodiac){
        zodiac.postDelayed(()->{
            int[] location = new int[2];
            zodiac.getLocationOnScreen(location);
            int height = location[1] + zodiac.getHeight();
            if(height<=DeviceTool.getScreenHeight()){
                RecyclerView recyclerView=zodiac.findViewById(R.id.mRecyclerView);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if(firstCompletelyVisibleItemPosition==-1){
                    int[] location1 = new int[2];
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    View view2 = layoutManager.findViewByPosition(firstItemPosition);
                    view2.getLocationOnScreen(location1);
                    // A partly visible first card whose left edge is off screen is treated as not
                    // shown and is not reported.
                    if (location1[0] < 0) {
                        firstItemPosition=-1;
                    }
                    firstCompletelyVisibleItemPosition=firstItemPosition;
                }else {
                    // Positions outside 0 to 11 are dropped, as in recordZodiac.
                    if (firstCompletelyVisibleItemPosition < 0 || firstCompletelyVisibleItemPosition >= 12) {
                        firstCompletelyVisibleItemPosition = -1;
                    }
                }
                if(firstCompletelyVisibleItemPosition!=-1&&!recordedZodiacPositions.get(firstCompletelyVisibleItemPosition)){
                    EventManager.getInstance().notifEvent(EVENT_TAG2.FORCAST_PAGE_CONSTELLATION_SHOW, String.valueOf(firstCompletelyVisibleItemPosition));
                    recordedZodiacPositions.put(firstCompletelyVisibleItemPosition,true);
                }
                int firstItemPosition=layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition=layoutManager.findLastVisibleItemPosition();
                // The range is capped at the twelfth card, index 11.
                lastItemPosition=Math.min(lastItemPosition,11);
                int[] location1 = new int[2];
                layoutManager.findViewByPosition(lastItemPosition).getLocationOnScreen(location1);

                MJLogger.d("DailyDetailPagerAdapter", "recordZodiacHori: last " + location1[0] + " sw=" + screenWidth);
                // A last card starting at or beyond the right screen edge is not actually visible,
                // so the range ends one card earlier. Example: visible 3 to 6 with card 6 at x >=
                // screenWidth gives 3 to 5, and cards 0 to 2 and 6 to 11 are unmarked.
                if (location1[0] >= screenWidth) {
                    lastItemPosition--;
                }
                MJLogger.d("DailyDetailPagerAdapter", "recordZodiacHori: range " + firstItemPosition + "----" + lastItemPosition);
                // An empty range, for example when the trimmed last position falls below the
                // first, leaves every mark unchanged.
                if(firstItemPosition<=lastItemPosition) {
                    for (int i = 0; i <= 11; i++) {
                        if (i > lastItemPosition || i < firstItemPosition) {
                            recordedZodiacPositions.put(i, false);
                        }
                    }
                }
            }
        },200);
    }

    /**
     * Inflates the page and fills its sections in a fixed order, each control writing into the
     * same scroll view. A position past the end of forecastDays returns the page with no content,
     * listener or ad.
     */
    public ObservableScrollView createNewItem(int loopPosition) {
        int realPosition = loopPosition;
        final ForecastDayList.ForecastDay day;

        ObservableScrollView sv = (ObservableScrollView) inflater.inflate(R.layout.layout_daily_detail_singles, null)
                .findViewById(R.id.osv_root);
        if (sv == null) {
            return null;
        }
        // Focus setup has to happen before content is added, so touches on any part of the page
        // route focus to the scroll view.
        setupScrollFocus(sv);
        if (realPosition < forecastDays.size()) {
            day = forecastDays.get(realPosition);
        } else {
            day = null;
        }
        if (day == null) {
            return sv;
        }
        // 详情层-基础气象详情
        DetailWeatherControl weatherControl = new DetailWeatherControl();
        weatherControl.getDetailWeather(day, sv);
        // 限行
        CarNumberControl numberControl = new CarNumberControl();
        numberControl.createCarNumberView(day, sv);

        //红叶花季
        RedLeavesControl leavesControl = new RedLeavesControl();
        // Built with the event known now; the control is kept so a later
        // refreshOperationEventState can update this page.
        leavesControl.createRedLeavesView(redLeavesEvent, sv);
        redLeavesControls.put(realPosition,leavesControl);
        //月相
        if(isChinese){
            MoonPhaseControl moonPhaseControl=new MoonPhaseControl();
            moonPhaseControl.createMoonPhaseView(weather, day,sv);
        }

        // 星座日出
        SunSunriseControl constellation = new SunSunriseControl();
        constellation.createSunView(sv, day, timeZone);
        if (isChinese) {
            // 中国定制化内容（日历，潮汐）
            loadCalendarAndConstellation(sv, realPosition, day);
            loadZodiac(sv, day);
            // Tide is drawn here only if the tide list already covers this position; otherwise
            // updatePrimaryTide draws it once the page becomes the primary page.
            if (mDailyTideBriefInfoList != null && !mDailyTideBriefInfoList.isEmpty() && mDailyTideBriefInfoList.size() > realPosition) {
                new TideTrendControl().createTideTrendView(mDailyTideBriefInfoList.get(realPosition), forecastDays.get(realPosition), weather, sv);
            }
        }
        //广告控制
        final ObservableScrollView view = sv;
        view.getView();
        final DailyDetailMiddleAdView adView = sv.findViewById(R.id.cav_detail_middle_ad);
        // Only the page at currentIndex requests ad data here. A visible callback records the
        // exposure, and a failed load may fall back to a locally held ad.
        if (loopPosition == currentIndex && adView != null) {
            adView.loadPositionData(new AbsCommonViewVisibleListenerImpl(adView) {
                @Override
                public void onAdCommonViewVisible() {
                    //正式启动加载后逻辑
                    if (firstCreate) {
                        recordAd(adView);
                    }
                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {

                    if (goneType != null) {
                        // Only a network error or a display error triggers the fallback to the
                        // locally held ad for the daily detail position; other gone types leave
                        // the ad hidden.
                        if (goneType == MojiAdGoneType.GONE_WITH_NET_ERROR || goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR) {
                            MJLogger.v("zdxcache", "   每日详情广告 初始化 展示失败 检查打底");
                            LocalAdHolder localAdHolder = new LocalAdHolder(MJAreaManager.getCurrentArea());
                            AdCommon adCommon = localAdHolder.getLocalAdHolder(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS);
                            if (adCommon != null) {
                                MJLogger.v("zdxcache", "   每日详情广告展示打底广告    ");
                                adView.loadAd(adCommon, new AbsCommonViewVisibleListenerImpl(adView) {
                                    @Override
                                    public void onAdCommonViewVisible() {
                                        MJLogger.v("zdxcache", "   每日详情广告展示打底广告   成功  ");
                                        if (firstCreate) {
                                            recordAd(adView);
                                        }
                                    }

                                    @Override
                                    public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                        MJLogger.v("zdxcache", "   每日详情广告展示打底广告   失败  ");
                                    }
                                }, adCommon.sessionId);
                            }
                        }

                    }
                }
            });
        }
        final LinearLayout lunar = sv.findViewById(R.id.daily_detail_lunar_calendar_lay);
        // The indicator child at the same index holds the view tagged "interval" that the scroll
        // callbacks fade; indicatorLayout needs a child for every position.
        RelativeLayout indicatorItem = (RelativeLayout) this.indicatorLayout.getChildAt(loopPosition);
        final TextView uc = indicatorItem.findViewWithTag("interval");
        sv.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            // Set by every scroll and cleared after a bottom report, so reaching the bottom is
            // reported once per scroll, not on each bottom callback.
            private boolean atBottom;

            @Override
            public void onBottom() {
                //UC 运营位展示统计
                if(atBottom){

                    AreaInfo currentArea = MJAreaManager.getCurrentArea();
                    OperationEvent operationEvent = null;
                    if(currentArea!=null){
                        OperationEventPosition position = new OperationEventPosition(currentArea.cityId, OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_UC);
                        operationEvent = OperationEventManager.getInstance().getEventByPosition(position);
                    }
                    if(operationEvent!=null){
                        // The stored constellation id is reported plus one; -1 means nothing is
                        // stored and no event is sent.
                        int constellationID = new DailyDetailPrefer().getConstellationID();
                        if(-1!=constellationID){
                            EventManager.getInstance().notifEvent(EVENT_TAG.FORCAST_PAGE_CONSTELLATION_DETAILS_UCBOTTON_SHOW,String.valueOf(constellationID+1));
                        }
                    }
                    atBottom =false;
                    MJLogger.i("DailyDetailPagerAdapter", "Scrolling onBottom");
                }
            }


            @Override
            public void onScroll(int y) {
                atBottom = true;
                // Between 5 px and 40 dp the alpha falls linearly as (h - y) / h. Example: with h
                // = 120 px, y = 60 gives 0.5. A y of exactly 5 or exactly h leaves the alpha
                // unchanged.
                int h = DeviceTool.dp2px(40);
                if (y < 5) {
                    uc.setAlpha(1);
                } else {
                    if (y > 5 && y < h) {
                        uc.setAlpha((h - ((float) y)) / h);
                    } else if (y > h) {
                        uc.setAlpha(0);
                    }
                }
            }

            @Override
            public void onScrollEnd(int y) {
                // At the end of a scroll the alpha is snapped only at the extremes, and then ad,
                // calendar and zodiac exposure are checked for this page.
                int h = DeviceTool.dp2px(40);
                if (y < 5) {
                    uc.setAlpha(1);
                } else if (y > h) {
                    uc.setAlpha(0);
                }
                recordAd(adView);
                recordCalendar(lunar, loopPosition);
                View zodiac = view.findViewById(R.id.zodiac_container);
                recordZodiac(zodiac);
                // Syncs every other cached page to this offset so switching days keeps the same
                // scroll depth. The loop walks the cached entries by index, whatever their keys.
                if (scrollViews != null) {
                    int count = scrollViews.size();
                    for (int i = 0; i < count; i++) {
                        if (scrollViews.keyAt(i) == loopPosition) {
                            continue;
                        }
                        ObservableScrollView sv = scrollViews.valueAt(i);
                        if (sv != null) {
                            sv.scrollTo(0, y);
                            sv.smoothScrollTo(0, y);
                        }
                    }

                }
            }

            @Override
            public void onTop() {
                uc.setAlpha(1);
            }
        });

        return sv;
    }

    /**
     * With FOCUS_BEFORE_DESCENDANTS the scroll view takes focus ahead of its children, and each
     * touch requests focus from touch. Returning false lets the touch continue to normal scrolling
     * and click handling.
     */
    private void setupScrollFocus(ScrollView scrollView) {
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    /**
     * Uses the city's zone from the weather detail so sun times match the location, and falls back
     * to the device default when weather or its detail is missing.
     */
    private void initTimeZone() {

        if (weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        mFullDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Uses the day's predicted date, the current city id (-1 with no area) and the stored
     * constellation id, empty when nothing parses. The request is made only when the device is
     * connected. On success it draws the calendar, reports the almanac if this page is current and
     * sets the source line. A failure is ignored and the page keeps its inflated calendar layout.
     */
    private void loadCalendarAndConstellation(final ObservableScrollView sv, final int position, final ForecastDayList.ForecastDay day) {

        long time = day.mPredictDate;

        AreaInfo current = MJAreaManager.getCurrentArea();
        String cityId = String.valueOf(current != null ? current.cityId : -1);
        String json = new DailyDetailPrefer().getConstellation();
        Gson gson1 = new Gson();
        ConstellationEntity type = gson1.fromJson(json, ConstellationEntity.class);
        String constellationId = type == null ? "" : String.valueOf(type.id);
        final LinearLayout lunar = sv.findViewById(R.id.daily_detail_lunar_calendar_lay);
        if (DeviceTool.isConnected()) {
            new CalendarAndConstellationPresenter(new CalendarAndConstellationPresenter.CalendarConstellAtionCallBack() {
                @Override
                public void loadCalendarAndConstellSuccess(DailyDetailEntity entity) {
                    if (entity != null) {
                        if (entity.calendar != null) {
                            new CalendarControl().createCalendaView(sv, entity.calendar);
                            // A page built off screen must not report the almanac, so the report
                            // is limited to the current position.
                            if (position == currentIndex) {
                                recordCalendar(lunar, position);
                            }
                        }
                        setSourceText(sv, entity.source);
                    }
                }

                @Override
                public void loadCalendarAndConstellFailed(int code) {
                }

            })
                    .getCalendarInfo(1, 1, constellationId, time, cityId);
        }
    }


    /**
     * Hides the zodiac container when offline, on request failure or when no fortunes come back.
     * Otherwise it attaches a listener that runs recordZodiacHori whenever the horizontal list
     * becomes idle, and fills the list through the shared zodiacListControl.
     */
    private void loadZodiac(ObservableScrollView sv, final ForecastDayList.ForecastDay day) {
        final View zodiacContainer = sv.findViewById(R.id.zodiac_container);
        if (!DeviceTool.isConnected()) {
            zodiacContainer.setVisibility(View.GONE);
        } else {
            new ZodiacDayRequest(day.mPredictDate).execute(new MJBaseHttpCallback<ZodiacListResp>() {
                @Override
                protected void onFailed(MJException e) {
                    zodiacContainer.setVisibility(View.GONE);
                }

                @Override
                protected void onSuccess(ZodiacListResp zodiacListResp) {
                    if (zodiacListResp == null || zodiacListResp.fortunes == null || zodiacListResp.fortunes.isEmpty()) {
                        zodiacContainer.setVisibility(View.GONE);
                    }else {
                        final RecyclerView recyclerView = zodiacContainer.findViewById(R.id.mRecyclerView);
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                                    recordZodiacHori(zodiacContainer);
                                }
                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                            }
                        });
                        zodiacListControl.initDaily(sv, zodiacListResp.fortunes, zodiacListResp.title);
                    }

                }
            });
        }

    }

    /**
     * Shows the source text followed by the forecast update time of the current city, formatted as
     * yyyy.MM.dd HH:mm, and the publish string. The time is added only when that weather and its
     * forecast list exist, and an empty source hides the line.
     */
    private void setSourceText(ObservableScrollView sv, String source) {
        TextView from = (TextView) sv.findViewById(R.id.from);
        if (!TextUtils.isEmpty(source)) {
            from.setVisibility(View.VISIBLE);
            Weather weather2 = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (weather2 != null && weather2.mDetail != null && weather2.mDetail.mForecastDayList != null) {
                source = source + " " + DateFormatTool.format(weather2.mDetail.mForecastDayList.mUpdatetime,
                        "yyyy.MM.dd HH:mm") + DeviceTool.getStringById(R.string.publish);
            }
            from.setText(source);
        } else {
            from.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the current page only. The container is shown only when the zodiac event exists, its
     * entrance_name is "1" and the device is connected, and the vertical exposure check runs right
     * after it is shown.
     */
    private void updateZodiacVisibility(){
        if(currentView==null){
            return;
        }
        View zodiac = currentView.findViewById(R.id.zodiac_container);
        if (zodiacEvent == null || !"1".equals(zodiacEvent.entrance_name) || !DeviceTool.isConnected()) {
            zodiac.setVisibility(View.GONE);
        } else {
            zodiac.setVisibility(View.VISIBLE);
            recordZodiac(zodiac);
        }
    }

    /**
     * The pager calls this on every update, so the page switch work runs only when the primary
     * view changes. The index is set first, the old page's video is stopped before the new page's
     * is checked, and currentView is replaced before zodiac, top view, tide layout and tide data
     * are read from it. The zodiac marks are cleared on every call.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ObservableScrollView view = (ObservableScrollView) object;

        if (view != currentView) {
            this.currentIndex = position;
            this.controlVideoAd(false, currentView);
            this.controlVideoAd(true, view);
            this.currentView = view;

            updateZodiacVisibility();
            zodiacListControl.scrollPos(view.findViewById(R.id.mRecyclerView));
            topView = currentView.findViewById(R.id.top);
            tideLayout = currentView.findViewById(R.id.daily_detail_tide_layout);
            updatePrimaryTide(view);
            MJLogger.d("DailyDetailPagerAdapter", "setPrimaryItem: " + position);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "3");
            if (!AccountProvider.getInstance().getIsVip()) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_EVERYDAY_AD_SW, "1");
            }
        }
        recordedZodiacPositions.clear();
    }


    /**
     * Fetches both operation events again for the current city; with no current area the earlier
     * events stay. The red leaves event is pushed to every page built so far, while zodiac
     * visibility is updated on the current page only.
     */
    public void refreshOperationEventState(){
        AreaInfo currentLocalArea = MJAreaManager.getCurrentArea();
        if(currentLocalArea!=null){
            OperationEventPosition position = new OperationEventPosition(currentLocalArea.cityId, OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_RED_LEAVES);
            redLeavesEvent = OperationEventManager.getInstance().getEventByPosition(position);
            OperationEventPosition position2 = new OperationEventPosition(currentLocalArea.cityId, OperationEventPage.P_DAILY_DETAIL, OperationEventRegion.R_DAILY_DETAIL_ZODIAC);
            zodiacEvent= OperationEventManager.getInstance().getEventByPosition(position2);
        }
        if(redLeavesControls!=null&&!redLeavesControls.isEmpty()){
            for (Map.Entry<Integer,RedLeavesControl> e: redLeavesControls.entrySet()) {
                if(e!=null&&e.getValue()!=null){
                    MJLogger.i("DailyDetailPagerAdapter","refreshRedLeaveState:"+e.getKey());
                    e.getValue().refreshRedLeaveState(redLeavesEvent);
                }

            }
        }
        updateZodiacVisibility();

    }

    public void refreshConstellationView(){
    }
    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * Sets the reference height for the on-screen checks and the index of the page shown first;
     * this should come before pages are built so the ad loads on the right page.
     */
    public void setActivityInfo(int actH, int from) {
        this.currentIndex = from;
        this.activityHeight = actH;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void setFirstCreate(boolean firstCreate) {
        this.firstCreate = firstCreate;
    }

    /**
     * Draws tide for currentIndex, not for the passed view's own position, so callers pass the
     * current page. Both lists must cover that index, and the language is checked again on each
     * call.
     */
    public void updatePrimaryTide(View view) {
        String lang = SettingCenter.getInstance().getCurrentLanguage().name();
        if ("CN".equals(lang) && view != null && mDailyTideBriefInfoList != null && mDailyTideBriefInfoList.size() > currentIndex && forecastDays.size() > currentIndex) {
            new TideTrendControl().createTideTrendView(mDailyTideBriefInfoList.get(currentIndex), forecastDays.get(currentIndex), weather, view);
        }
    }

    /**
     * Replaces the tide list and redraws only the current page; cached pages get the new data from
     * updatePrimaryTide when they become primary, and new pages get it in createNewItem.
     */
    public void updateTideView(List<DailyTideBriefInfo> tideBriefInfoList) {
        this.mDailyTideBriefInfoList=tideBriefInfoList;
        updatePrimaryTide(currentView);
    }


    // 1: top detail area, 3: tide area
    public Bitmap getShareBitmap(int screenShortType) {
        // Both capture sources are set in setPrimaryItem from the current page; any other type
        // returns null.
        switch (screenShortType) {
            case 1:
                return captureView(topView);
            case 3:
                return captureView(tideLayout);
            default:
                return null;
        }
    }
}
