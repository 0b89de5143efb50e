/*
 * Runnable that carries one widget update request to an AWUpdateStrategy. The constructor captures
 * the target layer, sizes and options. run then calls the single strategy method that matches the
 * layer, passing the listener only for CONFIG.
 */
package com.dradenix.appwidget.core;

import android.content.Context;

import com.dradenix.appwidget.activity.WidgetConfigListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

public class AWUpdateRunnable implements Runnable {
    private String source;
    private Context context;
    private ELayer layer;
    private EWidgetSize[] widgetSizes;
    private AWUpdateStrategy strategy;
    private boolean forceUpdate;
    private WidgetConfigListener listener;

    AWUpdateRunnable(Context context, boolean forceUpdate, String source, ELayer layer, AWUpdateStrategy strategy, WidgetConfigListener listener, EWidgetSize... widgetArr) {
        this.context = context;
        this.source = source;
        this.forceUpdate = forceUpdate;
        this.layer = layer;
        this.strategy = strategy;
        this.widgetSizes = widgetArr;
        this.listener = listener;
        // A null or empty size list is replaced by the sizes from
        // MJAppWidgetProvider.getUsingWidgetArr().
        if (widgetSizes == null || widgetSizes.length == 0) {
            this.widgetSizes = MJAppWidgetProvider.getUsingWidgetArr();
        }
        // Strategy must be non-null, because this log line dereferences it during construction.
        MJLogger.i("AWUpdateRunnable", "mWidgetArr:" + widgetSizes.length + ", strategy:" + strategy.getStrategyName());
    }

    @Override
    public void run() {
        // Without a context, no update is attempted.
        if (context == null) {
            return;
        }
        MJLogger.i("AWUpdateRunnable", "run strategy:" + strategy.getStrategyName() + ", type:" + layer);
        switch (layer) {
            case FACE:
                strategy.updateFace(context, source, forceUpdate, widgetSizes);
                break;
            case BACKGROUND:
                strategy.updateBackground(context, source, forceUpdate, widgetSizes);
                break;
            case CONTENT:
                strategy.updateContentView(context, source, forceUpdate, widgetSizes);
                break;
            // The setting layer also posts a WIDGET_SET_PAGE_SHOW statistics event after updating.
            case SETTING:
                strategy.updateSettingView(context, source, forceUpdate, widgetSizes);
                EventManager.getInstance().notifEvent(EVENT_TAG.WIDGET_SET_PAGE_SHOW);
                break;
            case TIME_TICK:
                strategy.updateTimeTick(context, source, forceUpdate, widgetSizes);
                break;
            case ALL:
                strategy.updateAllLayer(context, source, forceUpdate, widgetSizes);
                break;
            case CONFIG:
                strategy.config(context, source, forceUpdate, listener, widgetSizes);
                break;
            // Unmatched layers do nothing.
            default:
        }
    }
}
