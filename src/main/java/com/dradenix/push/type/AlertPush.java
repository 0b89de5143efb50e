/*
 * Builds the notification tap intent and the large icon for alert pushes. genPendingIntent puts
 * the push name into the launcher intent both as a top-level extra and inside its "bundle" extra,
 * along with the city id, file URL and icon code. largeIcon turns that same icon code into a
 * bitmap.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.base.AlertDrawable;
import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;
import com.dradenix.push.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 单用于处理警报推送
 */

public class AlertPush extends AbsPushType {
    /**
     * The same object passed to the superclass, kept here for both overrides.
     */
    PushData pushData;

    public AlertPush(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);

        intent.putExtra("push_type", pushData.name);
        // Reuses any bundle the launcher intent already carries, so its entries are kept, and
        // writes it back under the same key.
        Bundle mbundle = intent.getBundleExtra("bundle");
        if (mbundle == null) {
            mbundle = new Bundle();
        }
        mbundle.putString("push_type", pushData.name);
        mbundle.putString("notifyication_city_id", pushData.cityid);
        mbundle.putString("notifyication_file_url", pushData.file);
        mbundle.putString("alert_icon", pushData.icon);
        intent.putExtra("bundle", mbundle);
        return intent;
    }

    @Override
    protected Bitmap largeIcon() {
        // The icon field is a number, e.g. "3", which AlertDrawable maps to a drawable. The
        // decoded bitmap is handed to createIconBitmap with the moji_icon_bg color and 1.5f. An
        // empty or non-numeric code gives null.
        if (pushData != null && !TextUtils.isEmpty(pushData.icon)) {
            // Parse, decode or scaling errors are logged, and the method falls through to return
            // null.
            try {
                int alertIconType = Integer.parseInt(pushData.icon);
                AlertDrawable drawable = new AlertDrawable(alertIconType);
                Bitmap source = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), drawable.getAlertIconRes());
                return createIconBitmap(source, R.color.moji_icon_bg, 1.5f);
            } catch (Throwable e) {
                MJLogger.e("AlertPush", e);
            }
        }
        return null;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
