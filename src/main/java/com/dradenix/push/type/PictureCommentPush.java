/*
 * Tap intent for picture comment pushes. The bundle gets the picture id, the native_param payload
 * as "openjson", and OwnerMessageTypes fixed at "2". It reuses any bundle already on the launcher
 * intent, and no red point is requested.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 图片评论推送
 */

public class PictureCommentPush extends AbsPushType {
    private PushData pushData;
    public PictureCommentPush(PushData pushData) {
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
        // picture_id and openjson are the same keys that PictureSinglePush writes.
        mbundle.putString("picture_id", pushData.pid);
        mbundle.putString("OwnerMessageTypes", "2");
        mbundle.putString("openjson", pushData.native_param);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return false;
    }
}
