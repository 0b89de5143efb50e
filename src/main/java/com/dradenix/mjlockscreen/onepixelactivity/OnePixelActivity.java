/*
 * Opens a one-pixel window that stays up while the screen is off and closes itself on the first
 * screen-on or unlock broadcast; the receiver registered in onCreate is released in onDestroy.
 */
package com.dradenix.mjlockscreen.onepixelactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一像素页面：a one-pixel window kept while the screen is off, so that the app counts as in the
 * foreground; it closes as soon as the screen comes on.
 */
public class OnePixelActivity extends Activity {

    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With gravity at the top left, x and y of 0 pin the window to the corner, and the 1 by 1
        // size keeps it nearly invisible.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Touches pass through to whatever lies below the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenOnReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }
}
