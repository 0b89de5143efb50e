/*
 * Shows a detail dialog for one pollutant chosen by the id of a clicked view. setData copies that
 * pollutant's value, description, level and colour from an AqiBean, picks its fixed threshold
 * array, and logs a click event. onCreate later renders those fields: a numeric reading goes to
 * AqiWarnView, and an empty value shows a tip panel instead. setData must be called before the
 * dialog is first shown, because onCreate reads the fields only once.
 */
package com.dradenix.mjweather.aqi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.mjweather.aqi.control.AQIParamViewControl;
import com.dradenix.mjweather.aqi.widget.AqiWarnView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import moji.com.mjweather.R;

public class AqiKnowDialog extends Dialog {


    /**
     * Raw reading as text; empty or null selects the empty panel, otherwise onCreate parses it as
     * a float.
     */
    private String value;
    private SpannableString warnKind;
    private String desc;
    private String level;
    /**
     * Seven ascending thresholds starting at -1, one set per pollutant, passed unchanged to
     * AqiWarnView.setData.
     */
    private int[] ranges;
    private AqiWarnView warnView;
    private float warnValue;
    private int colour;


    public AqiKnowDialog(@NonNull Context context) {
        this(context, 0);
    }

    public AqiKnowDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.ImageDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aqi_know_dialog);
        View content = findViewById(R.id.content);
        View emptyView = findViewById(R.id.empty);
        if (TextUtils.isEmpty(value)) {
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.empty_tip)).setText(AqiValueProvider.getLocaleString(R.string.aqi_warn_tips));
        } else {
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.aqi_kind)).setText(AqiValueProvider.getLocaleString(R.string.warn_name));
            // value must be numeric text such as "42"; non-numeric text makes Float.parseFloat
            // throw NumberFormatException here.
            this.warnValue = Float.parseFloat(value);
            warnView = findViewById(R.id.aqi_range);
            ((TextView) findViewById(R.id.warn_kind)).setText(warnKind);
            TextView descView = findViewById(R.id.desc);
            // With a complex font the description is hidden entirely; otherwise an empty desc
            // falls back to the generic warning tip.
            if (AqiValueProvider.isComplexFont()) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(desc)) {
                    descView.setText(AqiValueProvider.getLocaleString(R.string.aqi_warn_tips));
                } else {
                    descView.setText(desc);
                }
            }
            warnView.setData(warnValue, ranges, level, colour);
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null bean returns early and keeps the previous fields. An id outside the six handled views
     * resets only desc and level, so level becomes the placeholder.
     */
    public void setData(@IdRes int id, AqiBean aqiBean) {
        if (aqiBean == null) {
            return ;
        }
        desc = "";
        level = "";
        if (id == R.id.aqi_pm25) {
            // Names for PM2.5, PM10, SO2, NO2 and O3 come from AQIParamViewControl.elementMap; CO
            // gets a plain SpannableString instead.
            warnKind = AQIParamViewControl.elementMap.get("PM25");
            value = aqiBean.pm25_value;
            desc = aqiBean.pm25_desc;
            ranges = new int[]{-1, 35, 75, 115, 150, 250, 500};
            level = aqiBean.pm25_level;
            colour = aqiBean.pm25_colour;
            int pm25 = aqiBean.pm25;
            // The branch-click event carries "1" to "6" in the order PM2.5, PM10, SO2, NO2, O3,
            // CO.
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "1");
        } else if (id == R.id.aqi_pm10) {
            warnKind = AQIParamViewControl.elementMap.get("PM10");
            value = aqiBean.pm10_value;
            desc = aqiBean.pm10_desc;
            ranges = new int[]{-1, 50, 150, 250, 350, 420, 600};
            level = aqiBean.pm10_level;
            int pm10 = aqiBean.pm10;
            colour = aqiBean.pm10_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "2");
        } else if (id == R.id.aqi_so2) {
            warnKind = AQIParamViewControl.elementMap.get("SO2");
            value = aqiBean.so2_value;
            desc = aqiBean.so2_desc;
            ranges = new int[]{-1, 150, 500, 650, 800, 1600, 2620};
            level = aqiBean.so2_level;
            colour = aqiBean.so2_colour;
            int so2 = aqiBean.so2;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "3");
        } else if (id == R.id.aqi_no2) {
            warnKind = AQIParamViewControl.elementMap.get("NO2");
            value = aqiBean.no2_value;
            desc = aqiBean.no2_desc;
            ranges = new int[]{-1, 100, 200, 700, 1200, 2340, 3840};
            level = aqiBean.no2_level;
            colour = aqiBean.no2_colour;
            int no2 = aqiBean.no2;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "4");
        } else if (id == R.id.aqi_o3) {
            warnKind = AQIParamViewControl.elementMap.get("O3");
            value = aqiBean.o3_value;
            desc = aqiBean.o3_desc;
            ranges = new int[]{-1, 160, 200, 300, 400, 800, 1200};
            level = aqiBean.o3_level;
            int o3 = aqiBean.o3;
            colour = aqiBean.o3_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "5");
        } else if (id == R.id.aqi_co) {
            warnKind = new SpannableString("CO");
            value = aqiBean.co_value;
            desc = aqiBean.co_desc;
            ranges = new int[]{-1, 5, 10, 35, 60, 90, 150};
            level = aqiBean.co_level;
            colour = aqiBean.co_colour;
            int co = aqiBean.co;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "6");
        }
        // An empty level becomes the placeholder "暂无", and a longer one is cut to its first two
        // characters, e.g. "ABCD" becomes "AB".
        level = TextUtils.isEmpty(level) ? "暂无" : (level.length() > 2 ? level.substring(0, 2) : level);
    }
}
