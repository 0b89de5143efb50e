/*
 * Refreshes the image-style widgets. Every update entry point walks the requested sizes, maps 4x1,
 * 4x2, 5x1 and 5x2 to that size's shared drawer, lets the drawer redraw and then pushes the
 * drawer's remote views through update. Drawers keep their skin info between calls, so getSkinInfo
 * is consulted only when a drawer has none yet. The exception is config, which reloads the skin
 * info whenever afterRestart is set. The background, time-tick, face and all-layer updates follow
 * the same steps and differ only in what they log; the settings and content updates do nothing.
 */
package com.dradenix.appwidget.image;

import android.content.Context;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.log.MJLogger;

public class CImageUpdateStrategy extends AWUpdateStrategy
{
	@Override
	public String getStrategyName()
	{
		return "CImageUpdateStrategy";
	}

	@Override
	public void updateBackground(Context context, String updateName, boolean bUpdate, EWidgetSize... sizes)
	{
		MJLogger.i("CImageUpdateStrategy", "updateBackground:" + bUpdate + ":" + updateName);
		for(EWidgetSize widgetSize : sizes){
			// Needed before the switch, since switching on a null enum throws
			// NullPointerException; an empty sizes array does nothing at all.
			if(widgetSize == null){
				continue;
			}
			AWFaceDrawer drawer = null;
			// Any size outside these four cases leaves drawer null, and that size is then skipped.
			switch (widgetSize)
			{
				case ST_4x1:
					drawer = CAWFaceDrawer4X1.getInstance(context);
					break;
				case ST_4x2:
					drawer = CAWFaceDrawer4X2.getInstance(context);
					break;
				case ST_5x1:
					drawer = CAWFaceDrawer5X1.getInstance(context);
					break;
				case ST_5x2:
					drawer = CAWFaceDrawer5X2.getInstance(context);
					break;
			}
			// With bUpdate false nothing is drawn or pushed for any size.
			if (bUpdate && drawer != null)
			{
				// A drawer that already holds skin info redraws with it; that cached info is not
				// reloaded here.
				if (drawer.mSkinInfo != null)
				{
					MJLogger.i("CImageUpdateStrategy", "updateBackground:---------");
					drawer.updateView(context);
				}
				else
				{
					MJLogger.i("CImageUpdateStrategy", "updateBackground:+++++++++");
					// First use of this drawer: the skin for this size is looked up, and if none
					// is found the drawer keeps no info and is not redrawn.
					SkinInfo info = getSkinInfo(context, widgetSize);
					if (info != null)
					{
						drawer.setSkinInfo(info);
						drawer.updateView(context);
					}
				}
			    // Pushed even when no skin info was found, so the fresh views installed by
			    // getInstance then go out without a redraw.
			    update(context, drawer.getRemoteViews());
			}
		}
	}

	@Override
	public void updateTimeTick(Context context, String updateName, boolean bUpdate, EWidgetSize... sizes)
	{
		MJLogger.i("CImageUpdateStrategy", "updateTimeTick:" + bUpdate + ":" + updateName);
		for(EWidgetSize widgetSize : sizes){
			if(widgetSize == null){
				continue;
			}
			AWFaceDrawer drawer = null;
			switch (widgetSize)
			{
				case ST_4x1:
					drawer = CAWFaceDrawer4X1.getInstance(context);
					break;
				case ST_4x2:
					drawer = CAWFaceDrawer4X2.getInstance(context);
					break;
				case ST_5x1:
					drawer = CAWFaceDrawer5X1.getInstance(context);
					break;
				case ST_5x2:
					drawer = CAWFaceDrawer5X2.getInstance(context);
					break;
			}
			// Same steps as updateBackground; the only difference is that the missing-drawer and
			// missing-info cases get their own log lines.
			if (bUpdate)
			{
				if (drawer != null)
				{
					if (drawer.mSkinInfo != null)
					{
						MJLogger.i("CImageUpdateStrategy", "updateTimeTick:---------");
						drawer.updateView(context);
					}
					else
					{
						MJLogger.i("CImageUpdateStrategy", "updateTimeTick:+++++++++");
						SkinInfo info = getSkinInfo(context, widgetSize);
						if (info != null)
						{
							drawer.setSkinInfo(info);
							drawer.updateView(context);
						}
						else
						{
							MJLogger.i("CImageUpdateStrategy", "updateTimeTick:---------fuck info null");
						}
					}
					update(context, drawer.getRemoteViews());
				}
				else
				{
					MJLogger.i("CImageUpdateStrategy", "updateTimeTick:---------fuck drawable null");
				}
			}
		}
	}

	@Override
	public void updateFace(Context context, String updateName, boolean bUpdate, EWidgetSize... sizes)
	{
		MJLogger.i("CImageUpdateStrategy", "updateFace:" + bUpdate + ":" + updateName);
		for(EWidgetSize widgetSize : sizes){
			if(widgetSize == null){
				continue;
			}
			AWFaceDrawer drawer = null;
			switch (widgetSize)
			{
				case ST_4x1:
					drawer = CAWFaceDrawer4X1.getInstance(context);
					break;
				case ST_4x2:
					drawer = CAWFaceDrawer4X2.getInstance(context);
					break;
				case ST_5x1:
					drawer = CAWFaceDrawer5X1.getInstance(context);
					break;
				case ST_5x2:
					drawer = CAWFaceDrawer5X2.getInstance(context);
					break;
			}
			// Again the same flow: cached skin info is reused, otherwise loaded once, and the
			// views are pushed for each mapped size.
			if (bUpdate)
			{
				if (drawer != null)
				{
					if (drawer.mSkinInfo != null)
					{
						MJLogger.i("CImageUpdateStrategy", "updateFace:---------");
						drawer.updateView(context);
					}
					else
					{
						MJLogger.i("CImageUpdateStrategy", "updateFace:+++++++++");
						SkinInfo info = getSkinInfo(context, widgetSize);
						if (info != null)
						{
							drawer.setSkinInfo(info);
							drawer.updateView(context);
						}
						else
						{
							MJLogger.i("CImageUpdateStrategy", "updateFace:---------info null");
						}
					}
					update(context, drawer.getRemoteViews());
				}
				else
				{
					MJLogger.i("CImageUpdateStrategy", "updateFace:---------drawable null");
				}
			}
		}
	}

	@Override
	public void updateAllLayer(Context context, String updateName, boolean bUpdate, EWidgetSize... sizes)
	{
		MJLogger.i("CImageUpdateStrategy", "updateAllLayer:" + bUpdate + ":" + updateName);
		for(EWidgetSize widgetSize : sizes){
			if(widgetSize == null){
				continue;
			}
			AWFaceDrawer drawer = null;
			switch (widgetSize)
			{
				case ST_4x1:
					drawer = CAWFaceDrawer4X1.getInstance(context);
					break;
				case ST_4x2:
					drawer = CAWFaceDrawer4X2.getInstance(context);
					break;
				case ST_5x1:
					drawer = CAWFaceDrawer5X1.getInstance(context);
					break;
				case ST_5x2:
					drawer = CAWFaceDrawer5X2.getInstance(context);
					break;
			}
			// Identical to updateBackground apart from the log text.
			if (bUpdate && drawer != null)
			{
				if (drawer.mSkinInfo != null)
				{
					MJLogger.i("CImageUpdateStrategy", "updateAllLayer:---------");
					drawer.updateView(context);
				}
				else
				{
					MJLogger.i("CImageUpdateStrategy", "updateAllLayer:+++++++++");
					SkinInfo info = getSkinInfo(context, widgetSize);
					if (info != null)
					{
						drawer.setSkinInfo(info);
						drawer.updateView(context);
					}
				}
				update(context, drawer.getRemoteViews());
			}
		}
	}

	/**
	 * Left empty, so settings-view and content-view requests have no effect with this strategy.
	 */
	@Override
	public void updateSettingView(Context context, String updateName, boolean bUpdate, EWidgetSize... sizes)
	{

	}

	@Override
	public void updateContentView(Context context, String updateName, boolean bUpdate, EWidgetSize... sizes)
	{

	}

	@Override
	public void config(Context context, String reason, boolean afterRestart, WidgetConfigListener configListener,
			EWidgetSize... sizes)
	{
		MJLogger.i("CImageUpdateStrategy", "config:" + afterRestart + ":" + reason);
		for(EWidgetSize widgetSize : sizes){
			SkinInfo info = getSkinInfo(context, widgetSize);
			if(widgetSize == null){
				continue;
			}
			AWFaceDrawer drawer = null;
			switch (widgetSize)
			{
				case ST_4x1:
					drawer = CAWFaceDrawer4X1.getInstance(context);
					break;
				case ST_4x2:
					drawer = CAWFaceDrawer4X2.getInstance(context);
					break;
				case ST_5x1:
					drawer = CAWFaceDrawer5X1.getInstance(context);
					break;
				case ST_5x2:
					drawer = CAWFaceDrawer5X2.getInstance(context);
					break;
			}
			// Only after a restart does config overwrite the drawer's skin info with the one just
			// loaded and redraw.
			if (afterRestart && drawer != null)
			{
				MJLogger.i("CImageUpdateStrategy", "config:--------------");
				drawer.setSkinInfo(info);
				drawer.updateView(context);
			}else{
				MJLogger.i("CImageUpdateStrategy", "drawer = null");
			}
			// Views are pushed for every mapped size, whether or not a redraw happened above.
			if (drawer != null)
			{
				update(context, drawer.getRemoteViews());
			}
		}
	}

}
