/*
 * Turns a tapped notification intent into a push dispatched on the IO thread. If the intent
 * carries push_type, it is dispatched as is. Otherwise the pushParam JSON is parsed with Gson into
 * PushData, turned into an intent by the matching push type, tagged as a system notification and
 * then dispatched.
 */
package com.dradenix.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;

/**
 * <p>
 * Function:通知分发类
 */

public class NotifyPushManager {

    private void distributePush(String push_type, Intent intent) {
        // push_type only gates dispatch, since the distributor receives just the intent; a null
        // intent from buildPushIntent is dropped here.
        if (!TextUtils.isEmpty(push_type) && intent != null) {
            new PushNotifyDistributor()
                    .execute(ThreadType.IO_THREAD, intent);
        }
    }

    private Intent buildPushIntent(Context context, PushData data) {
        // Returns null when the factory yields no type, for example when the matching setting
        // toggle is off.
        AbsPushType pushType = PushTypeFactory.buildPushType(data);
        if (pushType != null) {
            Intent intent = pushType.genPendingIntent(context);
            intent.putExtra("system_notify", 1);
            return intent;
        }
        return null;
    }

    public void doNotifyPushJump(Context context, Intent intent) {
        if (intent != null) {
            String push_type = intent.getStringExtra("push_type");
            MJLogger.i("NotifyPushManager", "push_type:" + push_type);
            if (!TextUtils.isEmpty(push_type)) {
                distributePush(push_type, intent);
            } else {
                String push_param = intent.getStringExtra("pushParam");
                MJLogger.i("NotifyPushManager", "push_param:" + push_param);
                if (!TextUtils.isEmpty(push_param)) {
                    Gson gson = new Gson();
                    PushData data = null;
                    // A parse failure is logged and leaves data null, which leads to the error log
                    // below.
                    try {
                        data = gson.fromJson(push_param, PushData.class);
                    } catch (Exception e) {
                        MJLogger.e("NotifyPushManager", e);
                    }
                    if (data != null) {
                        distributePush(data.name, buildPushIntent(context, data));
                    } else {
                        MJLogger.e("NotifyPushManager", "parse push data failed");
                    }
                }
            }
        }
    }

}
