/*
 * Tap intent for single picture pushes. It forwards the push name, the picture id and native_param
 * as "openjson", matching PictureCommentPush but without the OwnerMessageTypes entry. addRedPoint
 * returns false.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 单张图片推送
 */

public class PictureSinglePush extends AbsPushType {
    private PushData pushData;
    public PictureSinglePush(PushData pushData) {
        super(pushData);
        this.pushData=pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent=getLauncherIntent(context);

        intent.putExtra("push_type",pushData.name);
        // Entries are added to the launcher intent's existing bundle if it has one.
        Bundle mbundle = intent.getBundleExtra("bundle");
        if (mbundle == null) {
            mbundle = new Bundle();
        }
        mbundle.putString("picture_id", pushData.pid);
        mbundle.putString("openjson", pushData.native_param);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return false;
    }
}
