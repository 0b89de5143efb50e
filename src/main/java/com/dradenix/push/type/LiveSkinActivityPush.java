/*
 * Tap intent for live skin activity pushes. It forwards the push name and the payload's file field
 * under "notifyication_file_url", the same key AlertPush uses. Any bundle already on the launcher
 * intent is kept and extended, and a red point is requested.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 直播皮肤活动
 */

public class LiveSkinActivityPush extends AbsPushType {
    private PushData pushData;

    public LiveSkinActivityPush(PushData pushData) {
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
        mbundle.putString("notifyication_file_url", pushData.file);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
