/*
 * Default face drawer built only from bundled drawables. The background chooses one of three
 * resources and sets it on backgroundLayer. The divider, location and refresh marks are decoded
 * synchronously with Picasso and drawn onto the canvas at the places the DrawPicture gives. An AM
 * or PM label is drawn only when the clock is in 12-hour mode.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class DAWFaceDrawer extends AWFaceDrawer
{
	protected DAWFaceDrawer(ImageRemoteViews views)
	{
		super(views);
	}

	@Override
	protected void drawAMPM(Context context, Canvas canvas, SkinInfo.DrawPicture cfg, TimeInfo timeInfo)
	{
		Paint mPaint = new Paint();
		// The box height from cfg becomes the text size; with left alignment, mX is the left edge
		// and mY the text baseline.
		mPaint.setTextSize(cfg.mHeight);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.setAntiAlias(true);
		// In 24-hour format nothing is drawn, though the paint is still set up.
		if (timeInfo.is24HourFormat == false)
		{
			canvas.drawText(timeInfo.isPM ? "PM" : "AM", cfg.mX, cfg.mY, mPaint);
		}
	}

	@Override
	protected void drawBackground(Context context, Canvas canvas, SkinInfo.DrawPicture cfg, boolean isDay, Weather weather)
	{
		int useOrg = new AWPrefer(context).getWidgetUseBackOrg();
		int backID;
		// A preference of 1 forces the single original background; any other value picks by time
		// of day.
		if (useOrg == 1)
			backID = R.drawable.org3_widgetback3;
		else
		{
			// Day is assumed when weather or its detail is missing; the isDay argument is not
			// consulted here.
			boolean isDayTime = true;
			if (weather != null && weather.mDetail != null)
				isDayTime = weather.mDetail.isDay();
			if (isDayTime)
				backID = R.drawable.org3_widgetback1;
			else
				backID = R.drawable.org3_widgetback2;
		}
		mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
		// Resource 0 is set first, clearing the image before the chosen resource is applied.
		mRemoteViews.setImageViewResource(R.id.backgroundLayer, 0);
		mRemoteViews.setImageViewResource(R.id.backgroundLayer, backID);
	}

	@Override
	protected void drawDivLine(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			// A blocking load; an IOException is logged and the divider is skipped.
			bkg = Picasso.get().load(R.drawable.org3_widget_divideline).get();
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("DAWFaceDrawer", e);
		}
	}

	@Override
	protected void drawLocation(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			bkg = Picasso.get().load(R.drawable.org3_widget_location).get();
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("DAWFaceDrawer", e);
		}
	}

	@Override
	protected void drawRefresh(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			bkg = Picasso.get().load(R.drawable.org3_widget_refresh).get();
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("DAWFaceDrawer", e);
		}
	}
}
