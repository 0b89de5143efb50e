/*
 * Runs the automatic weather update settings screen: a switch stores the auto-update flag, and an
 * interval row opens an input dialog for the update period in hours. addOnClickListener both
 * resolves the preferences and attaches this fragment as listener, so the dialog callback, which
 * writes to intervalPreference, depends on it having run. A valid interval is rounded to one
 * decimal, checked against 0.5 to 24 hours, passed to AutoUpdateManager and shown on the row.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.SettingPrefer;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.update.AutoUpdateManager;

import moji.com.mjweather.R;

public class SettingWeatherAutoUpdateFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener {

	private MJPreferenceWithSwitchButton autoUpdateSwitch;
	private MJPreferenceWithValue intervalPreference;

	/**
	 * The dialog is prefilled with the stored interval and accepts digits with a decimal point.
	 */
	private void showIntervalInputDialog() {
		MJDialog intervalDialog = new MJDialogInputControl.Builder(getActivity())
				.point(R.string.setting_unit_hour)
				.input("间隔小时数", String.valueOf(SettingPrefer.getInstance().getUpdateInterval()), null)
				.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
				.negativeText(R.string.cancel)
				.positiveText(R.string.save)
				.title(R.string.setting_weather_auto_update_interval)
				.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						String tips = ((MJDialogInputControl) dialog.getDialogControl()).getInputText();
						if (TextUtils.isEmpty(tips)) {
							ToastTool.showToast("输入不能为空");
							return;
						}
						// A lone "." is not parsed and gets the error toast instead.
						if (tips.length() > 0 && !tips.equals(".")) {
							// Rounds to one decimal, e.g. "2.345" becomes 23.45, then 23, then
							// 2.3, while "0.44" becomes 0.4 and fails the range check below.
							float hour = (float) Math.round(Float.parseFloat(tips) * 10) / 10;
							// An out-of-range value shows the error toast and opens the dialog
							// again for another try.
							if (hour >= 0.5 && hour <= 24) {
								AutoUpdateManager.setAutoUpdateInterval(hour);
								// The label is the float followed by the hour unit text, e.g. 2.3
								// shows as "2.3" plus that text.
								intervalPreference.setValue(hour + getString(R.string.hour));
							} else {
								PatchedToast.makeText(getActivity(), getString(R.string.update_interval_error), Toast.LENGTH_SHORT).show();
								showIntervalInputDialog();
							}

						} else {
							ToastTool.showToast(getString(R.string.update_interval_error));
						}

					}
				})
				.build();
		intervalDialog.show();
	}

	@Override
	protected void addOnClickListener() {
		super.addOnClickListener();
		// The preferences are looked up here, not in setUpView, so any use of these fields must
		// come after this method.
		autoUpdateSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_auto_update");
		autoUpdateSwitch.setOnPreferenceChangeListener(this);
		intervalPreference = (MJPreferenceWithValue) findPreference("pref_key_auto_update_interval");
		intervalPreference.setValue(SettingPrefer.getInstance().getUpdateInterval() + getString(R.string.hour));
		intervalPreference.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		switch (preference.getKey()) {
			case "pref_key_auto_update":
				// The flag goes to both SettingPrefer and AutoUpdateManager so the stored setting
				// and the update scheduling agree.
				boolean isOnAutoUpdate = (boolean) newValue;
				SettingPrefer.getInstance().setAutoUpdate(isOnAutoUpdate);
				AutoUpdateManager.setAutoUpdate(isOnAutoUpdate);

			default:
				break;
		}
		// Returning true lets the switch keep the new value.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MJLogger.d("tonglei", "onPreferenceClick: " + preference.getKey());
		switch (preference.getKey()) {
			case "pref_key_auto_update_interval":
				// Only the interval row opens a dialog, and any other key is ignored.
				showIntervalInputDialog();
		}

		return false;
	}

	@NonNull
	@Override
	protected String titleText() {
		return getString(R.string.setting_weather_auto_update);
	}

	@Override
	protected int xmlPreferences() {
		return R.xml.setting_weather_auto_update;
	}
}
