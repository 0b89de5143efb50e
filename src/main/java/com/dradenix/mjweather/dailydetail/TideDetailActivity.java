/*
 * Shows one day's tide details for a city: the launching intent supplies the date, week, city,
 * time and area, and loadTideData requests tide data using the cached weather's city id plus the
 * last recorded location. parseTideResponse turns the JSON into moon info and one TideData per
 * port, merges each high/low tide point into that port's hourly trend, then refreshViews inflates
 * one item per port into dataContainer. Each item has a collapsed 24-hour curve; opening it posts
 * a delayed handler message that scrolls the curve to now or to its end. Sharing builds text from
 * the largest adjacent tide difference, captures the title, port items and bottom text as bitmaps
 * on the main thread, composes them in the background and then tells the share manager.
 * tideDataList and itemLayouts are addressed by the same index from handler messages and
 * onEventMainThread.
 */
package com.dradenix.mjweather.dailydetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.TideDetailInfoRequest;
import com.dradenix.index.TideRangeData;
import com.dradenix.index.view.TideTrendView;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.dailydetail.entity.MoonInfo;
import com.dradenix.mjweather.dailydetail.entity.TideData;
import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.event.CurveScrollEvent;
import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.DataPointsConvertor;
import com.dradenix.mjweather.dailydetail.view.TideCurveView;
import com.dradenix.mjweather.dailydetail.view.TideFloatView;
import com.dradenix.mjweather.weather.view.Day15Hour24HorizontalScrollView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TideDetailActivity extends MJActivity implements View.OnClickListener {
    /**
     * Passed as the share URL in buildShareConfig.
     */
    public static final String MOJI_LINK = "http://www.weather-app.example";

    // 标题栏
    protected MJTitleBar mTitleBar;

    // 潮汐信息滚动视图
    private ScrollView scrollView;

    // 数据容器
    private LinearLayout dataContainer;

    // 内容区域
    private LinearLayout contentLayout;

    // 按下时的纵坐标
    private float touchY;

    // 加载状态布局
    private MJMultipleStatusLayout statusLayout;
    /**
     * Captured as the last bitmap of the share image, placed with negative 20dp offsets by
     * ShareImageTask.
     */
    private TextView bottomText;

    // 界面传递的参数
    private String date;
    private String week;
    private String city;
    /**
     * Epoch milliseconds from the intent, defaulting to 0; used for the subtitle date, and a value
     * of 0 makes addTideItemViews skip setYesterday.
     */
    private long time;
    /**
     * Key for the cached Weather lookup; without cached weather for it, loadTideData shows the
     * error view instead of requesting.
     */
    private AreaInfo areaInfo;

    // 解析返回的数据
    private MoonInfo moonInfo = new MoonInfo();
    /**
     * One entry per port that has at least one high/low tide point, appended by parseTideResponse
     * in response order.
     */
    private List<TideData> tideDataList = new ArrayList<>();

    // 分享相关
    private MJThirdShareManager shareManager;

    /**
     * Shown when no port has data; clicking it reloads.
     */
    private LinearLayout noTideDataLayout;
    /**
     * Set while reading a port's tideranges and reset before that port is added, so a port whose
     * tideranges array is empty is never added.
     */
    private Boolean hasRanges = false;

    /**
     * Set by initCurTimeZone before each request so formatDate and formatClockTime render
     * timestamps in the city's zone rather than the device's.
     */
    private TimeZone timeZone;

    /**
     * Inflated port items in the order they were added to dataContainer, looked up by the index
     * carried in handler messages and scroll events.
     */
    private List<LinearLayout> itemLayouts = new ArrayList<>();

    /**
     * what 0 scrolls the item at arg1 to now or to its end through onEventMainThread; what 1
     * resets that item's trend scroll to the start. Pending messages are dropped in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    int index = msg.arg1;
                    // Position -1 is what onEventMainThread requires before it acts on a TIDE
                    // event.
                    CurveScrollEvent event = new CurveScrollEvent(CurveDrawer.TYPE.TIDE, -1, index);
                    onEventMainThread(event);
                }
                break;
                case 1: {
                    int index = msg.arg1;
                    // arg1 must be a valid index into itemLayouts.
                    LinearLayout itemLayout = itemLayouts.get(index);
                    HorizontalScrollView scrollView = itemLayout.findViewById(R.id
                            .scrollview_trend);
                    resetScroll(scrollView);
                }
                break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tide_details);
        EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_PAGE_SHOW);

        // initActionBar must run before loadTideData because it fills date and areaInfo, and
        // initView must run before initEvent because the listeners attach to the views it finds.
        initActionBar();
        initView();
        initEvent();

        // 加载视图
        statusLayout.showLoadingView();
        // Content stays hidden until a response parses; buildShareConfig also checks this
        // visibility to refuse sharing early.
        contentLayout.setVisibility(View.INVISIBLE);

        // 拉取接口数据
        loadTideData();

        // 初始化分享
        initShareManager();

    }

    /**
     * Reads the intent extras into fields and sets the title to the city and the subtitle to the
     * formatted date of time plus week.
     */
    protected void initActionBar() {
        initTitleBar();

        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        city = intent.getStringExtra("city");
        week = intent.getStringExtra("week");
        time = intent.getLongExtra("time", 0);
        areaInfo = intent.getParcelableExtra("areaInfo");
        mTitleBar.setTitleText(city);
        Date sourceDate = new Date(time);
        mTitleBar.setSubTitleColor(getResources().getColor(R.color.white_50p));
        mTitleBar.setSubTitleText(DateFormatTool.format(sourceDate, "M月d日") + " " + week);
    }

    /**
     * Finds the views used later and loads the scene's blurred image as the page background.
     */
    protected void initView() {
        ImageView mIvBackGround = findViewById(R.id.iv_bk_tide);
        statusLayout = findViewById(R.id.mj_tide_loading);
        dataContainer = findViewById(R.id.tide_detail_data_container_ll);
        contentLayout = findViewById(R.id.tide_detail_content);
        scrollView = findViewById(R.id.scroll_view);
        bottomText = findViewById(R.id.tv_tide_bottom);
        noTideDataLayout = findViewById(R.id.tide_detail_no_tide_data_ll);
        Picasso.get().load(MJSceneManager.getInstance().getBlurPath()).into(mIvBackGround);
    }

    protected void initEvent() {
        // 点击无数据区域，刷新数据
        noTideDataLayout.setOnClickListener(v -> {
            if (!Util.canClick()) {
                return;
            }
            statusLayout.showLoadingView();
            contentLayout.setVisibility(View.INVISIBLE);
            noTideDataLayout.setVisibility(View.GONE);
            // The list is reused across reloads and only recreated if null.
            if (tideDataList == null) {
                tideDataList = new ArrayList<>();
            }
            loadTideData();
        });

        // 点击重试，刷新加载接口数据
        statusLayout.setOnRetryClickListener(v -> {
            if (!Util.canClick()) {
                return;
            }
            statusLayout.showLoadingView();
            contentLayout.setVisibility(View.INVISIBLE);
            loadTideData();
        });

        // 上下滑事件统计
        scrollView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers where the finger went down so the release can tell the direction.
                    touchY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    float y = event.getY();
                    // A release above the press point means the finger moved up, which is counted
                    // as a slide-up.
                    if (y < touchY) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_PAGE_SLIDEUP);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch to the ScrollView, so scrolling still works.
            return false;
        });
    }

    /**
     * 加载潮汐信息数据
     */
    private void loadTideData() {
        // With no connection the no-network view is shown and no request is made.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView();
            return;
        }

        Weather weatherMJ = WeatherProvider.getInstance().getWeather(areaInfo);
        // Without cached weather there is no city id, so no request is made. The error view
        // is shown, and its retry listener calls loadTideData again.
        if (weatherMJ == null) {
            statusLayout.hideStatusView();
            statusLayout.showErrorView();
            return;
        }

        // The time zone must be set here, before the response is parsed and timestamps are
        // formatted.
        initCurTimeZone(weatherMJ);
        // The last location recorded from the AMAP source; without one the request carries 0.0 for
        // both longitude and latitude.
        MJLocation location = HistoryLocationHelper.getHistoryLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION);

        try {
            // Converts slashes to dashes; an empty date becomes null.
            String requestDate = formatRequestDate(date);

            double lon = 0.0d;
            double lat = 0.0d;
            if (location != null) {
                lon = location.getLongitude();
                lat = location.getLatitude();
            }
            long cityId = weatherMJ.mDetail.mCityId;
            TideDetailInfoRequest request = new TideDetailInfoRequest(requestDate, cityId, lon,
                    lat);

            // The callback parses the body and reveals the content only after parsing succeeds;
            // the parameter named weatherMJ here is the response text, not the cached Weather.
            request.execute(new MJBaseHttpCallback<String>() {
                @Override
                protected void onSuccess(String weatherMJ) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(weatherMJ);
                        parseTideResponse(jsonObj);

                        contentLayout.setVisibility(View.VISIBLE);
                        statusLayout.hideStatusView();
                    } catch (JSONException e) {
                        MJLogger.e("DailyDetailPagerAdapter", e);
                        statusLayout.hideStatusView();
                        statusLayout.showErrorView();
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    statusLayout.hideStatusView();
                    statusLayout.showErrorView();
                    contentLayout.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
            MJLogger.d("DailyDetailPagerAdapter", e.getMessage());
        }

    }


    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        // Adds a share icon to the title bar; rapid repeat taps are dropped by Util.canClick.
        mTitleBar = findViewById(R.id.mj_title_bar);
        mTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                if (!Util.canClick()) {
                    return;
                }
                doShare();
            }
        });
    }

    /**
     * 分享潮汐详情
     */
    private void doShare() {
        // buildShareConfig returns null when data is not ready, after it has already shown its own
        // toast.
        ShareContentConfig shareConfig = buildShareConfig();
        if (shareConfig != null) {
            shareManager.doShare(ShareFromType.TideDetail, shareConfig, true);
        } else {
            PatchedToast.makeText(this, "ShareData is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts ShareImageTask on an IO thread and returns the config at once, so the image at
     * shareImagePath is written after this returns; the task later reports to shareManager through
     * prepareSuccess.
     */
    private ShareContentConfig buildShareConfig() {
        String shareContent = buildShareText();

        // An empty share text or a hidden content area is taken to mean the data is not parsed
        // yet, so sharing is refused with a toast.
        if (Util.isNull(shareContent) || contentLayout.getVisibility() != View.VISIBLE) {
            PatchedToast.makeText(this, "正在解析数据，请稍候...", Toast.LENGTH_LONG).show();
            return null;
        }

        String shareTitle = DeviceTool.getStringById(R.string.tide_share);

        // 截图本地缓存
        String shareImagePath = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath() + "/picture_tide_detail.png";
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(shareTitle, shareContent);
        builder.shareUrl(TideDetailActivity.MOJI_LINK)
                .localImagePath(shareImagePath)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);

        new ShareImageTask(shareImagePath).execute(ThreadType.IO_THREAD);
        return builder.build();
    }

    /**
     * Across all ports, finds the adjacent pair of high/low tide levels with the largest absolute
     * difference and reports its low, high and difference divided by 100 with an "m" suffix.
     * Example: levels 120 then 350 give a difference of 230, so the text reads 1.2m low, 3.5m
     * high, 2.3m range. A tie keeps the first pair found.
     */
    private String buildShareText() {
        if (tideDataList == null || tideDataList.size() == 0) {
            return DeviceTool.getStringById(R.string.mojitalk) + city + "," + week + "," + DeviceTool.getStringById(R.string.no_tide_date);
        } else {
            int tidehHighLevel = -1;
            int tideLowLevel = -1;
            int maxDif = 0;

            for (int i = 0; i < tideDataList.size(); i++) {
                TideData tideData = tideDataList.get(i);
                ArrayList<TideRangeData> tideRanges = tideData.tideRanges;
                // Stops one short of the end so j + 1 stays in range; a port with one range point
                // contributes no pair.
                for (int j = 0; j < tideRanges.size() - 1; j++) {
                    TideRangeData rangeData = tideRanges.get(j);
                    int level1 = rangeData.getLevel();
                    rangeData = tideRanges.get(j + 1);
                    int level2 = rangeData.getLevel();
                    int dif = Math.abs(level1 - level2);
                    if (dif > maxDif) {
                        maxDif = dif;
                        if (level1 > level2) {
                            tidehHighLevel = level1;
                            tideLowLevel = level2;
                        } else {
                            tideLowLevel = level1;
                            tidehHighLevel = level2;
                        }
                    }
                }
            }

            // Both stay -1 when no pair differs by more than 0, for example when every port has
            // fewer than two range points, so the text ends after the week.
            if (tidehHighLevel == -1 && tideLowLevel == -1) {
                return DeviceTool.getStringById(R.string.mojitalk) + city + "," + week + ",";
            } else {
                return DeviceTool.getStringById(R.string.mojitalk) + city + "," + week + "," + DeviceTool.getStringById(R.string.share_low_tide) + tideLowLevel / 100d +
                        "m," + DeviceTool.getStringById(R.string.share_high_tide) + tidehHighLevel / 100d + "m," + DeviceTool.getStringById(R.string
                        .share_tide_range) + maxDif / 100d + "m。";
            }
        }
    }

    private void initShareManager() {
        shareManager = new MJThirdShareManager(this, null);
    }

    /**
     * Scrolling to the full curve width moves the view to its right end.
     */
    private void scrollToCurveEnd(TideCurveView tideCurveView, HorizontalScrollView scrollView) {
        if (scrollView == null || tideCurveView == null) {
            return;
        }
        int maxX = tideCurveView.getWidth();
        scrollView.smoothScrollTo(maxX, 0);
    }

    /**
     * Finds the extra point whose label equals the "now" string set by addTrendPoints, converts
     * its index to an x position and scrolls there; any exception leaves the scroll where it was.
     */
    private void scrollToNow(TideCurveView tideCurveView, TideFloatView floatView, HorizontalScrollView scrollView) {
        if (tideCurveView == null || floatView == null) {
            return;
        }

        try {
            String nowStr = DeviceTool.getStringById(R.string.now);
            int position = DataPointsConvertor.getCurrentPointIndex(floatView.getExtarDataPoints(), nowStr);
            float currentX = floatView.getCurrentXByExtraPointIndex(position);
            scrollView.smoothScrollTo((int) currentX, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Jumps without animation back to the left edge.
     */
    private void resetScroll(HorizontalScrollView scrollView) {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * 刷新页面
     */
    private void refreshViews() {

        if (tideDataList == null || tideDataList.size() == 0) {
            noTideDataLayout.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
        } else {
            dataContainer.setVisibility(View.VISIBLE);
            addTideItemViews();
        }


    }

    /**
     * 为每个观测点添加视图
     */
    private void addTideItemViews() {
        // Inflates one item per port, fills its name, sea level and high/low trend view, and wires
        // its collapsible 24-hour curve, float marker and open/close button. Each item is added to
        // itemLayouts and dataContainer only at the end of its loop pass.
        LayoutInflater inflater = LayoutInflater.from(this);
        if (tideDataList == null || tideDataList.size() == 0) {
            return;
        }
        for (int i = 0; i < tideDataList.size(); i++) {
            TideData tideData = tideDataList.get(i);
            if (tideData == null) {
                return;
            }



            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout
                    .tide_detail_watch_point_layout, null);

            TextView tvPortName = itemLayout.findViewById(R.id.tide_detail_port_name);
            TextView tvSeaLevel = itemLayout.findViewById(R.id.tide_detail_sea_level);
            TideCurveView tideCurveView = itemLayout.findViewById(R.id.tide_curve_view);
            TideFloatView tideFloatView = itemLayout.findViewById(R.id.tide_float_view);
            Day15Hour24HorizontalScrollView trendScrollview = itemLayout.findViewById(R.id
                    .scrollview_trend);
            RelativeLayout trendLayout = itemLayout.findViewById(R.id.tide_detail_24hour_trend);
            TideTrendView mTrendView = itemLayout.findViewById(R.id.tide_detail_trend_view);
            ImageView openOrCloseBtn = itemLayout.findViewById(R.id.tide_detail_btn_switch);
            ImageView dividerLine = itemLayout.findViewById(R.id.tide_detail_divider);
            // The last item gets no divider below it.
            if (i == tideDataList.size() - 1) {
                dividerLine.setVisibility(View.GONE);
            }

            // Captured so the open button's delayed message names this item's index.
            final int position = i;

            tvPortName.setText(tideData.getPortName());
            // parseTideResponse stores the baseline times 100 and uses -1000 when the port has
            // none, giving -100000, which fails this test and hides the sea level text.
            if (tideData.getBaseline() > -666) {
                tvSeaLevel.setText(tideData.getSeaLevel());
            } else {
                tvSeaLevel.setVisibility(View.INVISIBLE);
            }
            int baseline = tideData.getBaseline();

            try {
                // Any failure drawing the high/low trend view is ignored so the rest of the item
                // is still built.
                mTrendView.setDataToView(tideData.tideRanges, baseline);
            } catch (Exception ignored) {
            }

            if (tideCurveView == null) {
                // 如果找不到曲线试图，则不显示24趋势图
                trendLayout.setVisibility(View.GONE);
                return;
            }

            if (time != 0) {
                tideCurveView.setYesterday(DateFormatTool.isYestoday(new Date(time)));
            }

            tideCurveView.setDataToView(tideData.tideTrends);
            // The float view's points are derived from the same trend list as the curve, so a
            // point index found in scrollToNow matches a position on the curve.
            tideFloatView.setExtarDataPoints(DataPointsConvertor.getPointsByTideData(tideData
                    .tideTrends));
            // 默认关闭24趋势图
            trendLayout.setVisibility(View.GONE);

            // The view tree observer reports scroll changes, and each report re-reads this scroll
            // view's x so the float marker follows the curve.
            trendScrollview.getViewTreeObserver().addOnScrollChangedListener(() -> {
                int scrollX = trendScrollview.getScrollX();
                tideFloatView.setCurrentPosX(scrollX);
            });

            // 右滑时，浮标条随之移动
            trendScrollview.setOnScrollListener((scrollX, scrollY, oldScrollX, oldScrollY,
                                                 clamedTouch) -> {
                // maxX is the curve width minus the screen width, the furthest the curve can
                // scroll; it is passed with scrollX when positioning the marker line.
                int maxX = tideCurveView.getWidth() - DeviceTool.getScreenWidth();
                tideFloatView.setCurrentLinePosX(scrollX, maxX);
            });

            // Toggles the 24-hour trend; closing resets its scroll, opening schedules a scroll to
            // the current time.
            openOrCloseBtn.setOnClickListener(v -> {
                if (!Util.canClick()) {
                    return;
                }

                if (trendLayout.getVisibility() == View.VISIBLE) {
                    // 关闭
                    trendScrollview.scrollTo(0, 0);
                    trendLayout.setVisibility(View.GONE);
                    openOrCloseBtn.setImageResource(R.drawable.open);
                    EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_DETAIL_CLOSE);
                } else {
                    // 延迟滚动到当前时间
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = position;
                    handler.sendMessageDelayed(msg, 200);

                    // 打开
                    trendLayout.setVisibility(View.VISIBLE);
                    openOrCloseBtn.setImageResource(R.drawable.close);
                    EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_DETAIL_SHOW);
                }
            });

            // Full width, height from content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayouts.add(itemLayout);
            dataContainer.addView(itemLayout, params);
        }
    }

    /**
     * 将高低潮点插入24小时趋势数据，并将最接近当前时间的点标记为“现在”
     */
    private void addTrendPoints() {
        for (int i = 0; i < tideDataList.size(); i++) {
            TideData tideData = tideDataList.get(i);
            ArrayList<TideRangeData> tideRanges = tideData.tideRanges;
            ArrayList<TideTrend24Hour> trendDatas = tideData.tideTrends;
            int baseline = tideData.getBaseline();
            for (int j = 0; j < tideRanges.size(); j++) {
                TideRangeData rangeData = tideRanges.get(j);
                int level = rangeData.getLevel();
                String date = rangeData.getDate();
                int hour = Integer.parseInt(date.substring(0, date.indexOf(":")));
                long time = rangeData.getTime();

                for (int k = 0; k < trendDatas.size(); k++) {
                    TideTrend24Hour trendData = trendDatas.get(k);
                    // Takes the first two characters of the hourly label, which parseTideResponse
                    // zero-pads so that e.g. 7 becomes 07.
                    int hour2 = Integer.parseInt(trendData.getHour().substring(0, date.indexOf
                            (":")));
                    MJLogger.i("==========================", hour + "-----" + hour2);
                    if (hour == hour2 || hour == hour2 + 1 || 0 == hour) {

                        TideTrend24Hour newTrendData = new TideTrend24Hour();
                        newTrendData.setTime(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        String dateStr = DateFormatTool.getChineseMDByTimeStamp(time);
                        newTrendData.setDate(dateStr);
                        newTrendData.setHour(date);
                        newTrendData.setLevel(level);
                        // Compares the raw level with the baseline stored times 100 to label the
                        // inserted point high or low tide.
                        if (level > baseline) {
                            newTrendData.setContent(DeviceTool.getStringById(R.string.high_tide));
                        } else {
                            newTrendData.setContent(DeviceTool.getStringById(R.string.low_tide));
                        }
                        newTrendData.setSeaLevel(tideData.getBaseline() / 100f);
                        if (hour == 0) {
                            trendDatas.add(0, newTrendData);
                        } else {
                            trendDatas.add(k + 1, newTrendData);
                        }

                        // Only the first matching hourly point gets a copy; the inserted element
                        // also shifts later indexes, so the loop stops here.
                        break;
                    }
                }
            }

        }
        for (int i = 0; i < tideDataList.size(); i++) {
            TideData tideData = tideDataList.get(i);
            ArrayList<TideTrend24Hour> trendDatas = tideData.tideTrends;
            // Returns -1 for an empty trend list, which is skipped.
            int index = findNearestTrendIndex(trendDatas);
            if (index < 0) {
                continue;
            }
            TideTrend24Hour trendData = trendDatas.get(index);
            long time = trendData.getTime();
            // Trend times are in seconds, so they are scaled to milliseconds for Date.
            if (DateFormatTool.isToday(new Date(time * 1000))) {
                // This label is the text scrollToNow searches for among the float view's points.
                trendData.setHour(DeviceTool.getStringById(R.string.now));
            }
        }
    }

    /**
     * Returns the index of the point whose seconds timestamp is closest to the current time, or -1
     * for null or empty input. temp starts at -1 so the first point is always taken; ties keep the
     * earlier point.
     */
    private static int findNearestTrendIndex(ArrayList<TideTrend24Hour> trendDatas) {
        long temp = -1;
        int index = -1;
        if (trendDatas == null || trendDatas.size() == 0) {
            return index;
        }
        for (int i = 0; i < trendDatas.size(); i++) {
            TideTrend24Hour trendData = trendDatas.get(i);
            long time = trendData.getTime();
            Date date1 = new Date();
            long temp1 = Math.abs(date1.getTime() - time * 1000);
            if (temp < 0 || temp1 < temp) {
                temp = temp1;
                index = i;
            }
        }
        return index;
    }

    /**
     * Formats a seconds timestamp as yyyy-MM-dd in the city's time zone, or returns an empty
     * string on failure.
     */
    private String formatDate(long time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setTimeZone(timeZone);
            return format.format(new Date(time * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats a seconds timestamp as HH:mm in the city's time zone; addTrendPoints parses the hour
     * before the colon, so the "--:--" fallback would make that parse throw and end the insertion
     * pass.
     */
    private String formatClockTime(long time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            format.setTimeZone(timeZone);
            return format.format(new Date(time * 1000));
        } catch (Exception e) {
            return "--:--";
        }
    }

    /**
     * Returns the text between the first space and the last colon; for example "x 18:32:00" gives
     * "18:32". Null input, or text without a colon, throws inside the try and returns the
     * localised missing-time string.
     */
    private String formatMoonTime(String data) {
        String moonTimeNull = DeviceTool.getStringById(R.string.moon_time_null);
        try {
            int start = data.indexOf(" ");
            int end = data.lastIndexOf(":");
            return data.substring(start + 1, end);
        } catch (Exception e) {
            return moonTimeNull;
        }
    }


    /**
     * 格式化请求的日期，将 / 替换为 -
     */
    private String formatRequestDate(String date) {
        if (Util.isNull(date)) {
            return null;
        } else {
            date = date.replace("/", "-");
            return date;
        }
    }

    /**
     * 解析接口返回的潮汐数据
     *
     * @param retObj
     */
    private void parseTideResponse(JSONObject retObj) {
        try {
            JSONArray details = retObj.optJSONArray("details");

            JSONObject moonObj = retObj.optJSONObject("moonInfo");
            if (moonObj != null) {
                String moonPhase = moonObj.optString("moonPhase");
                String moonRise = moonObj.optString("moonRise");
                String moonSet = moonObj.optString("moonSet");

                moonRise = formatMoonTime(moonRise);
                moonSet = formatMoonTime(moonSet);

                moonInfo.setMoonPhase(moonPhase);
                moonInfo.setMoonRise(moonRise);
                moonInfo.setMoonSet(moonSet);
            }

            if (details != null && details.length() != 0) {
                for (int i = 0; i < details.length(); i++) {
                    JSONObject detail = details.optJSONObject(i);

                    JSONArray tidehours = detail.optJSONArray("tidehours");
                    JSONArray tideranges = detail.optJSONArray("tideranges");
                    JSONObject port = detail.optJSONObject("port");
                    if (tidehours == null || tideranges == null) {
                        continue;
                    }

                    String portName = port.optString("name");
                    String seaLevel = port.optString("seaLevel");
                    // Ports without a baseline keep -1000, stored as -100000 after the times-100
                    // scaling below.
                    double baseline = -1000d;
                    if (port.has("baseline")) {
                        baseline = port.optDouble("baseline");
                    }

                    TideData tideData = new TideData();
                    tideData.setPortName(portName);
                    tideData.setSeaLevel(seaLevel);
                    tideData.setBaseline((int) (baseline * 100));

                    for (int k = 0; k < tidehours.length(); k++) {
                        TideTrend24Hour trendData = new TideTrend24Hour();
                        JSONObject tidehour = tidehours.optJSONObject(k);
                        // For example 6 hourly entries keep indexes 1, 3 and 5, so 3 points are
                        // added.
                        if (k % 2 == 0) {
                            // 只保留奇数下标的数据点
                            continue;
                        }

                        int hour = tidehour.optInt("hour");
                        int level2 = tidehour.optInt("level");

                        long time2 = tidehour.optLong("timestamp");
                        trendData.setTime(time2);

                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(time2);
                        trendData.setDate(DateFormatTool.getChineseMDByTimeStamp(time2));

                        // Zero-padding keeps every hour label two digits long, which the
                        // two-character parse in addTrendPoints relies on.
                        if (hour >= 0 && hour <= 9) {
                            trendData.setHour("0" + hour + getString(R.string.short_hour));
                        } else {
                            trendData.setHour(hour + getString(R.string.short_hour));
                        }
                        trendData.setLevel(level2);
                        trendData.setSeaLevel(tideData.getBaseline() / 100f);
                        tideData.tideTrends.add(trendData);

                    }

                    // 解析高低潮数据
                    for (int m = 0; m < tideranges.length(); m++) {
                        TideRangeData rangeData = new TideRangeData();
                        JSONObject range = tideranges.optJSONObject(m);
                        hasRanges = true;

                        int level = range.optInt("level");
                        long time = range.optLong("timestamp");

                        rangeData.setTime(time);
                        String date = formatClockTime(time);
                        String date2 = formatDate(time);
                        rangeData.setDate(date);
                        rangeData.setLevel(level);
                        rangeData.setDayDate(date2);

                        tideData.tideRanges.add(rangeData);
                    }

                    // A port is kept only if its tideranges array had at least one entry.
                    if (hasRanges) {
                        hasRanges = false;
                        tideDataList.add(tideData);
                    }
                }
            }

            // Wrapped separately so a failed insertion still lets refreshViews run.
            try {
                addTrendPoints();
            } catch (Exception e) {
                MJLogger.d("LQDEBUG", e.getMessage());
            }

            refreshViews();

        } catch (Exception e) {
            MJLogger.d("LQDEBUG", e.getMessage());
        }

    }

    /**
     * Restores the back and share buttons after a capture.
     */
    private void showTitle() {
        mTitleBar.showBackView();
        mTitleBar.showRightLayout();
    }

    /**
     * Hidden while the title bar is captured, so its buttons do not appear in the share image.
     */
    private void hideTitleActions() {
        mTitleBar.hideBackView();
        mTitleBar.hideRightLayout();
    }

    @Override
    public void onClick(View v) {
        if (!Util.canClick()) {
            return;
        }

        // iv_share starts sharing and iv_title_back closes the page.
        int id = v.getId();
        if (id == R.id.iv_share) {
            doShare();
        } else if (id == R.id.iv_title_back) {
            finish();
        }
    }

    /**
     * Captures the first child of each port item in dataContainer as a bitmap, passing 0 and 10dp
     * to BitmapCompose.getInstance; items whose drawing cache is null are skipped.
     */
    protected List<ShareImageManager.BitmapCompose> getActivityDrawCache() {
        List<ShareImageManager.BitmapCompose> originBitmaps = new ArrayList<>();
        int viewCount = dataContainer.getChildCount();
        if (viewCount > 0) {
            for (int i = 0; i < viewCount; i++) {
                LinearLayout layout = (LinearLayout) dataContainer.getChildAt(i);
                View view = layout.getChildAt(0);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                if (bitmap != null) {
                    originBitmaps.add(ShareImageManager.BitmapCompose.getInstance(bitmap, 0,
                            DeviceTool.dp2px(10)));
                }
            }
        }

        return originBitmaps;
    }

    /**
     * Uses the weather detail's time zone when available, otherwise the device default.
     */
    public void initCurTimeZone(Weather weatherMJ) {
        if (weatherMJ != null && weatherMJ.mDetail != null) {
            timeZone = weatherMJ.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }

    }

    /**
     * Acts only on TIDE events with position -1: if the item's first trend point is today it
     * scrolls to the "now" point, if yesterday it scrolls to the curve end, and on other days it
     * does not scroll.
     */
    public void onEventMainThread(CurveScrollEvent event) {

        if (event.mType == CurveDrawer.TYPE.TIDE && event.mPosition == -1) {
            int index = event.getmIndexForTide();
            if (index >= 0 && index <= itemLayouts.size()) {
                LinearLayout itemLayout = itemLayouts.get(index);
                TideCurveView tideCurveView = itemLayout.findViewById(R.id.tide_curve_view);
                TideFloatView floatView = itemLayout.findViewById(R.id.tide_float_view);
                HorizontalScrollView scrollView = itemLayout.findViewById(R.id.scrollview_trend);

                TideData tideData = tideDataList.get(index);
                // Assumes the port's trend list has at least one point; its time is in seconds.
                long time = tideData.tideTrends.get(0).getTime();
                Date date = new Date(time * 1000);
                if (DateFormatTool.isToday(date)) {
                    scrollToNow(tideCurveView, floatView, scrollView);
                } else if (DateFormatTool.isYestoday(date)) {
                    scrollToCurveEnd(tideCurveView, scrollView);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed scroll messages so none run after the page is gone.
        handler.removeCallbacksAndMessages(null);
        EventManager.getInstance().notifEvent(EVENT_TAG.TTIDE_PAGE_CLOSE);
    }

    /**
     * Captures the bitmaps on the main thread in onPreExecute, composes them in the background,
     * then reports the result to shareManager.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Boolean> {
        private String savePath;
        private List<ShareImageManager.BitmapCompose> cachedBitmaps;
        private Bitmap titleBitmap;
        private Bitmap bottomBitmap;

        ShareImageTask(String savePath) {
            super(ThreadPriority.NORMAL);
            this.savePath = savePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Title actions are hidden for the capture and restored in finally, even when capture
            // throws.
            hideTitleActions();
            try {
                mTitleBar.buildDrawingCache();
                titleBitmap = mTitleBar.getDrawingCache();
                bottomText.buildDrawingCache();
                bottomBitmap = bottomText.getDrawingCache();
                cachedBitmaps = getActivityDrawCache();
            } catch (Exception e) {
                MJLogger.e("DailyDetailPagerAdapter", e);
            } finally {
                showTitle();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            List<ShareImageManager.BitmapCompose> allChildViewCache = new ArrayList<>();

            // The composed image stacks the title, then the port items, then the bottom text,
            // skipping any that were not captured.
            if (titleBitmap != null) {
                ShareImageManager.BitmapCompose mTitleBmp = ShareImageManager.BitmapCompose.getInstance(titleBitmap);
                allChildViewCache.add(mTitleBmp);
            }
            if (cachedBitmaps != null && !cachedBitmaps.isEmpty()) {
                allChildViewCache.addAll(cachedBitmaps);
            }

            if (bottomBitmap != null) {
                ShareImageManager.BitmapCompose mBottomBmp = ShareImageManager.BitmapCompose.getInstance(bottomBitmap, DeviceTool.dp2px(-20), DeviceTool.dp2px(-20));
                allChildViewCache.add(mBottomBmp);
            }

            // The composed bitmap, the blurred scene background and the save path set in
            // buildShareConfig are passed to addQR2Share; doInBackground returns true whenever it
            // completes.
            Bitmap image = ShareImageManager.composeBitmap(allChildViewCache);
            ShareImageControl shareImageControl = new ShareImageControl(image, R.color.black_60p
                    , MJSceneManager.getInstance().getBlurPath(), false, savePath);
            ShareImageManager.addQR2Share(TideDetailActivity.this, shareImageControl);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Restores the title actions again before reporting the result.
            showTitle();
            if (shareManager != null) {
                shareManager.prepareSuccess(result);
            }
        }
    }
}
