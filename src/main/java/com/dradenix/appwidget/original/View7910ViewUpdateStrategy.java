/*
 * Routes widget refresh requests to the four view classes of this style. Each config or update
 * call walks the requested sizes and skips nulls and unlisted sizes. For every 5x1, 4x1, 5x2 or
 * 4x2 entry it builds a fresh view object, fills it, and then passes it to the inherited update.
 * Config, whole-layer, background and face requests all do this same full rebuild and never read
 * the city, notify flag or listener. A time tick instead asks a new weather repeater for the
 * current area's weather, whatever sizes are passed.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.appwidget.core.AWUpdateStrategy;
import com.dradenix.appwidget.core.EWidgetSize;

public class View7910ViewUpdateStrategy extends AWUpdateStrategy {

    /**
     * 更新主视图 5x1
     *
     * @param context
     */
    private void updateRemoteViews5x1(Context context) {
        // A new view object is built on each call, so nothing carries over between refreshes.
        // updateView runs before update so that the object handed on already holds the content
        // updateView sets.
        BaseView7910RemoteViewsX1 updateView5x1 = new View7910RemoteViews5X1(context);
        updateView5x1.updateView(context);
        update(context, updateView5x1);

    }

    /**
     * 更新主视图 4x1
     *
     * @param context
     */
    private void updateRemoteViews4x1(Context context) {
        BaseView7910RemoteViewsX1 updateView4x1 = new View7910RemoteViews4X1(context);
        updateView4x1.updateView(context);
        update(context, updateView4x1);


    }

    /**
     * Same build, fill and update sequence as the 5x1 case, but through the two-row base class.
     */
    private void updateRemoteViews5x2(Context context) {
        BaseView7910RemoteViewsX2 updateView5x2 = new View7910RemoteViews5X2(context);
        updateView5x2.updateView(context);
        update(context, updateView5x2);

    }

    /**
     * 更新主视图 4x2
     *
     * @param context
     */
    private void updateRemoteViews4x2(Context context) {
        BaseView7910RemoteViewsX2 updateView4x2 = new View7910RemoteViews4X2(context);
        updateView4x2.updateView(context);
        update(context, updateView4x2);

    }

    @Override
    public void config(Context context, String cityID, boolean isLocalNotify, WidgetConfigListener listener, EWidgetSize... sizes) {
        // Sizes are handled in argument order. A duplicate size rebuilds that widget again, and an
        // empty argument list does nothing.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_5x1:
                        updateRemoteViews5x1(context);
                        break;
                    case ST_4x1:
                        updateRemoteViews4x1(context);
                        break;
                    case ST_5x2:
                        updateRemoteViews5x2(context);
                        break;
                    case ST_4x2:
                        updateRemoteViews4x2(context);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateAllLayer(Context context, String cityID, boolean isLocalNotify, EWidgetSize... sizes) {
        // Same dispatch as config, so a whole-layer refresh rebuilds the complete view for each
        // listed size.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_5x1:
                        updateRemoteViews5x1(context);
                        break;
                    case ST_4x1:
                        updateRemoteViews4x1(context);
                        break;
                    case ST_5x2:
                        updateRemoteViews5x2(context);
                        break;
                    case ST_4x2:
                        updateRemoteViews4x2(context);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateBackground(Context context, String cityID, boolean isLocalNotify, EWidgetSize... sizes) {
        // A background-only request still rebuilds the complete view, not just the background, for
        // each listed size.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_5x1:
                        updateRemoteViews5x1(context);
                        break;
                    case ST_4x1:
                        updateRemoteViews4x1(context);
                        break;
                    case ST_5x2:
                        updateRemoteViews5x2(context);
                        break;
                    case ST_4x2:
                        updateRemoteViews4x2(context);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateFace(Context context, String cityID, boolean isLocalNotify, EWidgetSize... sizes) {
        // A face request likewise falls back to the full rebuild for each listed size.
        for (EWidgetSize size : sizes) {
            if (size != null) {
                switch (size) {
                    case ST_5x1:
                        updateRemoteViews5x1(context);
                        break;
                    case ST_4x1:
                        updateRemoteViews4x1(context);
                        break;
                    case ST_5x2:
                        updateRemoteViews5x2(context);
                        break;
                    case ST_4x2:
                        updateRemoteViews4x2(context);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void updateContentView(Context context, String cityID, boolean isLocalNotify, EWidgetSize... sizes) {

    }

    @Override
    public void updateSettingView(Context context, String cityID, boolean isLocalNotify, EWidgetSize... sizes) {

    }

    @Override
    public void updateTimeTick(Context context, String cityID, boolean isLocalNotify, EWidgetSize... sizes) {
        // Sizes, city and notify flag are ignored here. The tick only triggers a fetch of the
        // current area's weather through a newly created repeater.
        WeatherRepeater weatherRepeater = new WeatherRepeater();
        weatherRepeater.getCurrAreaWeather();
    }

    @Override
    public String getStrategyName() {
        return "WhiteViewUpdateStrategy";
    }

}
