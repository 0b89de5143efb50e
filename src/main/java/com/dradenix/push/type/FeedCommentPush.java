/*
 * Tap intent for comment-reply pushes. The push name goes in as a top-level extra, and
 * native_param is passed through unparsed as "openjson" inside the "bundle" extra. No red point is
 * requested.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 详情 评论回复 提醒推送
 */

public class FeedCommentPush extends AbsPushType {
    private PushData pushData;
    public FeedCommentPush(PushData pushData) {
        super(pushData);
        this.pushData=pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent=getLauncherIntent(context);
        intent.putExtra("push_type", pushData.name);
        // An existing bundle on the launcher intent is extended rather than replaced.
        Bundle mbundle = intent.getBundleExtra("bundle");
        if (mbundle == null) {
            mbundle = new Bundle();
        }
        mbundle.putString("openjson", pushData.native_param);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return false;
    }
}
