/*
 * Tap intent for message pushes. Besides the push name, the bundle carries the feed id, the
 * recommend title and the title from the payload. It also carries fixed values that do not depend
 * on the push: OwnerMessageTypes "1", feed_type "-3" and feed_from true.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 消息推送
 */

public class MoMessagePush extends AbsPushType {

    private PushData pushData;
    public MoMessagePush(PushData pushData) {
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
        // OwnerMessageTypes is "1" here and "2" in PictureCommentPush, so the value differs
        // between the two pushes.
        mbundle.putString("OwnerMessageTypes", "1");
        mbundle.putString("feed_id",pushData.feedid);
        mbundle.putString("feed_type", "-3");
        mbundle.putBoolean("feed_from", true);
        mbundle.putString("feed_recommenttitle", pushData.recommendtitle);
        mbundle.putString("title", pushData.title);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
