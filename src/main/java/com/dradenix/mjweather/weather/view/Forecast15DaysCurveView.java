/*
 * Draws a fixed row of daily forecast columns on one canvas and reports taps by column.
 * setWeatherDate stores the days, checks whether any day has an air-quality text, marks the cached
 * curve points stale and tells the listener. The next onDraw rebuilds the high and low points from
 * the current width and height, then draws dates, icons, curves and labels. A size change also
 * marks the points stale, and the ready listener fires after every rebuild; setSize fixes the
 * measured size, otherwise the parent's measure spec decides.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.weather.entity.Day15WeatherIconCache;
import com.dradenix.mjweather.weather.entity.ForecastPoint;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 15 天预报：每天一列，自上而下为日期、白天天气图标、最高温与最低温两条折线、夜间图标和空气质量。
 * 列宽由 setSize 决定，放在横向滚动容器里。点击一列回调该天的位置
 */
public class Forecast15DaysCurveView extends View {

    /**
     * Host callbacks: onDataSet runs on every setWeatherDate with whether the air-quality row is
     * present, and onItemClick receives the tapped column as an index into the day list.
     */
    public interface Day15ViewListener {
        /**
         * @param hasAdd 是否有空气质量一行
         */
        void onDataSet(boolean hasAdd);

        void onItemClick(int position);
    }

    /**
     * Fired after each rebuild of the curve points, which happens lazily inside onDraw, so it
     * signals that positions for the current data and size now exist.
     */
    public interface OnCalculateReadyListener {
        void onCalculateReady();
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density = DeviceTool.getDensity();
    private final GestureDetector gestureDetector;
    /**
     * Curve points in day order, rebuilt together by calculatePoints and valid only while
     * calculateReady is true.
     */
    private final List<ForecastPoint> highPoints = new ArrayList<>();
    private final List<ForecastPoint> lowPoints = new ArrayList<>();
    private List<ForecastDayList.ForecastDay> days;
    private TimeZone timeZone = TimeZone.getDefault();
    private Day15ViewListener listener;
    private OnCalculateReadyListener readyListener;
    /**
     * Cleared by new data or a size change; set by calculatePoints once the points match the
     * current bounds.
     */
    private boolean calculateReady;
    private boolean hasAqi;
    private int viewWidth;
    private int viewHeight;

    public Forecast15DaysCurveView(Context context) {
        this(context, null);
    }

    public Forecast15DaysCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        dotPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets GestureDetector follow the rest of the
                // gesture and report the tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null && days != null && !days.isEmpty()) {
                    // Column from the x position: a 700 px width with 7 days gives 100 px columns,
                    // so x = 250 is column 2; a tap at x = 700 would give 7, which the min clamps
                    // to 6.
                    int column = (int) (e.getX() / columnWidth());
                    listener.onItemClick(Math.min(column, days.size() - 1));
                }
                return true;
            }
        });
    }

    public void setDay15ViewListener(Day15ViewListener listener) {
        this.listener = listener;
    }

    public void setOnCalculateReadyListener(OnCalculateReadyListener listener) {
        readyListener = listener;
    }

    public boolean isCalculateReady() {
        return calculateReady;
    }

    /**
     * Explicit pixel size for onMeasure, used only when both values are positive.
     */
    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

    public void setWeatherDate(List<ForecastDayList.ForecastDay> days, TimeZone timeZone) {
        this.days = days;
        // A null zone keeps the previous one, which starts as the device default.
        if (timeZone != null) {
            this.timeZone = timeZone;
        }
        boolean aqi = false;
        // The air-quality row is shown if at least one day has a non-empty description; a null
        // list means no row.
        if (days != null) {
            for (ForecastDayList.ForecastDay day : days) {
                if (!TextUtils.isEmpty(day.mAqiDescription)) {
                    aqi = true;
                    break;
                }
            }
        }
        hasAqi = aqi;
        // Forces the next onDraw to recompute points for the new list.
        calculateReady = false;
        if (listener != null) {
            listener.onDataSet(hasAqi);
        }
        requestLayout();
        invalidate();
    }

    private float columnWidth() {
        // A null or empty list counts as one column, so the division never has a zero divisor.
        int count = days == null || days.isEmpty() ? 1 : days.size();
        return (float) getWidth() / count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // New bounds move every point, so the cache is marked stale for the next draw.
        calculateReady = false;
    }

    /**
     * 按温度范围把每天的最高、最低温换算为折线上的点
     */
    private void calculatePoints() {
        highPoints.clear();
        lowPoints.clear();
        if (days == null || days.isEmpty()) {
            return;
        }
        // The range spans the lowest low and the highest high across all days, so both curves
        // share one vertical scale.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (ForecastDayList.ForecastDay day : days) {
            max = Math.max(max, day.mTemperatureHigh);
            min = Math.min(min, day.mTemperatureLow);
        }
        // 折线在白天图标与温度文字之下、夜间图标之上
        float top = getHeight() * 0.38f;
        // Without the air-quality row there is more room, so the curve band reaches lower.
        float bottom = getHeight() * (hasAqi ? 0.62f : 0.68f);
        // Pixels per degree. A 400 px tall view without air quality gives top 152 and bottom 272;
        // temperatures from 10 to 30 then give 6 px per degree, so 20° sits at y = 212. When all
        // temperatures are equal the scale is 0 and every point lies on the bottom line.
        float scale = max > min ? (bottom - top) / (max - min) : 0;
        float column = columnWidth();
        for (int i = 0; i < days.size(); i++) {
            ForecastDayList.ForecastDay day = days.get(i);
            // Centre of column i, the same x that onDraw uses for icons and text.
            float x = column * i + column / 2;
            ForecastPoint high = new ForecastPoint(x, bottom - (day.mTemperatureHigh - min) * scale);
            // The label text comes from WeatherTemperature's value rather than from the raw field.
            high.temperature = new WeatherTemperature(day.mTemperatureHigh).getValue() + "°";
            high.time = day.mPredictDate;
            ForecastPoint low = new ForecastPoint(x, bottom - (day.mTemperatureLow - min) * scale);
            low.temperature = new WeatherTemperature(day.mTemperatureLow).getValue() + "°";
            low.time = day.mPredictDate;
            highPoints.add(high);
            lowPoints.add(low);
        }
        calculateReady = true;
        if (readyListener != null) {
            readyListener.onCalculateReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (days == null || days.isEmpty()) {
            return;
        }
        // Points are built here, lazily, because they depend on getWidth and getHeight, which are
        // only set after layout.
        if (!calculateReady) {
            calculatePoints();
        }
        float column = columnWidth();
        int iconSize = (int) (24 * density);
        // Dates are read in the city's zone, so day boundaries follow the city rather than the
        // device.
        Calendar calendar = Calendar.getInstance(timeZone);
        for (int i = 0; i < days.size(); i++) {
            ForecastDayList.ForecastDay day = days.get(i);
            float x = column * i + column / 2;
            calendar.setTimeInMillis(day.mPredictDate);
            // Calendar months are zero-based, hence the +1 in the M/D label.
            canvas.drawText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH), x, 16 * density, textPaint);
            canvas.drawText(day.mConditionDay, x, 34 * density, textPaint);
            // The boolean argument picks day or night artwork, as in Today24HourView.iconRes.
            drawIcon(canvas, WeatherDrawable.getWeatherIconResourceId(day.mIconDay, true), x, 40 * density, iconSize);
            // The night icon row moves up when the air-quality line needs the bottom of the view.
            float nightTop = getHeight() * (hasAqi ? 0.74f : 0.8f);
            drawIcon(canvas, WeatherDrawable.getWeatherIconResourceId(day.mIconNight, false), x, nightTop, iconSize);
            canvas.drawText(day.mConditionNight, x, nightTop + iconSize + 14 * density, textPaint);
            // A day without a description leaves a blank slot even when the row exists.
            if (hasAqi && !TextUtils.isEmpty(day.mAqiDescription)) {
                canvas.drawText(day.mAqiDescription, x, getHeight() - 6 * density, textPaint);
            }
        }
        // Curves are drawn after the per-day content so the lines and labels sit on top; high
        // labels go above their dots and low labels below.
        drawCurve(canvas, highPoints, 0xFFFFB74D, true);
        drawCurve(canvas, lowPoints, 0xFF64B5F6, false);
    }

    private void drawIcon(Canvas canvas, int resId, float centerX, float top, int size) {
        Bitmap icon = Day15WeatherIconCache.INSTANCE.getIcon(resId, size);
        if (icon != null) {
            // The icon is centred horizontally on the column and hangs down from the given top.
            canvas.drawBitmap(icon, centerX - size / 2f, top, null);
        }
    }

    private void drawCurve(Canvas canvas, List<ForecastPoint> points, int color, boolean labelAbove) {
        if (points.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        // The shared Path is reset on each call because both curves reuse it.
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            ForecastPoint p = points.get(i);
            if (i == 0) {
                path.moveTo(p.X, p.Y);
            } else {
                path.lineTo(p.X, p.Y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (ForecastPoint p : points) {
            canvas.drawCircle(p.X, p.Y, 3 * density, dotPaint);
            canvas.drawText(p.temperature, p.X, labelAbove ? p.Y - 8 * density : p.Y + 18 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector consumes taps; other events fall back to View's own handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
