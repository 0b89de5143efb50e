/*
 * Draws the 5x2 widget's skin-dependent layers from images in the current skin folder. The
 * background, divider, location mark and refresh mark are each decoded with Picasso and painted
 * onto the canvas through drawBitmap, using the DrawPicture layout. A single shared instance
 * exists, and every getInstance call installs a new ImageRemoteViews5X2, so drawing targets
 * whatever views that latest call set. The background alone also toggles backgroundLayer on the
 * remote views, depending on the stored background preference and on whether it is day.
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
 * @description 自定义Drawer5X2
 * 
 * 
 */
public class CAWFaceDrawer5X2 extends CAWFaceDrawer
{
	private CAWFaceDrawer5X2()
	{
		// The parent receives null views here; getInstance sets real ones before the instance is
		// used.
		super(null);
	}

	
	private static class SingleHolder
	{
		/**
		 * Created once, lazily, when the holder class is initialized.
		 */
		private final static CAWFaceDrawer5X2 instance = new CAWFaceDrawer5X2();
	}

	public static CAWFaceDrawer5X2 getInstance(Context context)
	{
		// Fresh views on each call replace the ones the shared instance held before.
		SingleHolder.instance.setRemoteViews(new ImageRemoteViews5X2(context));
		return SingleHolder.instance;
	}

	@Override
	protected void drawBackground(Context context, Canvas canvas, SkinInfo.DrawPicture cfg, boolean isDay, Weather weather)
	{
		AWPrefer prefer = new AWPrefer(context);
		int widgetUseBack = prefer.getWidgetUseBack();
		// A value of 0 enables the background; anything else hides backgroundLayer and draws
		// nothing.
		if (widgetUseBack==0)
		{
			if (isDay)
			{
				mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
				mRemoteViews.setImageViewResource(R.id.backgroundLayer, R.drawable.org3_widgetback3);
			}
			else
			{
				// For night the bundled layer is hidden, and widget_5X2_bkg from the skin is drawn
				// on the canvas only if cfg is non-null and the file exists.
				mRemoteViews.setViewVisibility(R.id.backgroundLayer, View.GONE);
				Bitmap bkg = null;
				try
				{
					File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X2_bkg");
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
					// Only logged: on failure the night background is simply absent.
					MJLogger.e("CAWFaceDrawer5X2", e);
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
			File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X2_divideline");
			renameCustomPng(custom_bkg);
			// 绘制图片
			bkg = Picasso.get().load(custom_bkg).get();
			// An IOException here is logged and the divider line is not drawn.
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("CAWFaceDrawer5X2", e);
		}
	}

	@Override
	protected void drawLocation(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X2_location");
			renameCustomPng(custom_bkg);
			// 绘制图片
			bkg = Picasso.get().load(custom_bkg).get();
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("CAWFaceDrawer5X2", e);
		}
	}

	@Override
	protected void drawRefresh(Context context, Canvas canvas, SkinInfo.DrawPicture cfg)
	{
		Bitmap bkg = null;
		try
		{
			File custom_bkg = new File(SkinFolder.getCurrentSkinFolder(context), "widget_5X2_refresh");
			renameCustomPng(custom_bkg);
			// 绘制图片
			bkg = Picasso.get().load(custom_bkg).get();
			drawBitmap(canvas, bkg, cfg, null);
		}
		catch (IOException e)
		{
			MJLogger.e("CAWFaceDrawer5X2", e);
		}
	}
}
