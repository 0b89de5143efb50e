/*
 * Shows one large blue TextView and, for each non-empty list of hourly AQI entries bound to it,
 * sets the text to the entry count and logs a show event.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

public class TwentyFourHoursForecastViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.TrendHourBean>> {
    TextView contentView;
    public TwentyFourHoursForecastViewControl(Context context) {
        super(context);
        // createView returns this view, so the control's content is built in code rather than from
        // a layout resource.
        contentView = new TextView(context);
        contentView.setText("Testing");
        contentView.setTextColor(Color.BLUE);
        contentView.setTextSize(32);
    }

    @Override
    public View createView() {
        return contentView;
    }

    @Override
    protected int getResLayoutId() {
        return 0;
    }

    @Override
    protected void onCreatedView(View view) {
    }

    @Override
    public void onBindViewData(List<AqiDetailEntity.ResultBean.TrendHourBean> trendHourBeans) {
        // A null or empty list keeps the existing text and sends no event.
        if (null == trendHourBeans || trendHourBeans.isEmpty()) {
            return;
        }
        List<AqiDetailEntity.ResultBean.TrendHourBean> hourList = new ArrayList<AqiDetailEntity.ResultBean.TrendHourBean>();
        hourList.addAll(trendHourBeans);
        contentView.setText("hourList size:" + hourList.size());
        EventManager.getInstance().notifEvent(EVENT_TAG.AQI_24_SHOW);
    }
}
