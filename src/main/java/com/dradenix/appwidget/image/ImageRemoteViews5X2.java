/*
 * Picture widget views for the 5x2 size. They use face_52.png as the face file and CMojiWidget5x2
 * as the provider, and add five tap areas, each of which starts HotSpotService. setHotspotAction
 * reads the current area weather once. With weather, the left, right, bottom-left, bottom-right
 * and bottom-middle areas each get their own action suffix; without it, all five get COVER, so
 * every tap on the widget does the same thing.
 */
package com.dradenix.appwidget.image;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;

/**
 * 5X2的ImageView定制实现，通过继承ImageRemoteViews来达到简化操作的目的，
 * 外部创建ImageRemoteViews5X2，调用showFace和showMessage等方法来显示定制的图片内容。
 */
class ImageRemoteViews5X2 extends ImageRemoteViews {
    public static final String FACE_NAME = "face_52.png";

    public ImageRemoteViews5X2(Context context) {
        super(context, R.layout.widget5x2_image, CMojiWidget5x2.class);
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
        MJLogger.d(ImageRemoteViews5X2.class.getSimpleName(), "setHotspotAction");
        String packageName = context.getPackageName();
        // A null result sends all five areas to the COVER action.
        Weather weather = new WeatherRepeater().getCurrAreaWeather();

        Intent iHLeft = new Intent(context, HotSpotService.class);
        Intent iHRight = new Intent(context, HotSpotService.class);
        Intent iHBottomLeft = new Intent(context, HotSpotService.class);
        Intent iHBottomRight = new Intent(context, HotSpotService.class);
        Intent iHBottomMid = new Intent(context, HotSpotService.class);

        // The value 52 is put on every intent so the service can tell which size was tapped. The
        // same number is the request code below.
        iHLeft.putExtra("widgetsize", 52);
        iHRight.putExtra("widgetsize", 52);
        iHBottomLeft.putExtra("widgetsize", 52);
        iHBottomRight.putExtra("widgetsize", 52);
        iHBottomMid.putExtra("widgetsize", 52);

        // The actions are set after the extras. Order does not matter here, since each intent is
        // only wrapped afterwards.
        if (weather != null) {
            iHLeft.setAction(packageName + EHotspotPosition.LEFT.mActionSuffix);
            iHRight.setAction(packageName + EHotspotPosition.RIGHT.mActionSuffix);
            iHBottomLeft.setAction(packageName + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
            iHBottomRight.setAction(packageName + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
            iHBottomMid.setAction(packageName + EHotspotPosition.BOTTOM_MID.mActionSuffix);
        } else {
            iHLeft.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            iHRight.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            iHBottomLeft.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            iHBottomRight.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
            iHBottomMid.setAction(packageName + EHotspotPosition.COVER.mActionSuffix);
        }

        // All five PendingIntents share request code 52. Matching ignores extras and compares
        // actions, so with weather there are five distinct PendingIntents, and without it there is
        // a single COVER one reused five times.
        PendingIntent piHLeft = this.getSupportPendingIntent(context, 52, iHLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.leftHotspot, piHLeft);
        PendingIntent piHRight = this.getSupportPendingIntent(context, 52, iHRight, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.rightHotspot, piHRight);
        PendingIntent piHBL = this.getSupportPendingIntent(context, 52, iHBottomLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        // The bottom row areas exist only in this layout, which is why only the 5x2 views bind
        // them.
        this.setOnClickPendingIntent(R.id.bottomLeftHotspot, piHBL);
        PendingIntent piHBR = this.getSupportPendingIntent(context, 52, iHBottomRight, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.bottomRightHotspot, piHBR);
        PendingIntent piHBM = this.getSupportPendingIntent(context, 52, iHBottomMid, PendingIntent.FLAG_UPDATE_CURRENT);
        this.setOnClickPendingIntent(R.id.bottomMidHotspot, piHBM);
    }

    @Override
    public String getName() {
        return "ImageRemoteViews5X2";
    }
}
