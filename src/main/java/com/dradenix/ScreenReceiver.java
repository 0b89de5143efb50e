/*
 * Handles widget broadcasts. It reads the intent action on the calling thread and does all the
 * work on an MJPools thread. Each known action maps to one MJWidgetManager call. A time tick
 * refreshes the TIME_TICK layer, but only while the screen is on. The all and language actions
 * redraw the FACE layer, the background action redraws BACKGROUND, and reload calls changeSkin.
 * Any other action is only logged.
 */
package com.dradenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.appwidget.core.SkinLanguageUtil;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The action is read before posting, so the runnable needs only this final string and the
		// context.
		final String action = intent.getAction();
		MJPools.executeWithMJThreadPool(new Runnable() {
			@Override
			public void run() {
				MJLogger.i("ScreenReceiver","onReceive run action:" + action);
				if (Intent.ACTION_TIME_TICK.equals(action)) {
					MJLogger.i("ScreenReceiver", action);
					if (DeviceTool.isDeviceScreenOn()) {
						MJWidgetManager.getInstance().update(context, ELayer.TIME_TICK);
					}
				} else if ("com.dradenix.widget.update.all".equals(action)) {
					MJLogger.i("ScreenReceiver", "com.dradenix.widget.update.all");
					MJWidgetManager.getInstance().update(context, ELayer.FACE);
				} else if ("com.dradenix.widget.update.language".equals(action)) {
					MJLogger.i("ScreenReceiver", "com.dradenix.widget.update.language");
					ELanguage language = SettingCenter.getInstance().getCurrentLanguage();
					// Resources are switched to the chosen language's locale only when
					// isNewLanguage returns false for it. In both cases the FACE layer is redrawn
					// afterwards.
					if (!SkinLanguageUtil.isNewLanguage(language)) {
						SkinLanguageUtil.updateResourcesConfig(null, language.getLocale());
					}
					MJWidgetManager.getInstance().update(context, ELayer.FACE);
				} else if ("com.dradenix.widget.update.background".equals(action)) {
					MJWidgetManager.getInstance().update(context, ELayer.BACKGROUND);
				} else if ("com.dradenix.widget.update.reload".equals(action)) {
					MJWidgetManager.getInstance().changeSkin(context);
				}
			}
		});
	}

}
