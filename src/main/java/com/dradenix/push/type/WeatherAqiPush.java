/*
 * Creates the tap intent for an air-quality push and reports a red point. It attaches the push
 * name and, inside the "bundle" extra, the city id under the key notifyication_city_id.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 空气质量推送（有红点）
 */

public class WeatherAqiPush extends AbsPushType {
    private PushData pushData20;

    public WeatherAqiPush(PushData pushData) {
        super(pushData);
        this.pushData20 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData20.name);
        // Keys already in the launcher intent's bundle are kept; only the city id entry is added
        // or overwritten.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("notifyication_city_id", pushData20.cityid);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
