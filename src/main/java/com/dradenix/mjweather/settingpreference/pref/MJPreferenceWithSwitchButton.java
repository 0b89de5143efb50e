package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * 右侧带开关的设置项。点击切换开关，先交给 OnPreferenceChangeListener，接受后保存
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
}
