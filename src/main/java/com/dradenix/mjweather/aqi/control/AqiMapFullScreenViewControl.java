/*
 * Full-screen version of the AQI map control. After the parent builds the view, it hides the
 * card-only parts, shows the pollutant selector label and raises the location button. Tapping the
 * label toggles a drop-down of radio buttons. A checked change maps the button id to an
 * AqiValueType and stores it in the inherited valueType. It then redraws the markers for any
 * loaded results at the current zoom, relabels the selector and closes the drop-down. The arrow on
 * the label points down while the drop-down is open, and setTypeText or the dismiss listener turns
 * it back up.
 */
package com.dradenix.mjweather.aqi.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.UiSettings;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.mjweather.aqi.AqiValueType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

import java.util.List;

import moji.com.mjweather.R;

public class AqiMapFullScreenViewControl extends AQIMapViewControl implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned in onCreatedView; every other method here dereferences it, so they depend on
     * onCreatedView having run first.
     */
    private TextView aqiTypeView;
    /**
     * Created on the first call to showTypePopup and reused for later taps.
     */
    private PopupWindow typePopup;
    public AqiMapFullScreenViewControl(Context context) {
        super(context);
    }

    /**
     * Besides the text, this resets the arrow to up and attaches this control as the label's click
     * listener; it runs once with "AQI" at creation and again after each selection.
     */
    private void setTypeText(String text){
        aqiTypeView.setText(text);
        updateArrowIcon(true);
        aqiTypeView.setOnClickListener(this);
    }

    private void dismissTypePopup(){
        if (typePopup != null && typePopup.isShowing()){
            typePopup.dismiss();
        }
    }
    private void createTypePopup(){
        View view = getInflater().inflate(R.layout.popwindow_aqi_type, null);
        ((RadioGroup) view.findViewById(R.id.rg_aqi_type)).setOnCheckedChangeListener(this);

        int width = DeviceTool.dp2px(80);
        int height = DeviceTool.dp2px(210);
        // Not focusable, but with outside touches allowed, a tap outside closes it, which fires
        // the dismiss listener below.
        typePopup = new PopupWindow(view, width, height, false);
        typePopup.setTouchable(true);
        typePopup.setOutsideTouchable(true);
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = Utils.getDrawable(R.drawable.icon_aqi_map_up);
                drawable.setBounds(0, 0, DeviceTool.dp2px(5), 0);
                aqiTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        });
        // A drawable with no bitmap gives the popup a background that draws nothing; PopupWindow
        // relies on a background to close on outside taps on older Android releases.
        typePopup.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
    }

    private boolean isTypePopupShowing(){
        return typePopup != null && typePopup.isShowing();
    }

    private void showTypePopup(){
        if (typePopup == null){
            createTypePopup();
        }

        // Anchored under the type label and shifted up 5dp so it tucks against the label.
        typePopup.showAsDropDown(aqiTypeView, 0, DeviceTool.dp2px(-5));
    }

    /**
     * @param up  箭头向上还是向下
     */
    private void updateArrowIcon(boolean up){
        Drawable drawable = Utils.getDrawable(up ? R.drawable.icon_aqi_map_up : R.drawable.icon_aqi_map_down);
        drawable.setBounds(0, 0, DeviceTool.dp2px(5), 0);
        aqiTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // AQI is the fallback for any id not matched below.
        AqiValueType type = AqiValueType.AQI;
        if (checkedId == R.id.rb_aqi_map_aqi) {
            type = AqiValueType.AQI;
        } else if (checkedId == R.id.rb_aqi_map_pm25) {
            type = AqiValueType.PM25;
        } else if (checkedId == R.id.rb_aqi_map_pm10) {
            type = AqiValueType.PM10;
        } else if (checkedId == R.id.rb_aqi_map_so2) {
            type = AqiValueType.SO2;
        } else if (checkedId == R.id.rb_aqi_map_NO2) {
            type = AqiValueType.NO2;
        } else if (checkedId == R.id.rb_aqi_map_o3) {
            type = AqiValueType.O3;
        } else if (checkedId == R.id.rb_aqi_map_co) {
            type = AqiValueType.CO;
        }

        valueType = type;

        // With no loaded results only valueType changes here; no markers are drawn.
        List<AqiPointMapEntity.ResultBean> resultList = getResultList();
        if (resultList != null){
            updateMarkers(resultList, type, zoom, true);
        }

        RadioButton rb = (RadioButton) group.findViewById(checkedId);
        setTypeText(rb.getText().toString());
        dismissTypePopup();
        // The current-location marker is refreshed only when the presenter already has a location.
        if (getPresenter().getCurrentLocation() != null){
            updateCurrentLocationMarker(getPresenter().getCurrentLocation());
        }
    }

    @Override
    public void onClick(View v) {
        // In this code only the type label gets this listener, through setTypeText.
        if (v.getId() == R.id.tv_aqi_map_aqi_type){
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_FULL_STAT_CLICK);
            if (isTypePopupShowing()){
                dismissTypePopup();
            }else{
                // The arrow flips down before showing; the popup's dismiss listener flips it back
                // up.
                updateArrowIcon(false);
                showTypePopup();
            }
        }
    }

    @Override
    protected void onCreatedView(View view) {
        // The parent's setup runs first, and the lookups below change the views it produced.
        super.onCreatedView(view);
        view.findViewById(R.id.view_aqi_map_gap).setVisibility(View.GONE);
        view.findViewById(R.id.tv_aqi_map_title).setVisibility(View.GONE);
        view.findViewById(R.id.iv_aqi_map_full_screen).setVisibility(View.GONE);
        view.findViewById(R.id.layout_aqi_explain).setVisibility(View.GONE);
        view.findViewById(R.id.layout_big_map_explain).setVisibility(View.VISIBLE);

        aqiTypeView = (TextView) getView().findViewById(R.id.tv_aqi_map_aqi_type);
        aqiTypeView.setVisibility(View.VISIBLE);

        ImageView locationIcon = (ImageView) getView().findViewById(R.id.iv_my_location);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) locationIcon.getLayoutParams();
        // The cast assumes the location icon sits in a FrameLayout; the 30dp bottom margin lifts
        // it in the full-screen layout.
        frameLayoutParams.bottomMargin = DeviceTool.dp2px(30);
        locationIcon.setLayoutParams(frameLayoutParams);

        setTypeText("AQI");
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        // Fills its LinearLayout parent in both directions.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void setMapUI(UiSettings uiSettings) {
        super.setMapUI(uiSettings);
    }

    @Override
    protected boolean isAddClickCheckPoint() {
        return false;
    }
}
