/*
 * Receives broadcasts, starts the widget notify service through MJAppWidgetProvider, then hands
 * the intent and context to HotSpotService for handling.
 */
package com.dradenix.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.tool.log.MJLogger;

public class HotSpotReceiver extends BroadcastReceiver {

	 public static final String TAG="HotSpotReceiver";

	 @Override
	 public void onReceive(Context context, Intent intent) {
	      // The service start is requested before the intent is handled.
	      MJAppWidgetProvider.startNotifyService();
	      MJLogger.d(TAG, "onReceive");
	      HotSpotService.handleHotSpot(intent,context);
	 }
}
