package com.dradenix.mjlockscreen.onepixelactivity.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.onePixel.IOnePixelAPI;
import com.dradenix.mjlockscreen.onepixelactivity.OnePixelActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;

/**
 * 注册 IOnePixelAPI and opens the {@link OnePixelActivity} when the screen goes off, while the
 * server's switch allows it and this Android version is not on its black list (API levels).
 */
public class OnePixelAPILifeCycleHelper implements APILifeCycle, IOnePixelAPI {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DefaultPrefer prefer = new DefaultPrefer();
            if (prefer.getBoolean(DefaultPrefer.KeyConstant.ONE_PIXEL_ACTIVITY, false)
                    && !prefer.getBoolean(DefaultPrefer.KeyConstant.ONE_PIXEL_BLACK_STATE, false)) {
                Intent page = new Intent(context, OnePixelActivity.class);
                page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(page);
            }
        }
    };

    @Override
    public void onSubCreate() {
        APIManager.registerLocal(IOnePixelAPI.class, this);
        AppDelegate.getAppContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onSubDestroy() {
        try {
            AppDelegate.getAppContext().unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * @param blackList the API levels on which no one-pixel page is opened
     */
    @Override
    public void updateConfig(String[] blackList) {
        boolean black = false;
        for (String level : blackList) {
            if (String.valueOf(Build.VERSION.SDK_INT).equals(level)) {
                black = true;
                break;
            }
        }
        new DefaultPrefer().setOnePixelBlackState(black);
    }
}
