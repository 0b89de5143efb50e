/*
 * Handles the intent of a tapped push notification on the main thread after a background pass.
 * doInBackground only passes the first intent through. onPostExecute then picks a single target in
 * order: a non-empty target_url opens the web page, or else a non-empty openjson goes to the jump
 * handler. Otherwise the push_type extra is matched against the PushType tags and routed to a
 * fixed page.
 */
package com.dradenix.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.router.MJRouter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * 点击推送通知打开首页后，按推送类型打开对应的页面。通知的参数在 intent 的 "bundle" 里：
 * 有网页地址（target_url）时打开网页，有页面跳转 JSON（openjson）时按它打开，其余按类型打开固定页面；
 * 只需停在首页的类型（如天气变化、限行、普通通知）什么也不做。
 */
public class PushNotifyDistributor extends MJAsyncTask<Intent, Void, Intent> {

    public PushNotifyDistributor() {
        super(ThreadPriority.NORMAL);
    }

    @Override
    protected Intent doInBackground(Intent... intents) {
        // When no intent is given the result is null, which onPostExecute ignores.
        return intents.length > 0 ? intents[0] : null;
    }

    @Override
    protected void onPostExecute(Intent intent) {
        super.onPostExecute(intent);
        if (intent == null) {
            return;
        }
        String name = intent.getStringExtra("push_type");
        Bundle bundle = intent.getBundleExtra("bundle");
        // A missing bundle becomes an empty one, so the lookups below read null instead of
        // failing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String url = bundle.getString("target_url");
        String openJson = bundle.getString("openjson");
        if (!TextUtils.isEmpty(url)) {
            // The notification's title goes along with the url, and the method stops here even if
            // openjson is also set.
            MJRouter.getInstance().build("web/activity").withString("target_url", url)
                    .withString("title", bundle.getString("title")).start();
            return;
        }
        if (!TextUtils.isEmpty(openJson)) {
            EventJumpTool.processJump(2, 0, openJson);
            return;
        }
        PushType type = null;
        // Each tag is compared with the extra; a null push_type equals no tag, so type stays null
        // and nothing opens.
        for (PushType pushType : PushType.values()) {
            if (pushType.getTag().equals(name)) {
                type = pushType;
            }
        }
        if (type == null) {
            return;
        }
        // Only six types open a page. The bundle is passed on only for the alert, AQI and feed
        // detail pages, and "where" marks the alert, short forecast and avatar shop as opened from
        // a push.
        switch (type) {
            case WEATHER_ALERT:
                MJRouter.getInstance().build("weather/alert").withBundle(bundle).withString("where", "push").start();
                break;
            case SHORT_FORECAST:
                MJRouter.getInstance().build("short/time").withString("where", "push").start();
                break;
            case WEATHER_AQI:
                MJRouter.getInstance().build("aqi/main").withBundle(bundle).start();
                break;
            case AVATAR_SHOP:
                MJRouter.getInstance().build("avatar/shop").withString("where", "push").start();
                break;
            case LIFE_SKIN_ACTIVITY:
                MJRouter.getInstance().build("skinshop/skinSelector").start();
                break;
            case MO_MESSAGE:
                MJRouter.getInstance().build("feed/feedDetail").withBundle(bundle).start();
                break;
            default:
                break;
        }
    }
}
