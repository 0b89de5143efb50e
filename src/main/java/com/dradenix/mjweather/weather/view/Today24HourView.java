/*
 * Draws the hourly forecast on one wide canvas, one column per hour, and works with its scroll
 * container through Hour24ViewListener. setWeatherData or updateConfigure marks the points stale.
 * The next onDraw rebuilds them from the current height, reports the temperature range and curve
 * baseline to the listener, then draws the line, icons, wind, air quality and hour labels. The
 * container passes scroll positions to onScrollChanged, which picks the highlighted column, and
 * onTouchDone asks the listener to scroll to that column's left edge.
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
import android.view.View;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.weather.entity.Day15WeatherIconCache;
import com.dradenix.mjweather.weather.entity.Hour24Data;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * 24 小时预报：温度折线，每小时一列，下方为天气图标、风力、空气质量和时间。放在横向滚动容器里，
 * 滚动时高亮屏幕左侧第一列对应的小时
 */
public class Today24HourView extends View {

    /**
     * Host callbacks: scrollTo is called from onTouchDone, while setTemp and setPosition are
     * called after each point rebuild with the formatted extremes, the baseline y, the air-quality
     * flag and the view height.
     */
    public interface Hour24ViewListener {
        int[] getHour24ScrollRange();

        void scrollTo(int xScroll, int yScroll);

        /**
         * @param scrollTop          折线最低点的纵坐标，用于对齐左侧"低温"文字
         * @param show_precipitation 是否有空气质量一行
         * @param axis_height        左侧坐标区的高度
         */
        void setPosition(int scrollTop, boolean show_precipitation, int axis_height);

        void setTemp(String hiText, String lowText);
    }

    public interface OnCalculateReadyListener {
        void onCalculateReady();
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint debugPaint = new Paint();
    private final Path path = new Path();
    private final float density = DeviceTool.getDensity();
    /**
     * Points rebuilt from hours by calculate; empty until the first successful draw after data
     * arrives.
     */
    private final List<Hour24Data> points = new ArrayList<>();
    /**
     * Never null: it starts empty and setWeatherData replaces a null list with an empty one, so
     * size checks need no null guard.
     */
    private List<ForecastHourList.ForecastHour> hours = new ArrayList<>();
    private boolean hasAqi;
    private TimeZone timeZone = TimeZone.getDefault();
    private long sunrise;
    private long sunset;
    private Hour24ViewListener listener;
    private OnCalculateReadyListener readyListener;
    private boolean calculateReady;
    private boolean drawDebugLine;
    /**
     * Column width in pixels, a sixth of the screen width, so six columns span one screen width; a
     * 1080 px screen gives 180.
     */
    private int columnWidth;
    /**
     * Column at the left edge of the scroll container; its text is drawn at full alpha.
     */
    private int highlightIndex;

    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        debugPaint.setColor(Color.RED);
        // Sets columnWidth before any measure, since onMeasure multiplies by it.
        updateConfigure();
    }

    public void setHour24Listener(Hour24ViewListener listener) {
        this.listener = listener;
    }

    public void setOnCalculateReadyListener(OnCalculateReadyListener listener) {
        readyListener = listener;
    }

    public boolean isCalculateReady() {
        return calculateReady;
    }

    public void setDrawDebugLine(boolean draw) {
        drawDebugLine = draw;
    }

    public boolean getDrawDebugLine() {
        return drawDebugLine;
    }

    /**
     * 屏幕尺寸变化后重新按屏宽计算列宽
     */
    public void updateConfigure() {
        columnWidth = DeviceTool.getScreenWidth() / 6;
        calculateReady = false;
        requestLayout();
        invalidate();
    }

    public void setWeatherData(ForecastHourList data, TimeZone timeZone, long sunrise, long sunset) {
        // A null list becomes empty, keeping hours non-null; the air-quality row shows only when
        // mHasAqi equals 1.
        hours = data == null || data.mForecastHour == null ? new ArrayList<ForecastHourList.ForecastHour>() : data.mForecastHour;
        hasAqi = data != null && data.mHasAqi == 1;
        if (timeZone != null) {
            this.timeZone = timeZone;
        }
        this.sunrise = sunrise;
        this.sunset = sunset;
        calculateReady = false;
        requestLayout();
        invalidate();
    }

    public void onScrollChanged(int left, int top) {
        // Integer division picks the column under the left edge: a scroll of 400 with 180 px
        // columns gives column 2.
        int index = columnWidth > 0 ? left / columnWidth : 0;
        // Redraws only when the highlighted column actually changes.
        if (index != highlightIndex) {
            highlightIndex = index;
            invalidate();
        }
    }

    public void onTouchStart() {
    }

    /**
     * 松手后对齐到整列
     */
    public void onTouchDone() {
        if (listener != null && columnWidth > 0) {
            // Snaps to the left edge of the highlighted column, which rounds the scroll down: with
            // 180 px columns, a scroll of 400 goes back to 360.
            listener.scrollTo(highlightIndex * columnWidth, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 卡片列表里高度不受限（UNSPECIFIED），按首页 24 小时图的默认高度
        int height = resolveSize((int) getResources().getDimension(R.dimen.main_hour24_view_height), heightMeasureSpec);
        // Width grows with the hour count and stays at least one column wide, so an empty list
        // still has a non-zero width once columnWidth is positive.
        setMeasuredDimension(Math.max(1, hours.size()) * columnWidth, height);
    }

    private void calculate() {
        points.clear();
        // A zero height means layout has not happened yet; points stay empty and calculateReady
        // stays false, so the next draw tries again.
        if (hours.isEmpty() || getHeight() == 0) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (ForecastHourList.ForecastHour hour : hours) {
            max = Math.max(max, hour.mTemperature);
            min = Math.min(min, hour.mTemperature);
        }
        // The curve band lies between 15% and 45% of the height. A height of 300 gives top 45 and
        // bottom 135; temperatures from 18 to 27 then map at 10 px per degree, so 20° sits at y =
        // 115. When all temperatures are equal, every point lies on the bottom line.
        int top = (int) (getHeight() * 0.15f);
        int bottom = (int) (getHeight() * 0.45f);
        float scale = max > min ? (float) (bottom - top) / (max - min) : 0;
        for (int i = 0; i < hours.size(); i++) {
            ForecastHourList.ForecastHour hour = hours.get(i);
            // Coordinates are integers, so the centre x drops a half pixel from odd column widths
            // and y truncates the scaled offset.
            Hour24Data point = new Hour24Data(columnWidth * i + columnWidth / 2, (int) (bottom - (hour.mTemperature - min) * scale));
            point.icon = hour.mIcon;
            point.condition = hour.mCondition;
            point.windLevel = hour.mWindLevel;
            point.windDir = hour.mWindDir;
            point.predictTimeL = hour.mPredictTime;
            point.aqiDesc = hour.mAqiDesc;
            point.aqiLevel = hour.mAqiLevel;
            point.aqiValue = hour.mAqiValue;
            points.add(point);
        }
        calculateReady = true;
        if (listener != null) {
            listener.setTemp(new WeatherTemperature(max).getValue() + "°", new WeatherTemperature(min).getValue() + "°");
            // These callbacks run inside onDraw, so whatever the host does here happens during
            // drawing.
            listener.setPosition(bottom, hasAqi, getHeight());
        }
        if (readyListener != null) {
            readyListener.onCalculateReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!calculateReady) {
            calculate();
        }
        if (points.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            Hour24Data p = points.get(i);
            if (i == 0) {
                path.moveTo(p.X, p.Y);
            } else {
                path.lineTo(p.X, p.Y);
            }
        }
        canvas.drawPath(path, linePaint);
        int iconSize = (int) (22 * density);
        float iconTop = getHeight() * 0.52f;
        // Hour labels use the city's zone, so 00:00 marks the city's midnight.
        Calendar calendar = Calendar.getInstance(timeZone);
        for (int i = 0; i < points.size(); i++) {
            Hour24Data p = points.get(i);
            // Columns other than the highlighted one draw their text at reduced alpha.
            textPaint.setAlpha(i == highlightIndex ? 0xFF : 0xB3);
            // Icons come from the same resource-keyed cache that the daily view uses.
            Bitmap icon = Day15WeatherIconCache.INSTANCE.getIcon(iconRes(p), iconSize);
            if (icon != null) {
                canvas.drawBitmap(icon, p.X - iconSize / 2f, iconTop, null);
            }
            canvas.drawText(p.windLevel == null ? "" : p.windLevel, p.X, iconTop + iconSize + 16 * density, textPaint);
            if (hasAqi && !TextUtils.isEmpty(p.aqiDesc)) {
                canvas.drawText(p.aqiDesc, p.X, iconTop + iconSize + 32 * density, textPaint);
            }
            calendar.setTimeInMillis(p.predictTimeL);
            canvas.drawText(String.format("%02d:00", calendar.get(Calendar.HOUR_OF_DAY)), p.X, getHeight() - 6 * density, textPaint);
            if (drawDebugLine) {
                canvas.drawLine(p.X, 0, p.X, getHeight(), debugPaint);
            }
        }
        // Alpha is restored because textPaint is shared with the next draw.
        textPaint.setAlpha(0xFF);
    }

    /**
     * 915、916 为日出、日落；其余按日出日落时间判断昼夜
     */
    private int iconRes(Hour24Data p) {
        if (p.icon == 915) {
            return R.drawable.sunrise;
        }
        if (p.icon == 916) {
            return R.drawable.sunset;
        }
        Calendar time = Calendar.getInstance(timeZone);
        time.setTimeInMillis(p.predictTimeL);
        Calendar rise = Calendar.getInstance(timeZone);
        rise.setTimeInMillis(sunrise);
        Calendar set = Calendar.getInstance(timeZone);
        set.setTimeInMillis(sunset);
        // Compares minutes of the day only and ignores the date. With sunrise 06:10 (370) and
        // sunset 18:45 (1125), 06:00 is 360 and counts as night, while 12:00 is 720 and counts as
        // day. A time exactly at sunrise or sunset counts as night.
        int minute = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
        boolean day = minute > rise.get(Calendar.HOUR_OF_DAY) * 60 + rise.get(Calendar.MINUTE)
                && minute < set.get(Calendar.HOUR_OF_DAY) * 60 + set.get(Calendar.MINUTE);
        return WeatherDrawable.getWeatherIconResourceId(p.icon, day);
    }
}
