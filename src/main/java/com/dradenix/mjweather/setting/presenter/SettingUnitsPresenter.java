/*
 * Presenter for the units settings screen: each radio selection for temperature, wind speed or
 * pressure is written straight to SettingCenter, and the reset button is kept in step with whether
 * the current units equal the language-based defaults. initData must run before the other methods,
 * since it sets settingCenter, the colours, the default ordinals, the saved snapshot and the
 * language that they all read. onPause compares the current units against the snapshot taken in
 * initData and, if any differ, refreshes all weather and broadcasts a skin update. The resetting
 * flag makes radio callbacks fired during clickReset do nothing.
 */
package com.dradenix.mjweather.setting.presenter;

import android.graphics.Color;
import android.widget.RadioGroup;

import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.mjweather.setting.view.SettingUnitsView;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import moji.com.mjweather.R;

public class SettingUnitsPresenter extends SettingPresenter<DefaultApi, SettingUnitsView> {
	private UNIT_TEMP tempUnit;
	/**
	 * The saved* fields hold the units as they were when initData ran; only onPause's change check
	 * reads them.
	 */
	private UNIT_TEMP savedTempUnit;
	private UNIT_SPEED speedUnit;
	private UNIT_SPEED savedSpeedUnit;
	private UNIT_PRESSURE pressureUnit;
	private UNIT_PRESSURE savedPressureUnit;

	private SettingCenter settingCenter;
	private ELanguage language;

	/**
	 * True only inside clickReset, so radio callbacks caused by displayLastChoose redrawing the
	 * selection are ignored.
	 */
	private boolean resetting;

	private int grayColor;
	private int blueColor;

	/**
	 * Ordinals of the units that UNIT_*.get...ByCurrentLanguage returns, compared by ordinal in
	 * isDefaultUnits.
	 */
	private int defaultTempUnit;
	private int defaultSpeedUnit;
	private int defaultPressureUnit;


	public SettingUnitsPresenter(SettingUnitsView view) {
		super(view);
	}

	@Override
	protected DefaultApi instanceApi() {
		return new DefaultApi();
	}

	/**
	 * 单位是否修改
	 */
	private boolean hasUnitChanged() {
		// True if any one of the three units differs from the snapshot; for example, changing only
		// pressure is enough.
		if (savedPressureUnit.ordinal() != pressureUnit.ordinal()
			|| savedSpeedUnit.ordinal() != speedUnit.ordinal()
			|| savedTempUnit.ordinal() != tempUnit.ordinal()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否为默认单位
	 */
	private boolean isDefaultUnits() {
		// All three must match the defaults; one differing unit makes this false.
		if (defaultPressureUnit == pressureUnit.ordinal()
			&& defaultSpeedUnit == speedUnit.ordinal()
			&& defaultTempUnit == tempUnit.ordinal()) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 重置单位
	 */
	public void clickReset() {
		MJLogger.d("SettingCommonUnitsActivity", "onClick: ");
		EventManager.getInstance().notifEvent(EVENT_TAG.SET_UNIT_BCAK);
		resetting = true;
		// The flag is set before the view is refreshed, and resetting is cleared only after
		// setResetView has recomputed the reset state.
		settingCenter.setCurrentUnit(true);

		displayLastChoose(true);
		setResetView();
		resetting = false;
	}

	/**
	 * 展示上次的选择
	 *
	 */
	public void displayLastChoose(boolean isReset) {
		tempUnit = settingCenter.getCurrentUnitTemperature();
		speedUnit = settingCenter.getCurrentUnitSpeed();
		pressureUnit = settingCenter.getCurrentUnitPressure();
		// On reset the values just read are written back through the individual setters as well.
		if (isReset) {
			settingCenter.setCurrentUnitTemperature(tempUnit);
			settingCenter.setCurrentUnitSpeed(speedUnit);
			settingCenter.setCurrentUnitPressure(pressureUnit);
		}
		// Redrawing the radio buttons here fires onCheckChanged, which is why clickReset sets
		// resetting first.
		mView.displayLastChoose(tempUnit, speedUnit, pressureUnit);
	}

	/**
	 * 初始化默认数据和上次选择的单位数据
	 */
	public void initData() {
		settingCenter = SettingCenter.getInstance();

		grayColor = Color.parseColor("#cccccc");
		blueColor = Color.parseColor("#4294EA");

		defaultPressureUnit = UNIT_PRESSURE.getUnitPressureByCurrentLanguage().ordinal();
		defaultSpeedUnit = UNIT_SPEED.getUnitSpeedByCurrentLanguage().ordinal();
		defaultTempUnit = UNIT_TEMP.getUnitTempByCurrentLanguage().ordinal();

		savedTempUnit = settingCenter.getCurrentUnitTemperature();
		savedSpeedUnit = settingCenter.getCurrentUnitSpeed();
		savedPressureUnit = settingCenter.getCurrentUnitPressure();

		language = settingCenter.getCurrentLanguage();

	}

	/**
	 * 单位切换
	 */
	public void onCheckChanged(RadioGroup group, int checkedId) {
		if (resetting) {
			return;
		}
		boolean changed = false;
		int groupId = group.getId();
		// A checkedId that matches no known button leaves the unit field as it was; the setting is
		// written only when it differs from the stored one, so reselecting the same unit does not
		// count as a change.
		if (groupId == R.id.unit_rg_temp) {
			if (checkedId == R.id.unit_rg_temp_centigrade) {
				tempUnit = UNIT_TEMP.CENTIGRADE;
			} else if (checkedId == R.id.unit_rg_temp_f) {
				tempUnit = UNIT_TEMP.FAHENHEIT;
			}
			if (tempUnit != settingCenter.getCurrentUnitTemperature()) {
				settingCenter.setCurrentUnitTemperature(tempUnit);
				changed = true;
			}
		} else if (groupId == R.id.unit_rg_wind) {
			if (checkedId == R.id.unit_rg_wind_beau) {
				speedUnit = UNIT_SPEED.BEAUFORT_SCALE;
			} else if (checkedId == R.id.unit_rg_wind_km) {
				speedUnit = UNIT_SPEED.KILOMETERS_PER_HOUR;
			} else if (checkedId == R.id.unit_rg_wind_mile) {
				speedUnit = UNIT_SPEED.MILES_PER_HOUR;
			} else if (checkedId == R.id.unit_rg_wind_meter) {
				speedUnit = UNIT_SPEED.METERS_PER_SECOND;
			} else if (checkedId == R.id.unit_rg_wind_kt) {
				speedUnit = UNIT_SPEED.KNOT;
			} else if (checkedId == R.id.unit_rg_wind_hk) {
				speedUnit = UNIT_SPEED.DESCRIP_HK;
			}
			if (speedUnit != settingCenter.getCurrentUnitSpeed()) {
				settingCenter.setCurrentUnitSpeed(speedUnit);
				changed = true;
			}
		} else if (groupId == R.id.unit_rg_pressure) {
			if (checkedId == R.id.unit_rg_pressure_hPa) {
				pressureUnit = UNIT_PRESSURE.HECTOPASCAL;
			} else if (checkedId == R.id.unit_rg_pressure_mmHg) {
				pressureUnit = UNIT_PRESSURE.MILLIMETERS_OF_MERCURY;
			} else if (checkedId == R.id.unit_rg_pressure_inHg) {
				pressureUnit = UNIT_PRESSURE.INCHES_OF_MERCURY;
			} else if (checkedId == R.id.unit_rg_pressure_mbar) {
				pressureUnit = UNIT_PRESSURE.MILLIBAR;
			}
			if (pressureUnit != settingCenter.getCurrentUnitPressure()) {
				settingCenter.setCurrentUnitPressure(pressureUnit);
				changed = true;
			}
		}

		// The reset button is recomputed only when a unit was actually written.
		if (changed) {
			setResetView();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Because the comparison is with the initData snapshot, switching a unit and back again
		// before pausing triggers no update.
		if (hasUnitChanged()) {
			MJLogger.d("SettingCommonUnitsActivity", "changed: ");
			WeatherUpdater.updateAllWeather(true, true,null);
			MainThreadSkinUpdate skinUpdate = new MainThreadSkinUpdate();
			skinUpdate.sendUpdateBroadcast(AppDelegate.getAppContext());
		}
	}

	/**
	 * 设置重置按钮view
	 */
	public void setResetView() {
		boolean resetFlag = isDefaultUnits();
		MJLogger.d("SettingCommonUnitsActivity", "setResetView: " + resetFlag);
		// Records in SettingCenter whether the current combination equals the defaults, then
		// passes the same flag and both colours to the view.
		settingCenter.setCurrentUnit(resetFlag);
		mView.setResetView(resetFlag, grayColor, blueColor);
	}

	public void showHKSpeed() {
		// The view shows the extra speed option only when the stored language is HK.
		if (language == ELanguage.HK) {
			mView.showSpeedHK();
		}
	}
}
