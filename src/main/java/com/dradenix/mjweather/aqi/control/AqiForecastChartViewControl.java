/*
 * Draws the hourly AQI trend chart inside a horizontal scroller, next to a separate y-axis column.
 * It depends on the AQIForecastViewControl passed in: on each bind it asks that control to turn
 * the hourly beans into chart points, using its last-day zero clock, and to supply the day labels
 * and the day count. Scroll changes of the container are forwarded to the chart. The forecast
 * control can drive the chart through jumpTo, bindMoveListener and setScrolledByOuterActor.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.mjweather.aqi.widget.HorizontalScrollChartParentView;
import com.dradenix.mjweather.aqi.widget.ITrendData;
import com.dradenix.mjweather.aqi.widget.TrendChartView;
import com.dradenix.mjweather.aqi.widget.TrendYAxisView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

import moji.com.mjweather.R;

public class AqiForecastChartViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.TrendHourBean>> {

    private HorizontalScrollChartParentView scrollerContainer;

    private TrendChartView trendChartView;

    private TrendYAxisView yAxisView;
    /**
     * Source of the day labels, the last-day zero clock and the graph-building logic.
     */
    AQIForecastViewControl forecastControl;

    public AqiForecastChartViewControl(Context context, AQIForecastViewControl controlView) {
        super(context);
        forecastControl = controlView;
    }

    private List<String> getForecastDays() {
        return forecastControl.getForecastDaysList();
    }

    void bindMoveListener(TrendChartView.OnMoveListener moveListener) {
        trendChartView.setMoveListener(moveListener);
    }

    public List<ITrendData> getGraphDataList() {
        return trendChartView.getDataList();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_forecast_chart;
    }

    /**
     * Posting defers the scroll to the scroller's message queue, so the offset is read after the
     * current call returns; the chart maps the position to an x offset.
     */
    public void jumpTo(final int position) {
        scrollerContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollerContainer.smoothScrollTo(trendChartView.getOffsetByPosition(position), 0);
            }
        });
    }

    public long lastDayZeroClock() {
        return forecastControl.getLastDayZeroClock();
    }

    /**
     * Null data hides the whole control.
     */
    @Override
    protected void onBindDataNull() {
        super.onBindDataNull();
        hideView();
    }

    @Override
    protected void onCreatedView(View view) {
        scrollerContainer = (HorizontalScrollChartParentView)view.findViewById(R.id.aqi_forecast_scroller_container);
        trendChartView = (TrendChartView)view.findViewById(R.id.trend_chart_view);
        yAxisView = (TrendYAxisView)view.findViewById(R.id.trend_y_axis);
        yAxisView.setChartView(trendChartView);

        // The axis column is made as wide as the chart's left margin so the axis lines up with the
        // plot area.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)yAxisView.getLayoutParams();
        layoutParams.width = trendChartView.getLeftMarginSize();
        yAxisView.setLayoutParams(layoutParams);

        scrollerContainer.setOnScrollListener(new HorizontalScrollChartParentView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                trendChartView.onTrendCharScrollChanged(l, t, oldl, oldt);
            }

            @Override
            public void onScrollEnd(boolean isLeft) {
                // Logs "1" for a scroll that ended to the left and "2" otherwise, then clears the
                // chart's outer-actor flag.
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_HOUR_SLIDE, isLeft ? "1" : "2");
                trendChartView.setScrolledByOuterActor(false);
            }
        });
    }

    public void setScrolledByOuterActor(boolean b) {
        trendChartView.setScrolledByOuterActor(b);
    }

    @Override
    protected void onBindViewData(List<AqiDetailEntity.ResultBean.TrendHourBean> data) {
        List<ITrendData> trendDataList = forecastControl.buildGraphData(data, lastDayZeroClock());
        trendChartView.fillData(trendDataList, getForecastDays(), forecastControl.getForecastDaysCount());
    }
}
