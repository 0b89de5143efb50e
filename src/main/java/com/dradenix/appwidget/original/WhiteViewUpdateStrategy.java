/*
 * Routes each update request to a rebuild of the white widget for every size passed in.
 * Background, face, all-layer and config requests share the same loop, which skips null entries
 * and ignores sizes other than 5x2, 4x1, 4x2 and 5x1. Each matching size gets a freshly built
 * RemoteViews, filled through updateView and then pushed with the inherited update call. Content
 * and setting updates do nothing, an empty size list does nothing, and a time tick only fetches
 * the current area's weather.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

public class WhiteViewUpdateStrategy extends AWUpdateStrategy {

	public WhiteViewUpdateStrategy() {
	}

	/**
	 * Left empty for this strategy; white widgets are redrawn only through the other entry points.
	 */
	@Override
	public void updateContentView(Context context, String from, boolean forceRefresh,
			EWidgetSize... widgetSize) {
	}

	@Override
	public void updateSettingView(Context context, String from, boolean forceRefresh,
			EWidgetSize... widgetSize) {
	}

	@Override
	public void updateBackground(Context context, String from, boolean forceRefresh,
			EWidgetSize... widgetSize) {
		for (EWidgetSize eWidgetSize : widgetSize) {
			// A switch on a null enum throws NullPointerException, so null entries are skipped and
			// the remaining sizes are still processed.
			if (eWidgetSize == null) continue;
			switch (eWidgetSize) {
			case ST_5x2:
				updateViews5x2(context);
				break;
			case ST_4x1:
				updateViews4x1(context);
				break;
			case ST_4x2:
				updateViews4x2(context);
				break;
			case ST_5x1:
				updateViews5x1(context);
				break;
			// Sizes outside these four cases produce no update.
			default:
				break;
			}
		}
	}

	@Override
	public void updateFace(Context context, String from, boolean forceRefresh,
			EWidgetSize... widgetSize) {
		for (EWidgetSize eWidgetSize : widgetSize) {
			if (eWidgetSize == null) continue;
			switch (eWidgetSize) {
			case ST_5x2:
				updateViews5x2(context);
				break;
			case ST_4x1:
				updateViews4x1(context);
				break;
			case ST_4x2:
				updateViews4x2(context);
				break;
			case ST_5x1:
				updateViews5x1(context);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void updateAllLayer(Context context, String from, boolean forceRefresh,
			EWidgetSize... widgetSize) {
		for (EWidgetSize eWidgetSize : widgetSize) {
			if (eWidgetSize == null) continue;
			switch (eWidgetSize) {
			case ST_5x2:
				updateViews5x2(context);
				break;
			case ST_4x1:
				updateViews4x1(context);
				break;
			case ST_4x2:
				updateViews4x2(context);
				break;
			case ST_5x1:
				updateViews5x1(context);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void config(Context context, String from, boolean forceRefresh,
			WidgetConfigListener configAction, EWidgetSize... widgetSize) {
		for (EWidgetSize eWidgetSize : widgetSize) {
			if (eWidgetSize == null) continue;
			switch (eWidgetSize) {
			case ST_5x2:
				updateViews5x2(context);
				break;
			case ST_4x1:
				updateViews4x1(context);
				break;
			case ST_4x2:
				updateViews4x2(context);
				break;
			case ST_5x1:
				updateViews5x1(context);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public String getStrategyName() {
		return "WhiteViewUpdateStrategy";
	}

	/**
	 * A new RemoteViews is built on every call and filled before update receives it, so the pushed
	 * views already carry the weather data.
	 */
	private void updateViews5x2(Context context) {
		WhiteViewRemoteViews5X2 viewRemoteViews5x2 = new WhiteViewRemoteViews5X2(context);
		viewRemoteViews5x2.updateView(context);
		update(context, viewRemoteViews5x2);
	}

	private void updateViews4x1(Context context) {
		WhiteViewRemoteViews4X1 viewRemoteViews4x1 = new WhiteViewRemoteViews4X1(context);
		viewRemoteViews4x1.updateView(context);
		update(context, viewRemoteViews4x1);
	}

	private void updateViews4x2(Context context) {
		WhiteViewRemoteViews4X2 viewRemoteViews4x2 = new WhiteViewRemoteViews4X2(context);
		viewRemoteViews4x2.updateView(context);
		update(context, viewRemoteViews4x2);
	}
	private void updateViews5x1(Context context) {
		WhiteViewRemoteViews5X1 viewRemoteViews5x1 = new WhiteViewRemoteViews5X1(context);
		viewRemoteViews5x1.updateView(context);
		update(context, viewRemoteViews5x1);
	}

	@Override
	public void updateTimeTick(Context context, String from, boolean forceRefresh,
			EWidgetSize... widgetSize) {
		// The returned weather is not used here.
		WeatherRepeater repeater = new WeatherRepeater();
		repeater.getCurrAreaWeather();
	}
}
