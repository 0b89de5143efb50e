/*
 * Builds the 24-hour forecast card from layout_24hours, wiring a horizontal scroll view to the
 * Today24HourView chart inside it and filling the temperature, air and wind labels and the sunrise
 * and sunset times. Scroll and touch events from the scroll view are forwarded to the chart, and
 * the last offsets are kept so that a share snapshot redraws the chart at the same position.
 * setForecastData hands the data to the chart and formats the sun times. getShareBitmap waits
 * until the chart has finished calculating before drawing the parent layout into a bitmap. The
 * chart calls back into this view as its Hour24ViewListener to place labels and scroll.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Hour24View extends Hour24ViewParent implements View.OnClickListener, Today24HourView.Hour24ViewListener {
    /**
     * Last offsets reported by the scroll view, reapplied to the chart in composeShareBitmap so
     * the snapshot matches what the user sees.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    private Day15Hour24HorizontalScrollView scrollView;
    private RelativeLayout parentLayout;
    private Today24HourView today24HourView;
    private TextView titleText;
    private TextView lowTempText;
    private TextView hiTempText;
    private TextView aqiText;
    private TextView windText;
    private LinearLayout axisLayout;
    private ImageView sunriseIcon;
    private ImageView sunsetIcon;
    private TextView sunriseTimeText;
    private TextView sunsetTimeText;

    /**
     * Becomes true only at the end of initView, so it stays false if inflation failed;
     * getShareBitmap, onClick, getHour24ScrollRange and setForecastData check it first.
     */
    private boolean ready = false;

    /**
     * Counts taps that each came less than 300 ms after the one before; reset by a slow tap or
     * after a toggle.
     */
    private int clickCount;
    private long lastClickTime;

    /**
     * One formatter serves both sun times; updateSunTimes resets its time zone on every call.
     */
    private SimpleDateFormat timeFormat;

    public Hour24View(Context context) {
        super(context);
        initView(context);
    }

    public Hour24View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Hour24View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        ready = false;
        View v = null;
        try {
            // An inflation error is only logged and leaves the view empty with ready still false.
            v = LayoutInflater.from(context).inflate(R.layout.layout_24hours, this, true);
        } catch (Exception e) {
            MJLogger.e("Hour24View", e);
        }
        if (v == null) {
            return;
        }
        parentLayout = (RelativeLayout) v.findViewById(R.id.hour24_parent);
        scrollView = (Day15Hour24HorizontalScrollView) v.findViewById(R.id.hour24_scroll_view);
        // Each scroll change moves the chart's visible window and is stored for the share
        // snapshot.
        scrollView.setOnScrollListener(new Day15Hour24HorizontalScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int left, int previousLeft, int top, int previousTop, byte userDraging) {
                if (today24HourView != null) {
                    today24HourView.onScrollChanged(left, top);
                }
                scrollX = left;
                scrollY = top;
            }
        });
        scrollView.setOnTouchStateChangeListener(new Day15Hour24HorizontalScrollView.OnTouchStateChangeListener() {

            @Override
            public void onTouchStart() {
                if (today24HourView != null) {
                    today24HourView.onTouchStart();
                }
            }

            @Override
            public void onTouchDone() {
                if (today24HourView != null) {
                    today24HourView.onTouchDone();
                }
            }
        });
        today24HourView = (Today24HourView) v.findViewById(R.id.hour_24);
        titleText = (TextView) v.findViewById(R.id.hour24_title_text);
        lowTempText = (TextView) v.findViewById(R.id.tv_24_low_temp);
        hiTempText = (TextView) v.findViewById(R.id.tv_24_hi_temp);
        aqiText = (TextView) v.findViewById(R.id.tv_24_aqi_text);
        windText = (TextView) v.findViewById(R.id.tv_24_wind_text);
        axisLayout = (LinearLayout) v.findViewById(R.id.hour24_axis);
        sunriseIcon = (ImageView) v.findViewById(R.id.hour24_sunicon_left);
        sunsetIcon = (ImageView) v.findViewById(R.id.hour24_sunicon_right);
        sunriseTimeText = (TextView) v.findViewById(R.id.hour24_suntime_left);
        sunsetTimeText = (TextView) v.findViewById(R.id.hour24_suntime_right);

        today24HourView.setHour24Listener(this);

        titleText.setOnClickListener(this);
        clickCount = 0;
        lastClickTime = 0;

        // Falls back to 24-hour when the system query throws; "HH:mm" shows 18:05 where "h:mm"
        // shows 6:05 for the same time, with no AM/PM marker.
        boolean is24Hour = true;
        try {
            is24Hour = DateFormat.is24HourFormat(v.getContext());
        } catch (Exception e) {
            MJLogger.e("Hour24View", e);
        }
        if (is24Hour) {
            timeFormat = new SimpleDateFormat("HH:mm", getContext().getResources().getConfiguration().locale);
        } else {
            timeFormat = new SimpleDateFormat("h:mm", getContext().getResources().getConfiguration().locale);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ready = true;
    }

    /**
     * The time zone is set before formatting so that both epoch-millisecond values read in the
     * forecast location's zone; a sunset at 10:05 UTC shows as 18:05 for a UTC+8 zone in 24-hour
     * mode.
     */
    private void updateSunTimes(TimeZone time_zone, long sunrise, long sunset) {
        timeFormat.setTimeZone(time_zone);
        String text = timeFormat.format(sunset);
        sunsetTimeText.setText(text);
        sunsetIcon.setImageResource(R.drawable.sunset);

        text = timeFormat.format(sunrise);
        sunriseTimeText.setText(text);
        sunriseIcon.setImageResource(R.drawable.sunrise);
    }


    @Override
    public void getShareBitmap(final MJWhetherViewControl.ShareBitmapsListener listener) {
        if (listener == null) {
            return;
        }
        final List<ShareImageManager.BitmapCompose> ret = new ArrayList<>();
        // Returns here, so the listener is called with null only once.
        if (!ready) {
            listener.onReady(null);
            return;
        }
        if (today24HourView != null) {
            if (today24HourView.isCalculateReady()) {
                composeShareBitmap(ret, listener);
            } else {
                // The listener posts composition to the main thread and then removes itself, so a
                // later recalculation does not trigger a second share.
                today24HourView.setOnCalculateReadyListener(() -> {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(() -> composeShareBitmap(ret, listener));
                    today24HourView.setOnCalculateReadyListener(null);
                });
            }
        } else {
            listener.onReady(null);
        }

    }

    /**
     * The scroll bar is hidden while drawing so it does not show in the image, the stored offset
     * is reapplied to the chart, and the whole parent layout is drawn at its measured size into a
     * new ARGB_8888 bitmap owned by the share list.
     */
    private void composeShareBitmap(List<ShareImageManager.BitmapCompose> ret, MJWhetherViewControl.ShareBitmapsListener listener) {
        if (scrollView != null && parentLayout != null) {
            Bitmap bitmap = null;
            scrollView.setHorizontalScrollBarEnabled(false);
            today24HourView.onScrollChanged(scrollX, scrollY);
            bitmap = Bitmap.createBitmap(parentLayout.getMeasuredWidth(),
                    parentLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            parentLayout.draw(canvas);
            // The bitmap is wrapped together with two 10 dp values before being handed to the
            // listener.
            ret.add(ShareImageManager.BitmapCompose.getInstance(bitmap, DeviceTool.dp2px(10), DeviceTool.dp2px(10)));
            scrollView.setHorizontalScrollBarEnabled(true);
            listener.onReady(ret);
        } else {
            listener.onReady(null);
        }
    }

    @Override
    public void onClick(View arg0) {
        if (!ready) {
            return;
        }
        // Many rapid taps on the title toggle the debug lines
        if (titleText == arg0) {
            // Uptime is used so wall-clock changes do not affect the gap; the first tap resets the
            // count to 0 and each quick tap adds one, so the twelfth quick tap in a row passes 10
            // and toggles the chart's debug lines.
            long now = SystemClock.uptimeMillis();
            if (now - lastClickTime < 300) {
                clickCount++;
                if (clickCount > 10) {
                    today24HourView.setDrawDebugLine(!today24HourView.getDrawDebugLine());
                    today24HourView.invalidate();
                    clickCount = 0;
                }
            } else {
                clickCount = 0;
            }
            lastClickTime = now;
        }
    }

    @Override
    public int[] getHour24ScrollRange() {
        int[] ret = new int[2];
        if (!ready) {
            return ret;
        }
        ret[0] = 0;
        ret[1] = getHeight();
        return ret;
    }

    @Override
    public void scrollTo(int xScroll, int yScroll) {
        scrollView.smoothScrollTo(xScroll, yScroll);
    }

    @Override
    public void setPosition(int scrollTop, boolean show_precipitation,
                            int axis_height) {
        RelativeLayout.LayoutParams axisLayoutParams = (RelativeLayout.LayoutParams) axisLayout
                .getLayoutParams();
        axisLayoutParams.height = axis_height;
        axisLayout.setLayoutParams(axisLayoutParams);

        LinearLayout.LayoutParams lowTempMargins = (LinearLayout.LayoutParams) lowTempText
                .getLayoutParams();
        lowTempMargins.topMargin = scrollTop - DeviceTool.dp2px(13);
        lowTempText.setLayoutParams(lowTempMargins);

        aqiText.setVisibility(show_precipitation ? VISIBLE : GONE);

        LinearLayout.LayoutParams windMargins = (LinearLayout.LayoutParams) windText
                .getLayoutParams();
        windMargins.topMargin = DeviceTool.dp2px(show_precipitation ? 12 : 25);
        windText.setLayoutParams(windMargins);
    }

    @Override
    public void setForecastData(ForecastHourList data, TimeZone time_zone, long sunrise, long sunset) {
        if (!ready) {
            return;
        }
        today24HourView.setWeatherData(data, time_zone, sunrise, sunset);
        updateSunTimes(time_zone, sunrise, sunset);

        titleText.setText(getContext().getString(R.string.hours24));
        aqiText.setText(getContext().getString(R.string.air));
        windText.setText(getContext().getString(R.string.wind));

    }

    @Override
    public void setTemp(String hiText, String lowText) {
        hiTempText.setText(hiText);
        lowTempText.setText(lowText);
    }

    @Override
    public void ShareDone() {

    }

    @Override
    public void updateConfigure() {
        if (today24HourView != null)
            today24HourView.updateConfigure();
    }

}
