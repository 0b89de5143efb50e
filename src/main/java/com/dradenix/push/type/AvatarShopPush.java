/*
 * Tap intent for avatar shop pushes: the launcher intent plus the push name under "push_type",
 * with no bundle entries written. addRedPoint returns true.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 装扮商店推送
 */

public class AvatarShopPush extends AbsPushType {
    private PushData pushData;

    public AvatarShopPush(PushData pushData) {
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
        return true;
    }
}
