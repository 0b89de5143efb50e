/*
 * Builds the tap intent for a community voice push. It adds the push name as an extra and puts the
 * native parameter under "openjson" inside the "bundle" extra; addRedPoint reports false.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 社区语音推送（无红点）
 */

public class SocialSpeechPush extends AbsPushType {
    private PushData pushData16;

    public SocialSpeechPush(PushData pushData) {
        super(pushData);
        this.pushData16 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData16.name);
        // An existing bundle is extended rather than replaced, so its other keys stay in the
        // intent.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("openjson", pushData16.native_param);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return false;
    }
}
