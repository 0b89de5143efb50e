/*
 * Remote views for the 4X2 widget, built on the widget4x2_org layout, with face_42.png as the face
 * picture name. setHotspotAction wires five clickable regions to service PendingIntents aimed at
 * the provider class. Each intent carries widgetsize 42, and its action depends on whether
 * current-area weather is available.
 */
package com.dradenix.appwidget.image;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;

class DImageRemoteViews4X2 extends ImageRemoteViews {
    public static final String FACE_NAME = "face_42.png";
    public DImageRemoteViews4X2(Context context) {
        super(context, R.layout.widget4x2_org, CMojiWidget4x2.class);
    }

    @Override
    public void setHotspotAction(Context context) {
        MJLogger.d(DImageRemoteViews4X2.class.getSimpleName(), "setHotspotAction");
        String mPackageName = context.getPackageName();
        Weather weather = new WeatherRepeater().getCurrAreaWeather();

        Class<?> proviceClz = getProviderClz();
        // All five intents target the same class and package. Only their actions differ, and that
        // difference is what keeps their PendingIntents apart.
        Intent left = new Intent(context, proviceClz);
        left.setPackage(context.getPackageName());

        Intent right = new Intent(context, proviceClz);
        right.setPackage(context.getPackageName());

        Intent bottomLeft = new Intent(context, proviceClz);
        bottomLeft.setPackage(context.getPackageName());

        Intent bottomRight = new Intent(context, proviceClz);
        bottomRight.setPackage(context.getPackageName());

        Intent bottomMid = new Intent(context, proviceClz);
        bottomMid.setPackage(context.getPackageName());

        left.putExtra("widgetsize", 42);
        right.putExtra("widgetsize", 42);
        bottomLeft.putExtra("widgetsize", 42);
        bottomRight.putExtra("widgetsize", 42);
        bottomMid.putExtra("widgetsize", 42);

        // With weather data, each region gets its own position suffix. With none, every region
        // gets the COVER suffix, so a tap anywhere leads to the same action.
        if (weather != null) {
            left.setAction(mPackageName + EHotspotPosition.LEFT.mActionSuffix);
            right.setAction(mPackageName + EHotspotPosition.RIGHT.mActionSuffix);
            bottomLeft.setAction(mPackageName + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
            bottomRight.setAction(mPackageName + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
            bottomMid.setAction(mPackageName + EHotspotPosition.BOTTOM_MID.mActionSuffix);
        } else {
            left.setAction(mPackageName + EHotspotPosition.COVER.mActionSuffix);
            right.setAction(mPackageName + EHotspotPosition.COVER.mActionSuffix);
            bottomLeft.setAction(mPackageName + EHotspotPosition.COVER.mActionSuffix);
            bottomRight.setAction(mPackageName + EHotspotPosition.COVER.mActionSuffix);
            bottomMid.setAction(mPackageName + EHotspotPosition.COVER.mActionSuffix);
        }
        // 4X2的五个热区
        PendingIntent pi = PendingIntent.getService(context, 42, left, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspot, pi);
        pi = PendingIntent.getService(context, 42, right, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rightHotspot, pi);
        pi = PendingIntent.getService(context, 42, bottomLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomLeftHotspot, pi);
        pi = PendingIntent.getService(context, 42, bottomRight, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomRightHotspot, pi);
        pi =PendingIntent.getService(context, 42, bottomMid, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomMidHotspot, pi);
    }

    @Override
    public String facePictureName() {
        return FACE_NAME;
    }

    @Override
    public String getName() {
        // Returns the simple class name, DImageRemoteViews4X2.
        return DImageRemoteViews4X2.class.getSimpleName();
    }
}
