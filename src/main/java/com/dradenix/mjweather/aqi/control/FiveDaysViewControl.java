/*
 * Shows a row of six daily AQI forecast cells and tracks which one is highlighted. onBindViewData
 * clears the container and builds one cell per slot, leaving a cell blank when the list has fewer
 * than six entries. Each filled cell's click runs selectItem and then the OnItemSelect listener.
 * Cells are labelled yesterday, today or tomorrow by matching their weekday name against names
 * computed when the instance is created. The yesterday cell is dimmed, and today's position is
 * saved so clickTodayItem can select it the same way a tap would.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.mjweather.aqi.DrawableUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import moji.com.mjweather.R;

public class FiveDaysViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.TrendForecastBean>> {
    private LinearLayout daysContainer;

    private OnItemSelect itemSelectListener;

    public interface OnItemSelect {
        void onSelect(int position, AqiDetailEntity.ResultBean.TrendForecastBean item);
    }

    public FiveDaysViewControl(Context context) {
        super(context);
    }

    /**
     * -1 means nothing is highlighted; each bind resets it to -1 because the old cells are
     * removed.
     */
    private int selectedIndex = -1;
    /**
     * Only the first filled-cell click on this instance skips the statistics event; rebinding does
     * not reset it.
     */
    private boolean isFirstSelect = true;
    /**
     * Set by createDayItemView when a cell's weekday is today's; clickTodayItem does nothing while
     * it is -1.
     */
    private int todayIndex = -1;
    /**
     * These three are computed once, when the instance is created, from the device clock and
     * default time zone.
     */
    String todayWeek = getWeekDayName(System.currentTimeMillis());
    String yesterdayWeek = getWeekDayName(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
    String tomorrowWeek = getWeekDayName(System.currentTimeMillis() + 24 * 60 * 60 * 1000);

    private List<AqiDetailEntity.ResultBean.TrendForecastBean> forecastBeans;

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week_array must hold seven names
     * starting with Sunday; for example, Monday gives 2 and reads weeks[1].
     */
    private String getWeekDayName(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        int index = cal.get(Calendar.DAY_OF_WEEK);
        String[] weeks = AppDelegate.getAppContext().getResources().getStringArray(R.array.week_array);
        return weeks[index - 1];
    }

    private View createDayItemView(final AqiDetailEntity.ResultBean.TrendForecastBean trendForecastBean, int index) {
        View view = getInflater().inflate(R.layout.item_aqi_forecast_five_days, null);
        TextView week = (TextView) view.findViewById(R.id.tv_aqi_forecast_week);
        TextView aqi = (TextView) view.findViewById(R.id.tv_aqi_forecast_content);
        TextView date = (TextView) view.findViewById(R.id.tv_aqi_forecast_date);
        // A null bean marks a padding slot: empty texts and a fully transparent rounded
        // background, so the slot keeps its place but shows nothing.
        if (null == trendForecastBean) {
            week.setText("");
            aqi.setText("");
            date.setText("");
            aqi.setBackgroundDrawable(DrawableUtils.getRoundDrawable(DeviceTool.dp2px(4), DeviceTool.dp2px(16), DeviceTool.dp2px(30), Color.parseColor("#00000000")));
        } else {
            aqi.setText(trendForecastBean.level);
            aqi.setBackgroundDrawable(DrawableUtils.getAqiLevelBackground(trendForecastBean.colour_level));
            // The date uses the current area's time zone when its weather detail is loaded, and
            // the device default otherwise; the weekday lookup always uses the device default.
            SimpleDateFormat dateFmt = new SimpleDateFormat("MM/dd", Locale.getDefault());
            Weather currentWeather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if(null!= currentWeather&&null!= currentWeather.mDetail){
                Detail detail = currentWeather.mDetail;
                dateFmt.setTimeZone(detail.getTimeZone());
            }
            date.setText(dateFmt.format(trendForecastBean.time));
            String weekday = getWeekDayName(trendForecastBean.time);
            int childCount = 0;
            view.setBackgroundResource(R.drawable.selector_aqi_item);
            if (weekday.equals(yesterdayWeek)) {
                week.setText(R.string.yesterday);
                ViewGroup viewGroup = (ViewGroup) view;
                childCount = viewGroup.getChildCount();
                // Dims every direct child of the yesterday cell to half opacity; the cast assumes
                // the inflated root is a ViewGroup.
                for (int i = 0; i < childCount; i++) {
                    viewGroup.getChildAt(i).setAlpha(0.5f);
                }
            } else if (weekday.equals(tomorrowWeek)) {
                week.setText(R.string.tomorrow);
            } else if (weekday.equals(todayWeek)) {
                week.setText(R.string.today);
                todayIndex = index;
            } else {
                week.setText(weekday);
            }
        }
        return view;
    }

    void clickTodayItem() {
        if (todayIndex >= 0) {
            // performClick runs the cell's click listener, so the highlight and the OnItemSelect
            // callback happen as they would on a tap.
            daysContainer.getChildAt(todayIndex).performClick();
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.ll_container_forecast_days;
    }

    @Override
    protected void onCreatedView(View view) {
        daysContainer = (LinearLayout) view.findViewById(R.id.ll_container);
    }

    /**
     * 选中item
     */
    public void selectItem(int index) {
        // The old cell gets its default selector background and a transparent divider back before
        // the new cell is looked up.
        if (selectedIndex >= 0) {
            View oldItem = daysContainer.getChildAt(selectedIndex);
            oldItem.setBackgroundResource(R.drawable.selector_aqi_item);
            View oldGap = oldItem.findViewById(R.id.divider_view);
            oldGap.setBackgroundResource(R.color.transparent);
        }
        View newItem = daysContainer.getChildAt(index);
        // An index past the last cell stops here, after the old highlight has already been
        // cleared, and selectedIndex keeps its old value.
        if (null == newItem) {
            return;
        }
        TextView tvWeek = (TextView)newItem.findViewById(R.id.tv_aqi_forecast_week);
        View newGap = newItem.findViewById(R.id.divider_view);
        // A cell whose week label is the data_null_info text cannot be highlighted.
        if (null != tvWeek&&tvWeek.getText().toString().equals(getString(R.string.data_null_info))) {
            return;
        }
        newItem.setBackgroundResource(R.color.black_10p);
        newGap.setBackgroundResource(R.color.white_40p);
        selectedIndex = index;
    }

    /**
     * Returns the time of the first bound entry, or 0 when nothing is bound.
     */
    public long getLastDayZeroClock() {
        if (null == forecastBeans || forecastBeans.size() <= 0) {
            return 0;
        }
        return forecastBeans.get(0).time;
    }

    /**
     * 获取显示周信息的列表 ["星期几" * n]
     */
    public List<String> getListDays() {
        List<String> weekList = new ArrayList<String>();
        // Blank padding cells and data_null_info cells are skipped, so the list can be shorter
        // than six.
        for (int i = 0; i < daysContainer.getChildCount(); i++) {
            View itemView = daysContainer.getChildAt(i);
            TextView weekTv = (TextView) itemView.findViewById(R.id.tv_aqi_forecast_week);
            if (weekTv.getText().length() > 0 && !weekTv.getText().toString().equals(getString(R.string.data_null_info))) {
                weekList.add(weekTv.getText().toString());
            }

        }
        return weekList;
    }

    public void setOnItemSelectListener(OnItemSelect listener) {
        itemSelectListener = listener;
    }

    @Override
    public void onBindViewData(List<AqiDetailEntity.ResultBean.TrendForecastBean> data) {
        // A null list leaves the previous cells in place, while an empty list produces six blank
        // cells.
        if (null == data) {
            return;
        }
        forecastBeans = data;
        EventManager.getInstance().notifEvent(EVENT_TAG.AQI_FORECAST_SHOW);
        daysContainer.removeAllViews();
        // One params instance is shared by all cells; weight 1 gives each cell an equal share of
        // the container's space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        int size = data.size();
        // There are always six slots; any entries after the sixth are not shown.
        for (int i = 0; i < 6; i++) {
            AqiDetailEntity.ResultBean.TrendForecastBean bean = null;
            if (i < size) {
                bean = data.get(i);
            }
            final AqiDetailEntity.ResultBean.TrendForecastBean item = bean;
            final int index = i;
            View view = createDayItemView(bean, i);
            daysContainer.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank padding cells ignore clicks.
                    if(null == item){
                        return ;
                    }
                    // Clicking the cell that is already highlighted skips re-highlighting but
                    // still notifies the listener.
                    if (selectedIndex != index) {
                        selectItem(index);
                    }
                    if (null != itemSelectListener) {
                        itemSelectListener.onSelect(index, item);
                    }
                    if (isFirstSelect) {
                        isFirstSelect = false;
                        return;
                    }
                    // The reported position is 1-based, so the third cell sends "3".
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_FORECAST_CLICK, (index + 1) + "");
                }
            });
        }
        selectedIndex = -1;
    }
}
