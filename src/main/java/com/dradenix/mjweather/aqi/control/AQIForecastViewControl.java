/*
 * Shows the AQI forecast as a row of day items above an hourly trend chart, with the chart left
 * out on low-end devices. Binding fills the days, selects today and, when the chart exists, fills
 * the hourly trend. Picking a day scrolls the chart to it, and moving the chart selects the
 * matching day, so the two stay in step. buildGraphData turns hourly beans into chart points on a
 * one-hour grid and fills gaps and the tail with placeholder points.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.mjweather.aqi.ForecastDataEntity;
import com.dradenix.mjweather.aqi.entity.TrendHourBean;
import com.dradenix.mjweather.aqi.widget.ITrendData;
import com.dradenix.mjweather.aqi.widget.TrendChartView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import moji.com.mjweather.R;

public class AQIForecastViewControl extends MJViewControl<ForecastDataEntity> {

    private FiveDaysViewControl fiveDays;
    /**
     * Null on low-end devices, so every use checks it first.
     */
    @Nullable
    private AqiForecastChartViewControl chart;
    private LinearLayout container;
    /**
     * Default day count until fillForecastDays stores the real size.
     */
    private int forecastDays = 6;
    /**
     * Last day index the chart reported; it starts at -1 so the first move always selects a day.
     */
    private int selectedIndex = -1;

    public AQIForecastViewControl(Context context) {
        super(context);
    }

    @Override
    public void onBindViewData(ForecastDataEntity data) {
        if (data == null) {
            hideView();
            return;
        }
        List<AqiDetailEntity.ResultBean.TrendForecastBean> daysEntity = data.trend_forecast;
        if (daysEntity == null) {
            hideView();
            return;
        }
        // Needs at least three forecast days; two or fewer hide the whole block.
        if (daysEntity.size() <= 2) {
            hideView();
            return;
        }
        fillForecastDays(data.trend_forecast);
        if (chart != null) {
            fillHourTrend(data.trend_hour);
        }
    }

    public int getForecastDaysCount() {
        return forecastDays;
    }

    public List<String> getForecastDaysList() {
        return fiveDays.getListDays();
    }


    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_forecast_layout;
    }

    @Override
    protected void onCreatedView(View view) {
        container = view.findViewById(R.id.ll_container);

        fiveDays = new FiveDaysViewControl(getContext());
        container.addView(fiveDays.createView());

        // A 1 px full-width divider between the days and the chart.
        View line = getInflater().inflate(R.layout.aqi_line, null);
        container.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        if (!DeviceTool.isLowEndDevice()) {
            chart = new AqiForecastChartViewControl(getContext(), this);
            container.addView(chart.createView());
        }

        addListener();
    }

    private void addListener() {
        fiveDays.setOnItemSelectListener(new FiveDaysViewControl.OnItemSelect() {
            @Override
            public void onSelect(int position, AqiDetailEntity.ResultBean.TrendForecastBean bean) {
                if (chart != null) {
                    // Flags the scroll as driven from the day row before jumping to that day's
                    // position.
                    chart.setScrolledByOuterActor(true);
                    chart.jumpTo(position);
                }
            }
        });

        if (chart != null) {
            chart.bindMoveListener(new TrendChartView.OnMoveListener() {
                @Override
                public void moveTo(float x, int i) {
                    // The chart reports every move, but only a change of day index is forwarded,
                    // which avoids repeat selections while dragging within one day.
                    if (i != selectedIndex) {
                        fiveDays.selectItem(i);
                        selectedIndex = i;
                    }
                }
            });
        }
    }

    private void fillForecastDays(List<AqiDetailEntity.ResultBean.TrendForecastBean> trend_forecast) {
        if (trend_forecast == null) {
            fiveDays.hideView();
            return;
        }
        if (trend_forecast.isEmpty()) {
            fiveDays.hideView();
            return;
        }
        forecastDays = trend_forecast.size();
        fiveDays.fillData(trend_forecast);
        // Today is selected again on every bind.
        fiveDays.clickTodayItem();
    }

    private void fillHourTrend(List<AqiDetailEntity.ResultBean.TrendHourBean> trend_hour) {
        if (chart == null) {
            return;
        }

        if (trend_hour == null) {
            chart.hideView();
            return;
        }

        if (trend_hour.isEmpty()) {
            chart.hideView();
            return;
        }

        chart.fillData(trend_hour);
    }

    public List<ITrendData> getGraphDataList() {
        if (chart != null) {
            return chart.getGraphDataList();
        } else {
            // Without a chart an empty list is returned, never null.
            return new ArrayList<>();
        }
    }

    public long getLastDayZeroClock() {
        return fiveDays.getLastDayZeroClock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fiveDays.onDestroy();
        if (chart != null) {
            chart.onDestroy();
        }
    }


    List<ITrendData> buildGraphData(List<AqiDetailEntity.ResultBean.TrendHourBean> trend_hour, long zeroClock) {
        List<ITrendData> graphDataList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(zeroClock);
        // The start is cut down to the whole hour, so 08:35 becomes 08:00, the grid's first slot.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long ZERO_CLOCK = calendar.getTimeInMillis();
        long currentTime = ZERO_CLOCK;
        if (trend_hour == null || trend_hour.isEmpty()) {
            return graphDataList;
        }
        AqiDetailEntity.ResultBean.TrendHourBean bean;
        int displayHour = 144; // 补齐到起点之后144小时（6天）的数据
        int hourCount = trend_hour.size();
        // End of the grid: start plus 144 hours, one slot per hour.
        long target = ZERO_CLOCK + displayHour * 3600000L;
        for (int i = 0; i < hourCount; i++) {

            bean = trend_hour.get(i);

            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(bean.time);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Each bean's time is rounded down to its hour and written back into the bean, so the
            // caller's list changes too.
            bean.time = calendar.getTimeInMillis();

            //时间跳过了
            if (currentTime != 0) {
                if (currentTime == bean.time) {
                    addHourData(bean, graphDataList);
                } else {
                    // Missing hours before this bean become placeholder points with value -1,
                    // label "-", and the level 0 color and bubble. With start 00:00 and beans at
                    // 00:00 and 03:00, the result is a point at 00:00, placeholders at 01:00 and
                    // 02:00, then the point at 03:00.
                    while (currentTime < bean.time) {
                        int indexColor = Utils.getColor(AqiValueProvider.getIndexColor(0));
                        graphDataList.add(new TrendHourBean(currentTime, -1, 0, indexColor, -1, "-", AqiValueProvider.getBubbleDrawbleRes(0)));
                        currentTime += 3600000;
                    }
                    addHourData(bean, graphDataList);
                }
                // The cursor moves one hour past each bean, whether or not the bean matched it.
                currentTime += 3600000;
            } else {
                // Reached only when the cursor is zero, which happens only when the start rounds
                // to zero; beans are then added without gap filling.
                addHourData(bean, graphDataList);
            }
        }
        // Pads from the cursor up to the end of the grid with placeholders; in the example above,
        // hours 4 to 143 after the start are filled, giving 144 points in all.
        if (trend_hour.get(hourCount - 1).time < target) {
            while (currentTime < target) {
                int indexColor = Utils.getColor(AqiValueProvider.getIndexColor(0));
                graphDataList.add(new TrendHourBean(currentTime, -1, 0, indexColor, -1, "-", AqiValueProvider.getBubbleDrawbleRes(0)));
                currentTime += 3600000;
            }
        }
        return graphDataList;
    }


    private void addHourData(AqiDetailEntity.ResultBean.TrendHourBean bean, List<ITrendData> graphDataList) {
        // The bean's value serves as both the plotted and the displayed value, and its color level
        // picks the color and the bubble.
        int desValue = bean.value;
        int level = bean.colour_level;
        int indexColor = Utils.getColor(AqiValueProvider.getIndexColor(level));
        graphDataList.add(new TrendHourBean(bean.time, desValue, level, indexColor, desValue, bean.level, AqiValueProvider.getBubbleDrawbleRes(level)));
    }
}
