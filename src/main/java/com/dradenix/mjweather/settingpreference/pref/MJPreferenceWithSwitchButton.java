/*
 * Acts as a switch row whose key can point to a notification setting. notificationKey finds the
 * matching constant, if there is one. The attach and persist hooks then read from and write to
 * SettingNotificationPrefer instead of the preference's own storage.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.dradenix.preferences.SettingNotificationPrefer;

import java.util.Locale;

/**
 * 右侧带开关的设置项。点击切换开关，先交给 OnPreferenceChangeListener，接受后保存。
 * 消息提醒的开关（键为 SettingNotificationPrefer.KeyConstant 的小写名）读写 SettingNotificationPrefer，
 * 应用从那里读取，未存过时为开
 */
public class MJPreferenceWithSwitchButton extends SwitchPreference {

	public MJPreferenceWithSwitchButton(Context context) {
		super(context);
	}

	public MJPreferenceWithSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MJPreferenceWithSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Turns the key into an enum constant: for example, key "abc" looks up ABC. Locale.ROOT keeps
	 * the upper-casing the same on every device locale. A null key, or one with no matching
	 * constant, gives null.
	 */
	private SettingNotificationPrefer.KeyConstant notificationKey() {
		try {
			return getKey() == null ? null : SettingNotificationPrefer.KeyConstant.valueOf(getKey().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		super.onAttachedToHierarchy(preferenceManager);
		SettingNotificationPrefer.KeyConstant key = notificationKey();
		if (key != null) {
			// This runs after super, so it overrides any state super applied when attaching.
			setChecked(SettingNotificationPrefer.getInstance().getBoolean(key, true));
		}
	}

	@Override
	protected boolean persistBoolean(boolean value) {
		SettingNotificationPrefer.KeyConstant key = notificationKey();
		if (key == null) {
			return super.persistBoolean(value);
		}
		// Returning true without calling super means nothing is written to the normal
		// SharedPreferences for notification keys.
		SettingNotificationPrefer.getInstance().setNotificationStat(key, value);
		return true;
	}
}
