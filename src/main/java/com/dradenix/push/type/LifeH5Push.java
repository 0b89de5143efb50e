/*
 * Tap intent for life H5 pushes. Only the push name and the push's title are forwarded; the title
 * goes under "title" in the "bundle" extra, merged into any bundle the launcher intent already
 * has. A red point is requested.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;

/**
 * 用于处理 生活H5推送
 */

public class LifeH5Push extends AbsPushType {
    private PushData pushData;
    public LifeH5Push(PushData pushData) {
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
        mbundle.putString("title", pushData.title);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
