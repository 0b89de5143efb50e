/*
 * Callback handed to a strategy's config step to report a boolean result.
 */
package com.dradenix.appwidget.activity;

public interface WidgetConfigListener {
    public void widgetConfigured(boolean isConfigured);
}
