/*
 * Builds a short-term forecast push. The tap intent carries the push name, the large icon is made
 * from a weather image, and addRedPoint reports true.
 */
package com.dradenix.push.type;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.push.AbsPushType;
import com.dradenix.push.PushData;
import com.dradenix.push.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 短时预报推送（有红点）
 */

public class ShortForecastPush extends AbsPushType {
    /**
     * Holds the same PushData instance that was handed to the superclass.
     */
    private PushData pushData14;

    public ShortForecastPush(PushData pushData) {
        super(pushData);
        this.pushData14 = pushData;
    }

    @Override
    protected Intent genPendingIntent(Context context) {
        Intent intent = getLauncherIntent(context);
        intent.putExtra("push_type", pushData14.name);
        return intent;
    }

    @Override
    protected Bitmap largeIcon() {
        Bitmap icon = null;
        try {
            // Any failure while decoding or composing the bitmap, errors included, is logged. Icon
            // then stays null, so the method returns null rather than throwing.
            Bitmap weather = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), new WeatherDrawable(7).getWeatherDrawable(true));
            icon = createIconBitmap(weather, R.color.moji_icon_bg, 2.0F);
        } catch (Throwable e) {
            MJLogger.e("ShortForecastPush", e);
        }
        return icon;
    }

    @Override
    protected boolean addRedPoint() {
        return true;
    }
}
