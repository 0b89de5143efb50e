package com.dradenix.appwidget.image;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.mjweather.CMojiWidget5x1;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;

/**
 * 5X1的ImageView定制实现，通过继承ImageRemoteViews来达到简化操作的目的，
 * 外部创建ImageRemoteViews5X1，调用showFace和showMessage等方法来显示定制的图片内容。
 */

class ImageRemoteViews5X1 extends ImageRemoteViews {
    public static final String FACE_NAME = "face_51.png";

    public ImageRemoteViews5X1(Context context) {
        super(context, R.layout.widget4x1_image, CMojiWidget5x1.class);
    }

    @Override
    public String facePictureName() {
        return FACE_NAME;
    }

    /**
     * 设置热点区域
     */
    @Override
    public void setHotspotAction(Context context) {
        MJLogger.d(ImageRemoteViews5X1.class.getSimpleName(), "setHotspotAction");
        String packageName = context.getPackageName();
        // Weather is looked up anew on each call, so the actions follow whatever the repeater
        // holds at binding time.
        Weather weather = new WeatherRepeater().getCurrAreaWeather();
        Intent leftIntent = new Intent(context, HotSpotService.class);
        Intent rightIntent = new Intent(context, HotSpotService.class);
        if (weather != null) {
            leftIntent.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
        } else {
            leftIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            rightIntent.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
        }
        // The value 51 identifies this size both in the extra and in the request code passed
        // below.
        leftIntent.putExtra("widgetsize", 51);
        rightIntent.putExtra("widgetsize", 51);
        // The left and right PendingIntents share request code 51 and differ only by action.
        // Extras do not separate PendingIntents, so without weather both areas fire the same COVER
        // intent.
        PendingIntent pendingLeftIntent = this.getSupportPendingIntent(context, 51, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.leftHotspot, pendingLeftIntent);
        PendingIntent pendingRightIntent = this.getSupportPendingIntent(context, 51, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rightHotspot, pendingRightIntent);
    }

    @Override
    public String getName() {
        return "ImageRemoteViews5X1";
    }
}
