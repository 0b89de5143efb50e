/*
 * Builds the tap intent for a general community push and reports no red point. It adds the push
 * name, plus a bundle with the topic id, a fixed message-type string and the native parameter.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 社区通用推送（无红点）
 */

public class SocialCommonPush extends AbsPushType {
    private PushData pushData15;

    public SocialCommonPush(PushData pushData) {
        super(pushData);
        this.pushData15 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData15.name);
        // Reuses the bundle the launcher intent already carries, if any, or starts a new one.
        // After it is filled, it is stored back under "bundle".
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("topic_id", pushData15.topicid);
        bundle.putString("OwnerMessageTypes", "11");
        bundle.putString("openjson", pushData15.native_param);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return false;
    }
}
