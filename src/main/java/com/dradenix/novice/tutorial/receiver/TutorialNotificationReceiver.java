/*
 * Receives a broadcast and, when its action is notification_action_name, re-sends it as
 * notification_btn_cancle with the same appId extra.
 */
package com.dradenix.novice.tutorial.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.tool.AppDelegate;

public class TutorialNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String appId = intent.getStringExtra("appId");
        if ("notification_action_name".equals(action)) {
            //转发取消广播到本应用内
            Intent tintent = new Intent();
            tintent.setAction("notification_btn_cancle");
            tintent.putExtra("appId", appId);
            // Setting the package limits delivery to receivers inside this application's own
            // package.
            tintent.setPackage(AppDelegate.getAppContext().getPackageName());
            context.sendBroadcast(tintent);
        }
    }
}
