/*
 * Builds the tap intent for a subscribed-city message and reports a red point. The push name goes
 * on the intent and into the bundle, together with the city id, alert text, title and icon id
 * under the subscribe_* keys.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 *  订阅城市消息推送（有红点）
 */

public class SubscribePush extends AbsPushType {
    private PushData pushData17;

    public SubscribePush(PushData pushData) {
        super(pushData);
        this.pushData17 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData17.name);
        // Falls back to a new Bundle when the launcher intent has none; the final putExtra
        // attaches it either way.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("push_type", pushData17.name);
        bundle.putString("subscribe_city_id", pushData17.cityid);
        bundle.putString("subscribe_content", pushData17.alert);
        bundle.putString("subscribe_title", pushData17.title);
        bundle.putString("subscribe_icon_id", pushData17.icon);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
