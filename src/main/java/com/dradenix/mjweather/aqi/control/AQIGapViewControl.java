/*
 * Adds a fixed full-width blank gap between AQI sections and binds no data.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;

import moji.com.mjweather.R;

public class AQIGapViewControl extends MJViewControl<AqiBean> {

    private int gapDp = 10;

    public AQIGapViewControl(Context context) {
        super(context);
    }

    @Override
    public void onBindViewData(AqiBean aqiEntity) {

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_gap;
    }

    @Override
    protected void onCreatedView(View view) {
        // The height is 10 dp converted to pixels for this device, with the full parent width.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(gapDp)));
    }
}
