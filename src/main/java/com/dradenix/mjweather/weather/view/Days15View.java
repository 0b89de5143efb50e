/*
 * Shows a horizontally scrolling forecast curve with one column per day, and opens the day-detail
 * screen when a day is tapped. initView inflates the layout once and wires the listeners.
 * setForecastData stores the days and time zone, sizes the curve to dayCount columns of one sixth
 * of the screen width, and hands it the data; update repeats that sizing from the stored data.
 * Scroll callbacks keep lastScrollIndex current so the touch listener can report which way a slide
 * went. Sharing waits until the curve has finished its calculation, then draws parentLayout into a
 * bitmap with the ad hidden.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Days15View extends Day15ViewParent implements Forecast15DaysCurveView.Day15ViewListener {

    private static final String TAG = "Days15View";
    private Forecast15DaysCurveView curveView;
    private Day15Hour24HorizontalScrollView hourScrollView;
    private int columnWidth;
    private TextView titleText;
    private int cityId;
    private CommonAdView adView;

    /**
     * Day index under the current scroll position. The scroll listener writes it and the touch
     * listener reads it.
     */
    private int lastScrollIndex = 0;
    private int dayCount;
    /**
     * Scrollable width in pixels, set by setCurveViewWidth; it stays 0 until data has been set.
     */
    private int maxScrollOffset = 0;
    private List<ForecastDayList.ForecastDay> forecastDays;
    private TimeZone timeZone;

    public Days15View(Context context) {
        super(context);
        initView(context);
    }

    public Days15View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Days15View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private LinearLayout parentLayout;
    private boolean ready = false;

    private void initView(Context context) {
        // ready stays false if inflation fails, so setForecastData and getDay15ScrollRange do
        // nothing.
        ready = false;

        View root = null;

        try {
            root = LayoutInflater.from(context).inflate(R.layout.layout_15days, this, true);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }

        if (root == null) {
            return;
        }

        // Six day columns fit across the screen, e.g. 1080 px gives 180 px per column.
        columnWidth = DeviceTool.getScreenWidth() / 6;


        curveView = (Forecast15DaysCurveView) root.findViewById(R.id.curve_15_days);
        parentLayout = (LinearLayout) root.findViewById(R.id.day15_parent);
        hourScrollView = (Day15Hour24HorizontalScrollView) root.findViewById(R.id.horizontal_scroll_view);
        titleText = (TextView) root.findViewById(R.id.day15_text);
        curveView.setDay15ViewListener(this);

        // Below API 21 the scroll view is drawn with a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            hourScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        adView = (CommonAdView) root.findViewById(R.id.ad_day15);


        hourScrollView.setOnScrollListener(new Day15Hour24HorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt, byte scrollType) {
                // Maps the scroll offset to a day. With 15 days, columnWidth 180 and screen 1080,
                // maxScrollOffset is 1620, so l = 810 gives 7.5 * 1 and becomes index 7.
                int index = (int) ((float) Math.abs(l) / maxScrollOffset * dayCount);
                if (index == lastScrollIndex) {
                    return;
                }
                lastScrollIndex = index;
            }
        });

        hourScrollView.setOnTouchStateChangeListener(new Day15Hour24HorizontalScrollView.OnTouchStateChangeListener() {

            private int startIndex;

            // Logs "1" when the slide ended on a later day than it started and "2" when it ended
            // on an earlier one. If the index did not change, nothing is logged.
            @Override
            public void onTouchDone() {
                if (lastScrollIndex != startIndex) {
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG2.WEATHER_FORCAST_OUT_SLIDE, lastScrollIndex > startIndex ? "1" : "2");
                }
            }

            @Override
            public void onTouchStart() {
                // Snapshot taken at touch start, so onTouchDone can compare it with where the
                // slide ended.
                startIndex = lastScrollIndex;
            }
        });

        ready = true;
    }


    /**
     * Sets the curve's total width and the scroll limit together; the scroll index mapping divides
     * by maxScrollOffset.
     */
    private void setCurveViewWidth(int count) {

        int w = count * columnWidth;
        maxScrollOffset = w - DeviceTool.getScreenWidth();
        curveView.setSize(w, (int) DeviceTool.getDeminVal(R.dimen.main_day15_curve_view_height));
    }

    @Override
    public void ShareDone() {

    }

    @Override
    public void update() {
        // Recomputes the column width from the current screen width before resizing, so a width
        // change (for example after rotation) takes effect.
        columnWidth = DeviceTool.getScreenWidth() / 6;
        setCurveViewWidth(dayCount);
        MJLogger.d(TAG, "onConfigurationChanged: ");
        curveView.setWeatherDate(forecastDays, timeZone);
    }

    @Override
    public void setForecastData(List<ForecastDayList.ForecastDay> data, TimeZone timeZone, long sunrise, long sunset, int cityId) {

        if (!ready) {
            return;
        }

        this.cityId = cityId;
        dayCount = data.size();
        forecastDays = data;
        this.timeZone = timeZone;
        // The size is applied before the data is passed, so the curve lays out at the new width.
        setCurveViewWidth(dayCount);
        curveView.setWeatherDate(forecastDays, timeZone);
        titleText.setText(getContext().getString(R.string.days15));
    }

    @Override
    public CommonAdView getAdDay15View() {
        return adView;
    }

    @Override
    public int[] getDay15ScrollRange() {
        // Returns {0, 0} when not ready; otherwise it is the span from the top of this view to its
        // height.
        int[] range = new int[2];

        if (!ready) {
            return range;
        }

        range[0] = 0;
        range[1] = getHeight();

        return range;
    }

    private void captureShareBitmaps(List<ShareImageManager.BitmapCompose> bitmapComposeList, MJWhetherViewControl.ShareBitmapsListener listener) {
        if (hourScrollView == null || parentLayout == null) {
            listener.onReady(null);
            return;
        }
        boolean adStateNeedUpdate = false;
        // INVISIBLE rather than GONE keeps the ad's space, so the measured size used for the
        // bitmap does not change.
        if (adView.getVisibility() == View.VISIBLE) {
            adStateNeedUpdate = true;
            adView.setVisibility(INVISIBLE);
        }
        // The scrollbar is turned off so it does not show in the captured image.
        hourScrollView.setHorizontalScrollBarEnabled(false);

        Bitmap bitmap = Bitmap.createBitmap(parentLayout.getMeasuredWidth(), parentLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        parentLayout.draw(canvas);
        bitmapComposeList.add(ShareImageManager.BitmapCompose.getInstance(bitmap, DeviceTool.dp2px(10), 0));


        hourScrollView.setHorizontalScrollBarEnabled(true);
        // The listener gets the list before the ad is shown again.
        listener.onReady(bitmapComposeList);

        if (adStateNeedUpdate) {
            adView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void getShareBitmap(final MJWhetherViewControl.ShareBitmapsListener listener) {
        if (listener == null) {
            return;
        }

        final List<ShareImageManager.BitmapCompose> bitmapComposeList = new ArrayList<>();

        if (!ready) {
            listener.onReady(null);
        }

        if (curveView != null) {

            // The curve may not have finished computing its layout yet. In that case the capture
            // is deferred until it reports ready.
            boolean ready = curveView.isCalculateReady();

            MJLogger.d(TAG, "getShareBitmap: " + ready);

            if (!ready) {
                curveView.setOnCalculateReadyListener(() -> {
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The capture is posted to the main thread because it draws views. The
                    // listener then unregisters itself so that only one capture happens.
                    handler.post(() -> captureShareBitmaps(bitmapComposeList, listener));

                    curveView.setOnCalculateReadyListener(null);
                });
            } else {
                captureShareBitmaps(bitmapComposeList, listener);
            }

        } else {
            listener.onReady(null);
        }


    }

    @Override
    public void onDataSet(boolean hasAdd) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) curveView.getLayoutParams();
        // Without the extra content (hasAdd false) the curve is 20 dp shorter than the dimen
        // height.
        params.height = (int) (DeviceTool.getDeminVal(R.dimen.main_day15_curve_view_height) - (hasAdd ? 0 : DeviceTool.dp2px(20)));
        curveView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(int position) {
        // Taps are ignored while Util.canClick() returns false.
        if (!Util.canClick()) {
            return;
        }
        Intent intent = new Intent(getContext(), DailyDetailActivity.class);
        Bundle bundle = new Bundle(3);
        bundle.putInt("forecast_index", position);
        bundle.putInt("city_id", cityId);
        intent.putExtras(bundle);
        getContext().startActivity(intent);

        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_DETAIL, String.valueOf(position));
    }

    /**
     * Has a single callback method, so a lambda can implement it, as at the curve's ready callback
     * above.
     */
    public interface OnCalculateReadyListener {
        void onCalculateReady();
    }

}
