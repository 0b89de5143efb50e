/*
 * Binds the 4x2 variant of this widget style. It uses the widget5x2_view_7910 layout and the 4x2
 * provider class, and overrides only the size and the name.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.mjweather.CMojiWidget4x2;

/**
 * 4*2样式
 *
 */
public class View7910RemoteViews4X2 extends BaseView7910RemoteViewsX2 {
    public View7910RemoteViews4X2(Context context) {
        super(context, R.layout.widget5x2_view_7910, CMojiWidget4x2.class);
    }

    @Override
    public EWidgetSize getWidgetSize() {
        return EWidgetSize.ST_4x2;
    }

    @Override
    public String getName() {
        return "View7910RemoteViews4X2";
    }
}
