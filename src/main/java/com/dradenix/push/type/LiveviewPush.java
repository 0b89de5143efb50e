/*
 * Tap intent for live view pushes: the launcher intent with only the push name added. addRedPoint
 * returns false, unlike most other push types here.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 直播推送
 */

public class LiveviewPush extends AbsPushType {
    private PushData pushData;
    public LiveviewPush(PushData pushData) {
        super(pushData);
        this.pushData=pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent=getLauncherIntent(context);

        intent.putExtra("push_type",pushData.name);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return false;
    }
}
