/*
 * Reads widget settings from ProcessPrefer, making a new one on each call. The defaults are false
 * for HOUR24, "ORG" for the skin and empty strings otherwise.
 */
package com.dradenix.appwidget;

import com.dradenix.preferences.ProcessPrefer;

public class SettingRepeater {
	public boolean getTimeLoopUnit() {
		return new ProcessPrefer().getBoolean(ProcessPrefer.KeyConstant.HOUR24, false);
	}

	public String getSkinID() {
		return new ProcessPrefer().getString(ProcessPrefer.KeyConstant.SKIN_ID,
				"ORG");
	}

	public String getBackgroundTag() {
		return new ProcessPrefer().getString(ProcessPrefer.KeyConstant.AW_BACK, "");
	}

	public String getTemperatureUnit() {
		return new ProcessPrefer().getString(ProcessPrefer.KeyConstant.KEY_UNIT_TEMPERATURE, "");
	}


}
