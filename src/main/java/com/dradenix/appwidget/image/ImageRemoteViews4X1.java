/*
 * Picture widget views for the 4x1 size. They use face_41.png as the face file and CMojiWidget4x1
 * as the provider, and add two tap areas that start HotSpotService. setHotspotAction reads the
 * current area weather. With weather, the left and right areas get distinct LEFT and RIGHT
 * actions; without it, both get the COVER action.
 */
package com.dradenix.appwidget.image;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;

/**
 * 4X1的ImageView定制实现，通过继承ImageRemoteViews来达到简化操作的目的，
 * 外部创建ImageRemoteViews4X1，调用showFace和showMessage等方法来显示定制的图片内容。
 */

class ImageRemoteViews4X1 extends ImageRemoteViews {
    public static final String FACE_NAME = "face_41.png";

    public ImageRemoteViews4X1(Context context) {
        super(context, R.layout.widget4x1_image, CMojiWidget4x1.class);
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
        MJLogger.d(ImageRemoteViews4X1.class.getSimpleName(), "setHotspotAction");
        String packageName = context.getPackageName();
        // A null result selects the COVER action for both areas below.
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
        // The value 41 marks this size both in the extra read by the service and in the request
        // code below.
        leftIntent.putExtra("widgetsize", 41);
        rightIntent.putExtra("widgetsize", 41);

        // Both taps share request code 41. PendingIntent matching ignores extras but compares
        // actions, so LEFT and RIGHT stay separate, while the two COVER intents match each other.
        PendingIntent pendingLeftIntent = this.getSupportPendingIntent(context, 41, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.leftHotspot, pendingLeftIntent);

        PendingIntent pendingRightIntent = this.getSupportPendingIntent(context, 41, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rightHotspot, pendingRightIntent);
    }

    @Override
    public String getName() {
        return "ImageRemoteViews4X1";
    }
}
