/*
 * Creates the tap intent for an optional-update push, adding just the push name to the launcher
 * intent; addRedPoint reports true.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 非强制更新推送（有红点）
 */

public class UpdateOptionalPush extends AbsPushType {
    /**
     * Same PushData object that is passed to the superclass constructor.
     */
    private PushData pushData19;

    public UpdateOptionalPush(PushData pushData) {
        super(pushData);
        this.pushData19 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData19.name);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
