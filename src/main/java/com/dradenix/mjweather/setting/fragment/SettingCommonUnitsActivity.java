package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.mjweather.setting.activity.BaseSettingActivity;
import com.dradenix.mjweather.setting.presenter.SettingUnitsPresenter;
import com.dradenix.mjweather.setting.view.SettingUnitsView;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

/**
 * Units setting: temperature, wind speed and pressure, each a radio group, and a "reset to
 * default" action. Changes are stored at once; weather and widgets refresh when the screen pauses
 * with units different from those it opened with (SettingUnitsPresenter).
 */
public class SettingCommonUnitsActivity extends BaseSettingActivity<SettingUnitsPresenter>
        implements SettingUnitsView, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTempGroup;
    private RadioGroup mWindGroup;
    private RadioGroup mPressureGroup;
    private TextView mResetView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_common_units;
    }

    @Override
    protected SettingUnitsPresenter instancePresenter() {
        return new SettingUnitsPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MJTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitleText(R.string.setting_units);
        }
        mTempGroup = findViewById(R.id.unit_rg_temp);
        mWindGroup = findViewById(R.id.unit_rg_wind);
        mPressureGroup = findViewById(R.id.unit_rg_pressure);
        mResetView = findViewById(R.id.tv_units_reset);

        getPresenter().initData();
        getPresenter().showHKSpeed();
        // The saved units are shown before the listeners are attached, so showing them does not
        // count as a change.
        getPresenter().displayLastChoose(false);
        getPresenter().setResetView();

        mTempGroup.setOnCheckedChangeListener(this);
        mWindGroup.setOnCheckedChangeListener(this);
        mPressureGroup.setOnCheckedChangeListener(this);
        mResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().clickReset();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        getPresenter().onCheckChanged(group, checkedId);
    }

    @Override
    public void displayLastChoose(UNIT_TEMP temp, UNIT_SPEED speed, UNIT_PRESSURE pressure) {
        mTempGroup.check(temp == UNIT_TEMP.FAHENHEIT ? R.id.unit_rg_temp_f : R.id.unit_rg_temp_centigrade);

        int windId;
        switch (speed) {
            case KILOMETERS_PER_HOUR:
                windId = R.id.unit_rg_wind_km;
                break;
            case MILES_PER_HOUR:
                windId = R.id.unit_rg_wind_mile;
                break;
            case METERS_PER_SECOND:
                windId = R.id.unit_rg_wind_meter;
                break;
            case KNOT:
                windId = R.id.unit_rg_wind_kt;
                break;
            case DESCRIP_HK:
                windId = R.id.unit_rg_wind_hk;
                break;
            case BEAUFORT_SCALE:
            default:
                windId = R.id.unit_rg_wind_beau;
                break;
        }
        mWindGroup.check(windId);

        int pressureId;
        switch (pressure) {
            case MILLIMETERS_OF_MERCURY:
                pressureId = R.id.unit_rg_pressure_mmHg;
                break;
            case INCHES_OF_MERCURY:
                pressureId = R.id.unit_rg_pressure_inHg;
                break;
            case MILLIBAR:
                pressureId = R.id.unit_rg_pressure_mbar;
                break;
            case HECTOPASCAL:
            default:
                pressureId = R.id.unit_rg_pressure_hPa;
                break;
        }
        mPressureGroup.check(pressureId);
    }

    @Override
    public void setResetView(boolean isDefault, int grayColor, int blueColor) {
        mResetView.setEnabled(!isDefault);
        mResetView.setTextColor(isDefault ? grayColor : blueColor);
    }

    @Override
    public void showSpeedHK() {
        RadioButton hk = findViewById(R.id.unit_rg_wind_hk);
        if (hk != null) {
            hk.setVisibility(View.VISIBLE);
        }
    }
}
