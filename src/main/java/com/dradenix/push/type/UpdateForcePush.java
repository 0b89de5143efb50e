/*
 * Creates the tap intent for a forced-update push by adding only the push name to the launcher
 * intent, and reports a red point.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 强制更新推送（有红点）
 */

public class UpdateForcePush extends AbsPushType {
    /**
     * Holds the same PushData instance that the superclass receives.
     */
    private PushData pushData18;

    public UpdateForcePush(PushData pushData) {
        super(pushData);
        this.pushData18 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData18.name);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
