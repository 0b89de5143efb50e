/*
 * Creates the tap intent for a weather-change push by adding only the push name to the launcher
 * intent, and reports a red point.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 天气变化推送（有红点）
 */

public class WeatherChangePush extends AbsPushType {
    /**
     * Refers to the same PushData given to the superclass.
     */
    private PushData pushData21;

    public WeatherChangePush(PushData pushData) {
        super(pushData);
        this.pushData21 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData21.name);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
