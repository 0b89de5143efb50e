/*
 * Tap intent for native jump pushes. native_param is forwarded unparsed as "openjson" in the
 * bundle, the same key that FeedCommentPush, PictureCommentPush and PictureSinglePush use, and it
 * is logged for tracing. Unlike FeedCommentPush, this push asks for a red point.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;
import com.dradenix.tool.log.MJLogger;

/**
 * 用于处理 原生跳转推送
 */

public class NativeSkipPush extends AbsPushType {
    private PushData pushData;

    public NativeSkipPush(PushData pushData) {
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
        mbundle.putString("openjson", pushData.native_param);
        // The raw parameter is logged as is; a null value prints as "null".
        MJLogger.i("NativeSkipPush", "native_param:" + pushData.native_param);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
