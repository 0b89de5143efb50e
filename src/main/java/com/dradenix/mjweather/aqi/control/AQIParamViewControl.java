/*
 * Shows six pollutant tiles (NO2, PM2.5, O3, PM10, CO, SO2), each with a title, a value text and a
 * colour swatch. onCreatedView looks up all views, sets the titles (five from the static
 * elementMap filled in the constructor, CO as plain text) and registers this object as the click
 * listener of each tile. onBindViewData fills in the values and swatch backgrounds and keeps the
 * bound AqiBean. A later tile tap hands that bean to an AqiKnowDialog together with the tile's
 * view id.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.mjweather.aqi.AqiKnowDialog;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.HashMap;
import java.util.Map;

import moji.com.mjweather.R;

public class AQIParamViewControl extends MJViewControl<AqiBean> implements View.OnClickListener {

    private RelativeLayout no2Layout, pm25Layout, o3Layout, pm10Layout, coLayout, so2Layout;

    private TextView no2Title, pm25Title, o3Title, pm10Title, coTitle, so2Title;

    private TextView no2Value, pm25Value, o3Value, pm10Value, coValue, so2Value;

    private View no2ValueColor, pm25ValueColor, o3ValueColor, pm10ValueColor, coValueColor, so2ValueColor;

    public static final String KEY_NO2 = "NO2";
    public static final String KEY_O3 = "O3";
    public static final String KEY_PM25 = "PM25";
    public static final String KEY_PM10 = "PM10";
    public static final String KEY_SO2 = "SO2";
    /**
     * Title text per pollutant key with its subscript part shrunk; shared by every instance and
     * refilled by each constructor.
     */
    public static final Map<String, SpannableString> elementMap = new HashMap<>();

    private void initElementMap() {
        // Each title keeps its letters at full size and its digits at half size: "SO2" spans 0–2
        // at 1.0 and 2–3 at 0.5, "O3" spans 0–1 and 1–2, "PM2.5" spans 0–2 and 2–5, and "PM10"
        // spans 0–2 and 2–4.
        elementMap.put(KEY_SO2, buildElement(KEY_SO2, 1.0F, 0.5F, 0, 2, 2, 3));
        elementMap.put(KEY_NO2, buildElement(KEY_NO2, 1.0F, 0.5F, 0, 2, 2, 3));
        elementMap.put(KEY_O3, buildElement(KEY_O3, 1.0F, 0.5F, 0, 1, 1, 2));
        elementMap.put(KEY_PM25, buildElement("PM2.5", 1.0F, 0.5F, 0, 2, 2, 5));
        elementMap.put(KEY_PM10, buildElement(KEY_PM10, 1.0F, 0.5F, 0, 2, 2, 4));
    }

    /**
     * Applies two RelativeSizeSpans over [start1, end1) and [start2, end2); neither end may exceed
     * the title length.
     */
    private SpannableString buildElement(String title, float size1, float size2, int start1, int end1, int start2, int end2) {
        SpannableString spanSO2 = new SpannableString(title);
        spanSO2.setSpan(new RelativeSizeSpan(size1), start1, end1, 0);
        spanSO2.setSpan(new RelativeSizeSpan(size2), start2, end2, 0);
        return spanSO2;
    }

    public AQIParamViewControl(Context context) {
        super(context);
        initElementMap();
    }

    /**
     * AqiValueProvider turns the colour code from the bean into a drawable resource.
     */
    private void setAqiBackground(View view, int colour) {
        view.setBackgroundResource(AqiValueProvider.getAQIDrawable(colour));
    }

    private void bindClickListener() {
        pm25Layout.setOnClickListener(this);
        pm10Layout.setOnClickListener(this);
        so2Layout.setOnClickListener(this);
        no2Layout.setOnClickListener(this);
        o3Layout.setOnClickListener(this);
        coLayout.setOnClickListener(this);
    }

    /**
     * Empty or null values show "--".
     */
    private void setValue(TextView valueView, String value) {
        if (TextUtils.isEmpty(value)) {
            value = "--";
        }
        // Values ending in ".0" are shown without their fractional part
        if (value.endsWith(".0")) {
            // For example, "35.0" is cut at the first dot and shown as "35", while "35.5" is left
            // as it is.
            value = value.substring(0, value.indexOf("."));
        }
        valueView.setText(value);
    }

    /**
     * The dialog currently or last shown, kept so that a new tap can dismiss it first.
     */
    private AqiKnowDialog knowDialog;

    private void showKnowDialog(@IdRes int id, AqiBean aqiBean) {
        // Dismissing the previous dialog keeps at most one open at a time.
        if (knowDialog != null) {
            knowDialog.dismiss();
        }
        knowDialog = new AqiKnowDialog(getContext());
        knowDialog.setData(id, aqiBean);
        knowDialog.show();
    }

    /**
     * The last bound bean; it stays null until data has been bound, and until then taps do
     * nothing.
     */
    private AqiBean aqiBean;

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_param_layout;
    }

    @Override
    public void onClick(View v) {
        if (null == aqiBean) {
            return;
        }
        // The tile's id tells the dialog which pollutant was tapped.
        showKnowDialog(v.getId(), aqiBean);
    }

    @Override
    protected void onCreatedView(View view) {
        no2Layout = view.findViewById(R.id.aqi_no2);
        pm25Layout = view.findViewById(R.id.aqi_pm25);
        o3Layout = view.findViewById(R.id.aqi_o3);
        pm10Layout = view.findViewById(R.id.aqi_pm10);
        coLayout = view.findViewById(R.id.aqi_co);
        so2Layout = view.findViewById(R.id.aqi_so2);

        no2Title = view.findViewById(R.id.aqi_NO2_title);
        pm25Title = view.findViewById(R.id.aqi_pm25_title);
        o3Title = view.findViewById(R.id.aqi_O3_title);
        pm10Title = view.findViewById(R.id.aqi_PM10_title);
        coTitle = view.findViewById(R.id.aqi_CO_title);
        so2Title = view.findViewById(R.id.aqi_SO2_title);

        no2Value = view.findViewById(R.id.aqi_NO2_value);
        pm25Value = view.findViewById(R.id.aqi_pm25_value);
        o3Value = view.findViewById(R.id.aqi_O3_value);
        pm10Value = view.findViewById(R.id.aqi_PM10_value);
        coValue = view.findViewById(R.id.aqi_CO_value);
        so2Value = view.findViewById(R.id.aqi_SO2_value);

        no2ValueColor = view.findViewById(R.id.aqi_NO2_value_color);
        pm25ValueColor = view.findViewById(R.id.aqi_pm25_value_color);
        o3ValueColor = view.findViewById(R.id.aqi_O3_value_color);
        pm10ValueColor = view.findViewById(R.id.aqi_PM10_value_color);
        coValueColor = view.findViewById(R.id.aqi_CO_value_color);
        so2ValueColor = view.findViewById(R.id.aqi_SO2_value_color);

        so2Title.setText(elementMap.get(KEY_SO2));
        no2Title.setText(elementMap.get(KEY_NO2));
        o3Title.setText(elementMap.get(KEY_O3));
        pm25Title.setText(elementMap.get(KEY_PM25));
        pm10Title.setText(elementMap.get(KEY_PM10));
        coTitle.setText("CO");

        bindClickListener();
    }

    @Override
    public void onBindViewData(AqiBean data) {
        // Binding proceeds only when updateViewStatusByData returns true; the bean is stored first
        // so that tile taps use this data.
        if (updateViewStatusByData(data)) {
            this.aqiBean = data;
            setValue(no2Value, data.no2_value);
            setValue(pm25Value, data.pm25_value);
            setValue(o3Value, data.o3_value);
            setValue(pm10Value, data.pm10_value);
            setValue(coValue, data.co_value);
            setValue(so2Value, data.so2_value);
            setAqiBackground(no2ValueColor, data.no2_colour);
            setAqiBackground(pm25ValueColor, data.pm25_colour);
            setAqiBackground(o3ValueColor, data.o3_colour);
            setAqiBackground(pm10ValueColor, data.pm10_colour);
            setAqiBackground(coValueColor, data.co_colour);
            setAqiBackground(so2ValueColor, data.so2_colour);
        }
    }
}
