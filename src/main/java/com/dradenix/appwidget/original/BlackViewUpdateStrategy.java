/*
 * Turns widget update requests into redraws of the black-themed 4x1, 4x2, 5x1 and 5x2 widgets. For
 * each size in the argument list, a private helper builds a fresh RemoteViews for that size,
 * applies one of three operations and passes it to the inherited update call. The operations are a
 * full updateView, deleteSetting to close the settings overlay, or refreshSetting to open it. Null
 * entries are skipped, and sizes outside those four match no case and do nothing. config,
 * updateFace, updateAllLayer and updateBackground all do the same full redraw.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

/**
 * Sizes are handled in argument order, and each is built and pushed independently.
 */
public class BlackViewUpdateStrategy extends AWUpdateStrategy {

	/**
	 * Each requested size is fully rebuilt from current weather data, the same as in updateFace.
	 */
	@Override
	public void config(Context context, String activityName, boolean isSwith,
			WidgetConfigListener listener, EWidgetSize... sizeArr) {
		for(EWidgetSize size:sizeArr){
			if(null !=size){
				 switch (size) {
				case ST_4x1:
					updateView4x1(context);
					break;
				case ST_4x2:
					updateView4x2(context);
					break;
				case ST_5x1:
					updateView5x1(context);
					break;
				case ST_5x2:
					updateView5x2(context);
					break;
				}
			}
		}
	}

	/**
	 * Each helper creates a new instance rather than reusing one, so actions queued by an earlier
	 * build are never re-sent. The result must be passed to update to reach the screen.
	 */
	private void updateView4x1(Context context) {
		BlackViewRemoteViews4X1 viewRemoteViews = new BlackViewRemoteViews4X1(context);
		viewRemoteViews.updateView(context);
		update(context, viewRemoteViews);
	}
	
	/**
	 * deleteSetting also rebinds hotspots, so the pushed views carry click handlers.
	 */
	private void deleteSetting4x1(Context context){
		BlackViewRemoteViews4X1 viewRemoteViews = new BlackViewRemoteViews4X1(context);
		viewRemoteViews.deleteSetting(context);
		update(context, viewRemoteViews);
	}
	
	private void refreshSetting4x1(Context context){
		BlackViewRemoteViews4X1 viewRemoteViews = new BlackViewRemoteViews4X1(context);
		viewRemoteViews.refreshSetting(context);
		update(context, viewRemoteViews);
	}
	
	private void updateView4x2(Context context){
		BlackViewRemoteViews4X2 viewRemoteViews = new BlackViewRemoteViews4X2(context);
		viewRemoteViews.updateView(context);
		update(context, viewRemoteViews);
	}
	
	private void deleteSetting4x2(Context context){
		BlackViewRemoteViews4X2 viewRemoteViews = new BlackViewRemoteViews4X2(context);
		viewRemoteViews.deleteSetting(context);
		update(context, viewRemoteViews);
	}
	
	private void refreshSetting4x2(Context context){
		BlackViewRemoteViews4X2 viewRemoteViews = new BlackViewRemoteViews4X2(context);
		viewRemoteViews.refreshSetting(context);
		update(context, viewRemoteViews);
	}
	
	private void updateView5x1(Context context){
		BlackViewRemoteViews5X1 viewRemoteViews = new BlackViewRemoteViews5X1(context);
		viewRemoteViews.updateView(context);
		update(context, viewRemoteViews);
	}
	
	private void deleteSetting5x1(Context context){
		BlackViewRemoteViews5X1 viewRemoteViews = new BlackViewRemoteViews5X1(context);
		viewRemoteViews.deleteSetting(context);
		update(context, viewRemoteViews);
	}
	
	private void refreshSetting5x1(Context context){
		BlackViewRemoteViews5X1 viewRemoteViews = new BlackViewRemoteViews5X1(context);
		viewRemoteViews.refreshSetting(context);
		update(context, viewRemoteViews);
	}
	
	private void updateView5x2(Context context){
		BlackViewRemoteViews5X2 viewRemoteViews = new BlackViewRemoteViews5X2(context);
		viewRemoteViews.updateView(context);
		update(context, viewRemoteViews);
	}
	
	private void deleteSetting5x2(Context context){
		BlackViewRemoteViews5X2 viewRemoteViews = new BlackViewRemoteViews5X2(context);
		viewRemoteViews.deleteSetting(context);
		update(context, viewRemoteViews);
	}
	
	private void refreshSetting5x2(Context context){
		BlackViewRemoteViews5X2 viewRemoteViews = new BlackViewRemoteViews5X2(context);
		viewRemoteViews.refreshSetting(context);
		update(context, viewRemoteViews);
	}

	/**
	 * Only reads the current area's weather and discards it; no view is rebuilt or pushed on a
	 * time tick.
	 */
	@Override
	public void updateTimeTick(Context context,String activityName,
			boolean isSwith, EWidgetSize... widgetSizes) {
		WeatherRepeater widgetRepeater = new WeatherRepeater();
		widgetRepeater.getCurrAreaWeather();
	}

	@Override
	public void updateFace(Context context,String activityName,
			boolean isSwith, EWidgetSize... sizeArr) {
		for(EWidgetSize size:sizeArr){
			if(null !=size){
				 switch (size) {
				case ST_4x1:
					updateView4x1(context);
					break;
				case ST_4x2:
					updateView4x2(context);
					break;
				case ST_5x1:
					updateView5x1(context);
					break;
				case ST_5x2:
					updateView5x2(context);
					break;
				}
			}
		}
	}

	@Override
	public void updateAllLayer(Context context,String activityName,
			boolean isSwith, EWidgetSize... sizeArr) {
		for(EWidgetSize size:sizeArr){
			if(null !=size){
				 switch (size) {
				case ST_4x1:
					updateView4x1(context);
					break;
				case ST_4x2:
					updateView4x2(context);
					break;
				case ST_5x1:
					updateView5x1(context);
					break;
				case ST_5x2:
					updateView5x2(context);
					break;
				}
			}
		}
	}

	/**
	 * Fixed identifier for this strategy.
	 */
	@Override
	public String getStrategyName() {
		return "BlackViewUpdateStrategy";
	}

	@Override
	public void updateBackground(Context context,String activityName,
			boolean isSwith, EWidgetSize... sizeArr) {
		for(EWidgetSize size:sizeArr){
			if(null !=size){
				 switch (size) {
				case ST_4x1:
					updateView4x1(context);
					break;
				case ST_4x2:
					updateView4x2(context);
					break;
				case ST_5x1:
					updateView5x1(context);
					break;
				case ST_5x2:
					updateView5x2(context);
					break;
				}
			}
		}
	}

	/**
	 * Closes the settings overlay for each listed size without redrawing weather data.
	 */
	@Override
	public void updateContentView(Context context,String activityName,
			boolean isSwith, EWidgetSize... sizeArr) {
		for(EWidgetSize size:sizeArr){
			if(null !=size){
				 switch (size) {
				case ST_4x1:
					deleteSetting4x1(context);
					break;
				case ST_4x2:
					deleteSetting4x2(context);
					break;
				case ST_5x1:
					deleteSetting5x1(context);
					break;
				case ST_5x2:
					deleteSetting5x2(context);
					break;
				}
			}
		}
		
	}

	/**
	 * Opens the settings overlay for each listed size, hiding its weather panel until
	 * updateContentView or a full redraw restores it.
	 */
	@Override
	public void updateSettingView(Context context,String activityName,
			boolean isSwith, EWidgetSize... sizeArr) {
		for(EWidgetSize size:sizeArr){
			if(null !=size){
				 switch (size) {
				case ST_4x1:
					refreshSetting4x1(context);
					break;
				case ST_4x2:
					refreshSetting4x2(context);
					break;
				case ST_5x1:
					refreshSetting5x1(context);
					break;
				case ST_5x2:
					refreshSetting5x2(context);
					break;
				}
			}
		}
		
	}

}
