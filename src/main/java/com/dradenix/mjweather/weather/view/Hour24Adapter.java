/*
 * Binds hourly forecast entries to row views showing hour, temperature, weather icon, wind speed,
 * wind-direction icon and an air-quality label. setWeatherData stores the list together with a
 * time zone and a start and end time. onBindData uses that state through formatTime and isDaytime
 * for each row. Icons come from fixed codes, a day or night choice, and string matches against app
 * resources.
 */
package com.dradenix.mjweather.weather.view;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.recyclerview.RecyclerHolder;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Hour24Adapter extends RecyclerAdapter<ForecastHourList.ForecastHour, Hour24Adapter.Hour24Holder> {
    /**
     * Used both to read the hour shown for each entry and to compare times of day in isDaytime.
     */
    private TimeZone timeZone;
    /**
     * rangeStart and rangeEnd bound the daytime window; only their time of day counts, not their
     * date.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * App-wide resources, used to compare wind-direction text against localized strings.
     */
    private final Resources resources = AppDelegate.getAppContext().getResources();

    public Hour24Adapter(List<ForecastHourList.ForecastHour> data) {
        super(data);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_hou24;
    }

    private String formatTime(long time) {
        // The hour comes from a Calendar in the forecast time zone, and the minutes are always
        // "00". For example, 14:37 shows as "14:00".
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(time);
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), 0);
    }

    private int getWeatherIcon(int icon, long predictTime) {
        // Codes 915 and 916 have dedicated drawables; every other code is resolved by
        // WeatherDrawable with a day or night flag.
        if (icon == 915) {
            return R.drawable.sunrise;
        }
        if (icon == 916) {
            return R.drawable.sunset;
        }
        return new WeatherDrawable(icon).getWeatherDrawable(isDaytime(predictTime));
    }

    /**
     * Compares times of day only, with strict bounds: for a 06:00 to 18:30 window, 14:00 is day,
     * 19:00 is night, and exactly 06:00 counts as night.
     */
    private boolean isDaytime(long predictTime) {
        TimeZone timeZone = this.timeZone;
        Calendar predict = Calendar.getInstance(timeZone);
        predict.setTimeZone(timeZone);
        predict.setTimeInMillis(predictTime);

        Calendar rise = Calendar.getInstance();
        rise.setTimeZone(timeZone);
        rise.setTimeInMillis(rangeStart);

        Calendar set = Calendar.getInstance();
        set.setTimeZone(timeZone);
        set.setTimeInMillis(rangeEnd);

        // All three calendars get the same day and year, so their dates drop out and only hour,
        // minute and second decide the comparison.
        predict.set(Calendar.DAY_OF_YEAR, 0);
        predict.set(Calendar.YEAR, 2016);
        rise.set(Calendar.DAY_OF_YEAR, 0);
        rise.set(Calendar.YEAR, 2016);
        set.set(Calendar.DAY_OF_YEAR, 0);
        set.set(Calendar.YEAR, 2016);


        return predict.after(rise) && predict.before(set);
    }

    public void setWeatherData(ForecastHourList list, TimeZone timeZone, long rangeStart, long rangeEnd) {
        // A null list is ignored, keeping the previous data, time zone and range.
        if (list == null) {
            return;
        }
        setData(list.mForecastHour);
        this.timeZone = timeZone;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    protected Hour24Holder getViewHolder(View view, int viewType) {
        return new Hour24Holder(view, this);
    }

    @Override
    protected void onBindData(Hour24Holder holder, int position, ForecastHourList.ForecastHour data) {
        if (holder == null || data == null) {
            return;
        }
        // Each view is null-checked, so a layout without one of these ids still binds the rest.
        if (holder.timeView != null) {
            holder.timeView.setText(formatTime(data.mPredictTime));
        }
        if (holder.tempView != null) {
            holder.tempView.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(data.mTemperature, false) + "°");
        }
        if (holder.iconView != null) {
            holder.iconView.setImageResource(getWeatherIcon(data.mIcon, data.mPredictTime));
        }
        if (holder.windView != null) {
            // Dividing by 3.6 turns km/h into m/s for the formatter, for example 36 becomes 10
            // m/s.
            holder.windView.setText(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(data.mWindSpeed / 3.6f, true));
        }
        if (holder.aqiView != null) {
            bindAqi(data, holder.aqiView);
        }
        if (holder.windIconView != null) {
            bindWindIcon(holder.windIconView, data.mWindDir);
        }
    }

    private void bindAqi(ForecastHourList.ForecastHour data, TextView aqiView) {
        // GONE rather than INVISIBLE, so a row without an air-quality description takes no space
        // for the label.
        if (TextUtils.isEmpty(data.mAqiDesc)) {
            aqiView.setVisibility(View.GONE);
            return;
        }
        aqiView.setVisibility(View.VISIBLE);
        // A description containing a fixed substring has it removed, and one exact description is
        // shown as a different label; all others are shown unchanged.
        if (data.mAqiDesc.contains("\u6c61\u67d3")) {
            aqiView.setText(data.mAqiDesc.replace("\u6c61\u67d3", ""));
        } else {
            if (data.mAqiDesc.equals("\u975e\u5e38\u4e0d\u826f")) {
                aqiView.setText("\u5f88\u5dee");
            } else {
                aqiView.setText(data.mAqiDesc);
            }
        }
        // The background is chosen by mAqiLevel, independently of the text shown.
        aqiView.setBackgroundDrawable(Utils.getDrawable(AqiValueProvider.getAQIDrawable(data.mAqiLevel)));
    }


    private void bindWindIcon(ImageView imageView, String windDir) {
        if (imageView == null) {
            return;
        }
        // Two direction strings map to a no-direction icon and one to a rotating icon; any other
        // value gets the arrow icon, rotated by windRotationDegree.
        if (resources.getString(R.string.trend_wind_breeze).equals(windDir) || resources.getString(R.string.trend_wind_nofixd).equals(
            windDir)) {
            imageView.setBackgroundDrawable(new MJStateDrawable(R.drawable.main_wind_no, 0));
        } else if (resources.getString(R.string.trend_wind_rotate).equals(windDir)) {
            imageView.setBackgroundDrawable(new MJStateDrawable(R.drawable.main_wind_rotate, 0));
        } else {
            imageView.setBackgroundDrawable(new MJStateDrawable(R.drawable.main_wind_direction, 0));
            imageView.setRotation(windRotationDegree(windDir));
        }
    }

    //风向对应图标的旋转角度
    public int windRotationDegree(String windDir) {

        // Eight direction strings map to 0 through 315 degrees in 45-degree steps, for example
        // trend_wind_3 gives 90; null, empty or unmatched text gives 0.
        int degree = 0;
        if (TextUtils.isEmpty(windDir) || windDir.equals(resources.getString(R.string.trend_wind_1))
        ) {
            return degree;
        } else if (windDir.equals(resources.getString(R.string.trend_wind_2))) {
            return 45;
        } else if (windDir.equals(resources.getString(R.string.trend_wind_3))) {
            return 90;
        } else if (windDir.equals(resources.getString(R.string.trend_wind_4))) {
            return 135;
        } else if (windDir.equals(resources.getString(R.string.trend_wind_5))) {
            return 180;
        } else if (windDir.equals(resources.getString(R.string.trend_wind_6))) {
            return 225;
        } else if (windDir.equals(resources.getString(R.string.trend_wind_7))) {
            return 270;
        } else if (windDir.equals(resources.getString(R.string.trend_wind_8))) {
            return 315;
        }
        return degree;
    }


    /**
     * Looks up its views once, when it is created; any of them is null if the layout lacks that
     * id, which onBindData checks before use.
     */
    class Hour24Holder extends RecyclerHolder {
        public TextView tempView;
        public TextView timeView;
        public ImageView iconView;
        public TextView windView;

        private final ImageView windIconView;
        private final TextView aqiView;

        public Hour24Holder(View convertView, RecyclerAdapter adapter) {
            super(convertView, adapter);
            tempView = convertView.findViewById(R.id.temp);
            timeView = convertView.findViewById(R.id.time);
            iconView = convertView.findViewById(R.id.icon);
            windIconView = convertView.findViewById(R.id.wind_icon);
            windView = convertView.findViewById(R.id.wind);
            aqiView = convertView.findViewById(R.id.aqi);
        }
    }
}
