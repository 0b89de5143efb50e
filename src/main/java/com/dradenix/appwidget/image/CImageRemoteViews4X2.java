/*
 * Remote views for the 4x2 image widget: they inflate the widget5x2_image layout for the
 * CMojiWidget4x2 provider, name face_42.png as the face picture and wire five tap areas to
 * HotSpotService. setHotspotAction reads the current area's weather once. When weather exists,
 * each tap area gets its own position action; when it does not, every area gets the shared COVER
 * action. Every intent also carries widgetsize 42.
 */
package com.dradenix.appwidget.image;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.mjweather.CMojiWidget4x2;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;

class CImageRemoteViews4X2 extends ImageRemoteViews
{
	/**
	 * File name handed out by facePictureName for this widget's face image.
	 */
	public final static String FACE_NAME = "face_42.png";

	public CImageRemoteViews4X2(Context context)
	{
		super(context, R.layout.widget5x2_image, CMojiWidget4x2.class);
	}

	@Override
	public String getName()
	{
		return "CImageRemoteViews4X2";
	}

	@Override
	public String facePictureName()
	{
		return FACE_NAME;
	}

	@Override
	public void setHotspotAction(Context context)
	{
		MJLogger.d(CImageRemoteViews4X2.class.getSimpleName(), "setHotspotAction");
		String pkg = context.getPackageName();
		// Null here means no weather for the current area, which sends every hotspot to the cover
		// action below.
		Weather weather = new WeatherRepeater().getCurrAreaWeather();
		Intent leftIntent = new Intent(context, HotSpotService.class);
		Intent rightIntent = new Intent(context, HotSpotService.class);
		Intent bottomLeftIntent = new Intent(context, HotSpotService.class);
		Intent bottomRightIntent = new Intent(context, HotSpotService.class);
		Intent coverIntent = new Intent(context, HotSpotService.class);
		//告诉热点widget大小
		leftIntent.putExtra("widgetsize", 42);
		// Set before the action branch, so the extra is present whether or not weather exists.
		rightIntent.putExtra("widgetsize", 42);
		bottomLeftIntent.putExtra("widgetsize", 42);
		bottomRightIntent.putExtra("widgetsize", 42);
		coverIntent.putExtra("widgetsize", 42);
		if (null != weather)
		{
			leftIntent.setAction(pkg + EHotspotPosition.LEFT.mActionSuffix);
			rightIntent.setAction(pkg + EHotspotPosition.RIGHT.mActionSuffix);
			bottomLeftIntent.setAction(pkg + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
			bottomRightIntent.setAction(pkg + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
			// The intent named cover is mapped to BOTTOM_MID and attached to bottomMidHotspot, not
			// to a full-widget cover.
			coverIntent.setAction(pkg + EHotspotPosition.BOTTOM_MID.mActionSuffix);
		}
		else
		{
			// Without weather all five areas share one action, so any tap sends the same request
			// to the service.
			leftIntent.setAction(pkg + EHotspotPosition.COVER.mActionSuffix);
			rightIntent.setAction(pkg + EHotspotPosition.COVER.mActionSuffix);
			bottomLeftIntent.setAction(pkg + EHotspotPosition.COVER.mActionSuffix);
			bottomRightIntent.setAction(pkg + EHotspotPosition.COVER.mActionSuffix);
			coverIntent.setAction(pkg + EHotspotPosition.COVER.mActionSuffix);
		}
		// All five pending intents use request code 42, so only their actions tell them apart;
		// FLAG_UPDATE_CURRENT lets a matching existing pending intent take the new extras.
		PendingIntent leftpending = getSupportPendingIntent(context, 42, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.leftHotspot, leftpending);

		PendingIntent rightpending = getSupportPendingIntent(context, 42, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.rightHotspot, rightpending);

		PendingIntent bottomLeftPending = getSupportPendingIntent(context, 42, bottomLeftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.bottomLeftHotspot, bottomLeftPending);

		PendingIntent bottomRightPending = getSupportPendingIntent(context, 42, bottomRightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.bottomRightHotspot, bottomRightPending);

		PendingIntent covertpending = getSupportPendingIntent(context, 42, coverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		setOnClickPendingIntent(R.id.bottomMidHotspot, covertpending);
	}
}
