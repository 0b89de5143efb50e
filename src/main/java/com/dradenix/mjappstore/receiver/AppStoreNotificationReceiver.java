/*
 * Relays notification button broadcasts as new broadcasts that carry the same appId extra. Each of
 * the two handled incoming actions maps to its own outgoing action, and any other action is
 * ignored.
 */
package com.dradenix.mjappstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.tool.AppDelegate;

/**
 * App仓库Notification点击取消按钮 监听抛出广播
 */
public class AppStoreNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String appId = intent.getStringExtra("appId");
		Intent i;
		if("notification_action_name".equals(action)){
			i = new Intent();
			i.setAction("notification_btn_cancle");
			i.putExtra("appId", appId);
			// Setting the package limits delivery of the relayed broadcast to receivers in this
			// app's own package.
			i.setPackage(AppDelegate.getAppContext().getPackageName());
			context.sendBroadcast(i);
		} else if("com.dradenix.mjweather.feedaddrecommend.cancle.broadcast".equals(action)){
			i = new Intent();
			i.setAction("com.dradenix.mjweather.feedaddrecommend.cancle");
			i.putExtra("appId", appId);
			i.setPackage(AppDelegate.getAppContext().getPackageName());
			context.sendBroadcast(i);

		}
	}
}
