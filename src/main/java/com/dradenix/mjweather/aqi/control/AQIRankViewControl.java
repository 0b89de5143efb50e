/*
 * Shows a city's air-quality ranking as "rank/ total" in a tappable row that opens the ranking
 * screen. That screen needs an area and a publish time, which callers supply through setArea and
 * setPublishTime before a tap can navigate.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.mjweather.aqi.NavigationManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.MJViewControl;

import moji.com.mjweather.R;

public class AQIRankViewControl extends MJViewControl<AqiDetailEntity.ResultBean.CityAqiBean> implements View.OnClickListener {

    private TextView rankScoreView;

    private AreaInfo area;

    /**
     * Stays -1 until set; only positive values allow navigation.
     */
    private long publishTime = -1;

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_rank_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_rank:
                // The click is logged even when navigation is skipped.
                if (area != null && publishTime > 0) {
                    NavigationManager.gotoAqiRankActivity(getContext(), area, publishTime);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_RANK_CLICK);
                break;
        }
    }

    @Override
    protected void onCreatedView(View view) {
        rankScoreView = view.findViewById(R.id.tv_rank_score);
        RelativeLayout layout = view.findViewById(R.id.rl_rank);
        layout.setOnClickListener(this);
    }

    public AQIRankViewControl(Context context) {
        super(context);
    }

    public void setArea(AreaInfo area) {
        this.area = area;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    @Override
    public void onBindViewData(AqiDetailEntity.ResultBean.CityAqiBean data) {
        if (updateViewStatusByData(data)) {
            // The row is hidden only when both values are negative; e.g. rank 12 and total 300
            // show "12/ 300".
            if (data.total < 0 && data.rank < 0) {
                hideView();
            } else {
                rankScoreView.setText(data.rank + "/ " + data.total);
            }
        }
    }
}
