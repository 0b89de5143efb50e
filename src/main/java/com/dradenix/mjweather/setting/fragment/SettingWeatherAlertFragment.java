/*
 * Runs the settings screen for morning and night weather alerts, with an on/off switch and two
 * rows that show the alert times. setUpView resolves the preferences and loads the stored times,
 * and addOnClickListener then attaches this fragment to those same fields, so it must run after
 * them. Tapping a time row opens a 24-hour picker, whose save stores the hour and minute, syncs
 * push info and turns intelligent reminders off. Toggling the switch stores the state, syncs push
 * info, and either brings back the time rows or removes them and turns intelligent reminders on
 * again.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.push.WeatherPushTimeUpdater;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class SettingWeatherAlertFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener,
		 Preference.OnPreferenceChangeListener {

	/**
	 * The time rows are taken out of alertCategory while alerts are off, so these references are
	 * kept to add them back later.
	 */
	private MJPreferenceWithValue morningAlertPref;
	private MJPreferenceWithValue nightAlertPref;
	private MJPreferenceWithSwitchButton weatherAlertSwitch;
	private MJPreferenceCategory alertCategory;

	//晨昏提醒时间点
	private int morningHour = -1;
	/**
	 * Like morningHour, these stay at -1 until refreshAlertTimes loads the stored times, and they
	 * are read only there to build the row labels.
	 */
	private int morningMinute = -1;
	private int nightHour = -1;
	private int nightMinute = -1;

	/**
	 * Created lazily in refreshAlertTimes, which setUpView calls; the dialog and change handlers
	 * use it without a null check.
	 */
	private SettingNotificationPrefer notificationPrefer;

	/**
	 * Used when the switch turns on, and hideAlertPreferences is its reverse, used when it turns
	 * off or when the screen opens with alerts off.
	 */
	private void showAlertPreferences() {
		alertCategory.addPreference(morningAlertPref);
		alertCategory.addPreference(nightAlertPref);
		alertCategory.setThisCategoryGone(true);
	}

	private void hideAlertPreferences() {
		alertCategory.removePreference(morningAlertPref);
		alertCategory.removePreference(nightAlertPref);
		alertCategory.setThisCategoryGone(false);
	}

	/**
	 * The picker opens at the stored time of the tapped row, so the user starts from the current
	 * alert time.
	 */
	private void showTimePickerDialog(final MJPreferenceWithValue preferenceWithValue) {
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_time_picker_dialog, null);
		final TimePicker timePicker = (TimePicker) content.findViewById(R.id.timePicker);

		timePicker.setIs24HourView(true);
		// Rows are told apart by reference: any row other than nightAlertPref opens at the stored
		// morning time.
		boolean isNight = preferenceWithValue == nightAlertPref;
		timePicker.setCurrentHour(isNight ? notificationPrefer.getNightAlertHour() : notificationPrefer.getMorningAlertHour());
		timePicker.setCurrentMinute(isNight ? notificationPrefer.getNightAlertMintures() : notificationPrefer.getMorningAlertMintures());

		new MJDialogCustomControl.Builder(getActivity())
				.customView(content)
				.title(R.string.nut_setting_time)
				.positiveText(R.string.ok)
				.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						// Clearing focus commits a value still being typed into the picker's
						// fields before the hour and minute are read.
						timePicker.clearFocus();
						int h = timePicker.getCurrentHour();
						int m = timePicker.getCurrentMinute();

						if (preferenceWithValue != null) {
							// The row key decides which stored time is written; with any other
							// key, only the intelligent-reminder flag below changes.
							if ("pref_key_mn_morning_alert".equals(preferenceWithValue.getKey())) {
								// Pads each part to two digits, e.g. h=7, m=5 gives "07:05" and
								// h=14, m=30 gives "14:30".
								String time = (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m);
								preferenceWithValue.setValue(time);
								notificationPrefer.setMorningAlertHour(h);
								notificationPrefer.setMorningAlertMintures(m);
								// A full push-info sync runs right after each new time is stored.
								new PushInfoSynchronous().syncAllPushInfo();
							} else if ("pref_key_mn_night_alert".equals(preferenceWithValue.getKey
									())) {
								String time = (h < 10 ? "0" + h : h) + ":" + (m < 10 ? "0" + m : m);
								preferenceWithValue.setValue(time);
								notificationPrefer.setNightAlertHour(h);
								notificationPrefer.setNightAlertMintures(m);
								new PushInfoSynchronous().syncAllPushInfo();
							}
							//晨昏提醒已禁用智能提醒
							notificationPrefer.setIntelligentRemindPush(false);
						}

					}
				})
				.show();
	}

	/**
	 * Builds both labels in the same padded form, e.g. hour 9 and minute 0 show as "09:00".
	 */
	private void refreshAlertTimes() {
		if (notificationPrefer == null) {
			notificationPrefer = SettingNotificationPrefer.getInstance();
		}
		//晨昏提醒默认时间点会加载配置中的晨昏提醒时间点
		morningHour = notificationPrefer.getMorningAlertHour();
		morningMinute = notificationPrefer.getMorningAlertMintures();
		nightHour = notificationPrefer.getNightAlertHour();
		nightMinute = notificationPrefer.getNightAlertMintures();

		String morningTime = (morningHour < 10 ? "0" + morningHour : morningHour) + ":" + (morningMinute < 10 ? "0" + morningMinute : morningMinute);
		String nightTime = (nightHour < 10 ? "0" + nightHour : nightHour) + ":" + (nightMinute < 10 ? "0" + nightMinute : nightMinute);

		morningAlertPref.setValue(morningTime);
		nightAlertPref.setValue(nightTime);
	}

	/**
	 * Both time rows and the switch must already be resolved by setUpView, since they are
	 * dereferenced here.
	 */
	@Override
	protected void addOnClickListener() {
		super.addOnClickListener();
		morningAlertPref.setOnPreferenceClickListener(this);
		nightAlertPref.setOnPreferenceClickListener(this);
		weatherAlertSwitch.setOnPreferenceChangeListener(this);
		MJLogger.i("SettingWeatherAlertFragment", "addOnClickListener ");
	}

  	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		MJLogger.i("SettingWeatherAlertFragment", "key " + preference.getKey() + " --> " + o);

		switch (preference.getKey()) {
			case "pref_key_mn_weather_alert":
                // The switch passes a Boolean, which is stored and then reported to statistics as
                // "1" for on or "0" for off.
                boolean settingMnWeatherAlert = (boolean) o;
                notificationPrefer.setWeatherAlertStat(settingMnWeatherAlert);
                String stat = "";
                if (settingMnWeatherAlert){
                    stat = "1";
                }else {
                    stat = "0";
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_SUBSCRIBE_PUSH_CLICK, stat);

				// The push sync runs in both branches after the new state is stored. Turning on
				// re-adds the rows and reloads their labels, while turning off removes them,
				// enables intelligent reminders and refreshes the morning/night push time.
				if (settingMnWeatherAlert) {
					new PushInfoSynchronous().syncAllPushInfo();
					showAlertPreferences();
					refreshAlertTimes();
				} else { //晨昏提醒开关被关闭
					new PushInfoSynchronous().syncAllPushInfo();
					hideAlertPreferences();
					//晨昏推送开关关闭，则相应启用智能提醒
					notificationPrefer.setIntelligentRemindPush(true);
					WeatherPushTimeUpdater.getInstance().updateMorningNightPushTime();
				}
				break;

			default:
				break;
		}

		// Returning true for every key lets the preference keep the new value.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		switch (preference.getKey()) {
			case "pref_key_mn_morning_alert":
				showTimePickerDialog(morningAlertPref);
				break;

			case "pref_key_mn_night_alert":
				showTimePickerDialog(nightAlertPref);
				break;
		}

		// The click is never reported as handled, on either time row or on any other key.
		return false;
	}

	@Override
	protected void setUpView() {
		super.setUpView();

		// These keys are the ones the click, change and dialog handlers compare against.
		morningAlertPref = (MJPreferenceWithValue) findPreference("pref_key_mn_morning_alert");
		nightAlertPref = (MJPreferenceWithValue) findPreference("pref_key_mn_night_alert");
		weatherAlertSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_weather_alert");
		alertCategory = (MJPreferenceCategory) findPreference("category_key_mn_alert");

		refreshAlertTimes();

		// The starting visibility comes from SettingCenter's stored switch state, not from
		// notificationPrefer.
		if (!SettingCenter.getInstance().getSettingMnWeatherAlert()) {
			hideAlertPreferences();
		}
	}

	@NonNull
	@Override
    protected String titleText() {
        return getString(R.string.setting_weather_alert);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_weather_alert;
    }
}
