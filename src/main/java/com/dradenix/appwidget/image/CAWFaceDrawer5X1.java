/*
 * Draws the 5x1 widget's skin-dependent layers. The background, divider line, location mark and
 * refresh mark each come from an image file in the current skin folder, decoded with Picasso and
 * painted onto the canvas by drawBitmap at the place given in the DrawPicture. There is one shared
 * instance, and each getInstance call swaps in a fresh ImageRemoteViews5X1, so drawing works on
 * the views installed by the latest call. Only the background also drives the remote views
 * directly, showing or hiding backgroundLayer by the stored preference and the day flag.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * 
  * @description Widget5X1 Drawer
 * 
 */
public class CAWFaceDrawer5X1 extends CAWFaceDrawer
{
	private CAWFaceDrawer5X1()
	{
		// Passes null views to the parent; getInstance supplies the real remote views before any
		// drawing.
		super(null);
	}

	
	private static class SingleHolder
	{
		/**
		 * Built once, by JVM class initialization, when SingleHolder is first touched.
		 */
		private final static CAWFaceDrawer5X1 instance = new CAWFaceDrawer5X1();
	}

	public static CAWFaceDrawer5X1 getInstance(Context context)
	{
		// Replaces the views on every call, so views handed out by an earlier call are no longer
		// the instance's own.
		SingleHolder.instance.setRemoteViews(new ImageRemoteViews5X1(context));
		return SingleHolder.instance;
	}

	@Override
	protected void drawBackground(Context context, Canvas canvas, SkinInfo.DrawPicture cfg, boolean isDay, Weather weather)
	{
		AWPrefer prefer = new AWPrefer(context);
		int widgetUseBack = prefer.getWidgetUseBack();
		// Only a preference of 0 shows any background; any other value hides backgroundLayer and
		// paints nothing.
		if (widgetUseBack == 0)
		{
			if (isDay)
			{
				mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
				mRemoteViews.setImageViewResource(R.id.backgroundLayer, R.drawable.org3_widgetback3);
			}
			else
			{
				// At night the bundled image is hidden and the skin's own widget_5X1_bkg is
				// painted into the canvas instead, but only when cfg is non-null and the file
				// exists.
				mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
				Bitmap bkg = null;
				try
				{
					File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X1_bkg");
					renameCustomPng(custom_bkg);
					if (cfg != null && custom_bkg.exists())
					{
						// 绘制图片
						bkg = Picasso.get().load(custom_bkg).get();
						drawBitmap(canvas, bkg, cfg, null);
					}
				}
				catch (IOException e)
				{
					// A failed load is only logged; the layer stays hidden with nothing painted.
					MJLogger.e("CAWFaceDrawer5X1", e);
				}
			}
		}
		else
		{
			mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
		}
	}

	@Override
	protected void drawDivLine(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X1_divideline");
			renameCustomPng(custom_bkg);
			// 绘制图片
			bkg = Picasso.get().load(custom_bkg).get();
			// Any IOException from loading the divider image is logged and the divider is left
			// undrawn.
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("CAWFaceDrawer5X1", e);
		}
	}

	@Override
	protected void drawLocation(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X1_location");
			renameCustomPng(custom_bkg);
			// 绘制图片
			bkg = Picasso.get().load(custom_bkg).get();
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("CAWFaceDrawer5X1", e);
		}
	}

	@Override
	protected void drawRefresh(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X1_refresh");
			renameCustomPng(custom_bkg);
			// 绘制图片
			bkg = Picasso.get().load(custom_bkg).get();
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("CAWFaceDrawer5X1", e);
		}
	}
}
