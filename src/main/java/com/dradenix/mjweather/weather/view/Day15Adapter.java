/*
 * Binds 15-day forecast entries to rows showing the date with a relative label, the high/low
 * temperature, the day-to-night condition text and a weather icon. setWeatherDate must run before
 * rows are bound. It sets the location's time zone on the date format and calendar, precomputes
 * MM/dd strings for yesterday, today and tomorrow, stores the location for the day/night check,
 * and then hands the list to the adapter. The day/night flag is computed on the first bound row
 * after each setWeatherDate and reused for every row.
 */
package com.dradenix.mjweather.weather.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.recyclerview.RecyclerHolder;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * 15天天气预报Adapter
 *
 */
public class Day15Adapter extends RecyclerAdapter<ForecastDayList.ForecastDay, Day15Adapter.Day15Holder> {

    private final Resources resources;
    private String yesterdayText;
    private String tomorrowText;
    private String todayText;

    /**
     * Week names indexed 0 to 6 by DAY_OF_WEEK minus one, so index 0 is the Sunday entry.
     */
    private String[] weekNames;

    private SimpleDateFormat dateFormat;
    private Calendar calendar;

    private TimeZone timeZone;
    /**
     * Location kept only for the day/night check in onBindData.
     */
    private long latitude;
    private long longitude;
    private boolean isDay;
    /**
     * True once isDay has been computed for the current setWeatherDate call.
     */
    private boolean isDayCached;

    public Day15Adapter(List<ForecastDayList.ForecastDay> list) {
        super(list);
        resources = AppDelegate.getAppContext().getResources();
        
        // MM/dd in the device locale; setWeatherDate replaces its time zone.
        dateFormat = new SimpleDateFormat("MM/dd", resources.getConfiguration().locale);
        
        calendar = Calendar.getInstance();

        weekNames = resources.getStringArray(R.array.week_array);
    }

    /**
     * 格式化日期
     */
    private String formatDate(DateFormat format, long timeStamp) {
        return format.format(timeStamp);
    }

    /**
     * 格式化温度
     */
    private String formatTemperature(ForecastDayList.ForecastDay day) {

        String high = UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh,false);
        String low = UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow,true);

        return resources.getString(R.string.forecast_temp, high, low);
    }

    /**
     * 根据时间戳获取标签
     */
    private String getDayLabel(long time) {
        // Matches on MM/dd text only, so the year is ignored. Example: with today 03/15, a day
        // formatting to 03/14 is labelled yesterday, while 03/18 falls through to its week name.
        String date = formatDate(dateFormat, time);

        if (todayText.equals(date)) {
            return resources.getString(R.string.today);
        }
        if (yesterdayText.equals(date)) {
            return resources.getString(R.string.yesterday);
        }
        if (tomorrowText.equals(date)) {
            return resources.getString(R.string.tomorrow);
        }

        return getWeekOfDate(time);
    }

    @Override
    protected int getItemLayoutId(int i) {
        return R.layout.item_day15;
    }

    @Override
    protected Day15Holder getViewHolder(View itemView, int i) {
        return new Day15Holder(itemView, this);
    }

    @Override
    protected void onBindData(Day15Holder holder, int i, ForecastDayList.ForecastDay day) {
        holder.dateView.setText(formatDate(dateFormat, day.mPredictDate) + " " + getDayLabel(day.mPredictDate));
        holder.tempView.setText(formatTemperature(day));

        String desc;
        // When the day and night conditions differ, shows day, the "to" string, then night; when
        // they are the same, shows the condition once.
        if (!day.mConditionDay.equals(day.mConditionNight)) {
            desc = day.mConditionDay + resources.getString(R.string.to) + day.mConditionNight;
        } else {
            desc = day.mConditionDay;
        }
        holder.descView.setText(desc);

        // Computed from the stored time zone and location, not the row's date, so every row gets
        // the same day or night choice.
        if (!isDayCached) { // 需要计算白天/黑夜
            isDay = Utils.isDay(timeZone, latitude, longitude);
            isDayCached = true;
        }

        // Only the daytime icon code is used, drawn in the day or night style chosen above.
        holder.iconView.setImageResource(getWeatherIcon(day.mIconDay,isDay));
    }

    /**
     * 获得天气图标
     */
    private int getWeatherIcon(int icon, boolean day) {
        WeatherDrawable w = new WeatherDrawable(icon);
        return w.getWeatherDrawable(day);
    }

    class Day15Holder extends RecyclerHolder {

        public TextView tempView;// 温度
        public TextView dateView; // 日期
        public TextView descView; // 描述
        public ImageView iconView; // 图标

        public Day15Holder(View itemView, RecyclerAdapter adapter) {
            super(itemView, adapter);

            tempView = (TextView) itemView.findViewById(R.id.temp);
            dateView = (TextView) itemView.findViewById(R.id.date);
            descView = (TextView) itemView.findViewById(R.id.desc);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * 输入long值(1.4E12)返回星期
     */
    public String getWeekOfDate(long time1) {
        String w;
        calendar.setTimeInMillis(time1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6.
        // Example: Wednesday gives 4 - 1 = 3.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayWeek < 0) {
            dayWeek = 0;
        }
        w = weekNames[dayWeek];

        return w;
    }

    public void setWeatherDate(List<ForecastDayList.ForecastDay> list, TimeZone timeZone, long latitude, long longitude) {
        // The zone is set first so the day strings below are formatted in the location's time
        // zone.
        dateFormat.setTimeZone(timeZone);

        // Forces the day/night flag to be recomputed for the new location.
        isDayCached = false;

        this.timeZone = timeZone;
        this.latitude = latitude;
        this.longitude = longitude;

        // 日历使用该时区
        calendar.setTimeZone(timeZone);

        long now = System.currentTimeMillis();

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day before and after now.
        Date d = new Date(now - (24 * 60 * 60 * 1000));
        yesterdayText = dateFormat.format(d);
        d = new Date(now + (24 * 60 * 60 * 1000));
        tomorrowText = dateFormat.format(d);
        d = new Date(now);
        todayText = dateFormat.format(d);

        // The list is set last, after the label strings exist, because binding reads them.
        setData(list);
    }
}
