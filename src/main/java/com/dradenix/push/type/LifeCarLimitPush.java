/*
 * Tap intent for vehicle restriction pushes, carrying the push name and the push's city id in the
 * bundle. The key is "Notification_City_Id", not the one AlertPush uses, so a reader of this push
 * must look up this exact key.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 车辆限行推送
 */

public class LifeCarLimitPush extends AbsPushType {
    private PushData pushData;
    public LifeCarLimitPush(PushData pushData) {
        super(pushData);
        this.pushData=pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent=getLauncherIntent(context);

        intent.putExtra("push_type",pushData.name);
        Bundle mbundle = intent.getBundleExtra("bundle");
        if (mbundle == null) {
            mbundle = new Bundle();
        }
        mbundle.putString("Notification_City_Id", pushData.cityid);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
