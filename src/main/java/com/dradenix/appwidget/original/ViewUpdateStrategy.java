/*
 * Routes widget update requests to full rebuilds of the 4x1, 4x2, 5x1 and 5x2 weather views.
 * config, updateAllLayer, updateBackground and updateFace all behave the same way. For each
 * requested size they create a fresh view object, fill it with updateView and pass it to the
 * inherited update call. The action suffix, pending-intent flag and config listener are never
 * consulted. Content and setting updates do nothing, and a time tick only reads the current
 * weather without redrawing.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

public class ViewUpdateStrategy extends AWUpdateStrategy {

    @Override
    public void config(Context context, String actionSuffix, boolean isPendingIntent,
            WidgetConfigListener configListener, EWidgetSize... sizes) {
        // Null entries are skipped because switching on a null enum throws. Sizes other than the
        // four listed match no case and are ignored, and a size given twice is rebuilt twice.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        updateWidget4x1(context);
                        break;
                    case ST_4x2:
                        updateWidget4x2(context);
                        break;
                    case ST_5x1:
                        updateWidget5x1(context);
                        break;
                    case ST_5x2:
                        updateWidget5x2(context);
                        break;
                }
            }
        }
    }

    /**
     * Returns without touching any widget, whatever sizes are passed.
     */
    @Override
    public void updateContentView(Context context, String actionSuffix, boolean isPendingIntent, EWidgetSize... sizes) {
    }

    @Override
    public void updateAllLayer(Context context, String actionSuffix, boolean isPendingIntent, EWidgetSize... sizes) {
        // Same per-size dispatch as config, so a layer request still rebuilds the whole widget.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        updateWidget4x1(context);
                        break;
                    case ST_4x2:
                        updateWidget4x2(context);
                        break;
                    case ST_5x1:
                        updateWidget5x1(context);
                        break;
                    case ST_5x2:
                        updateWidget5x2(context);
                        break;
                }
            }
        }
    }

    @Override
    public void updateBackground(Context context, String actionSuffix, boolean isPendingIntent, EWidgetSize... sizes) {
        // A background-only request also runs the full updateView, not just the background layer.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        updateWidget4x1(context);
                        break;
                    case ST_4x2:
                        updateWidget4x2(context);
                        break;
                    case ST_5x1:
                        updateWidget5x1(context);
                        break;
                    case ST_5x2:
                        updateWidget5x2(context);
                        break;
                }
            }
        }
    }

    @Override
    public void updateFace(Context context, String actionSuffix, boolean isPendingIntent, EWidgetSize... sizes) {
        // A face request likewise rebuilds everything for each listed size.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_4x1:
                        updateWidget4x1(context);
                        break;
                    case ST_4x2:
                        updateWidget4x2(context);
                        break;
                    case ST_5x1:
                        updateWidget5x1(context);
                        break;
                    case ST_5x2:
                        updateWidget5x2(context);
                        break;
                }
            }
        }
    }

    @Override
    public void updateSettingView(Context context, String actionSuffix, boolean isPendingIntent, EWidgetSize... sizes) {
    }

    @Override
    public void updateTimeTick(Context context, String actionSuffix, boolean isPendingIntent, EWidgetSize... sizes) {
        // Only fetches the current area's weather; the result is dropped and no view is rebuilt or
        // pushed.
        WeatherRepeater repeater = new WeatherRepeater();
        repeater.getCurrAreaWeather();
    }

    @Override
    public String getStrategyName() {
        return "ViewUpdateStrategy";
    }

    /**
     * Each helper builds a new instance, so no view state carries over between updates. updateView
     * must run before update so that the pushed views already hold the data and the refresh
     * layout.
     */
    private void updateWidget4x1(Context c) {
        ViewRemoteViews4X1 views4x1 = new ViewRemoteViews4X1(c);
        views4x1.updateView(c);
        update(c, views4x1);
    }

    private void updateWidget4x2(Context c) {
        ViewRemoteViews4X2 views4x2 = new ViewRemoteViews4X2(c);
        views4x2.updateView(c);
        update(c, views4x2);
    }

    private void updateWidget5x1(Context c) {
        ViewRemoteViews5X1 views5x1 = new ViewRemoteViews5X1(c);
        views5x1.updateView(c);
        update(c, views5x1);
    }

    private void updateWidget5x2(Context c) {
        ViewRemoteViews5X2 views5x2 = new ViewRemoteViews5X2(c);
        views5x2.updateView(c);
        update(c, views5x2);
    }
}
