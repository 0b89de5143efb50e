/*
 * Binds the 4x1 variant of this widget style. It reuses the widget5x1_view_7910 layout with the
 * 4x1 provider class, and overrides the widget size, the hot-spot value of 41 and the name.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.mjweather.CMojiWidget4x1;

import org.jetbrains.annotations.NotNull;

/**
 * 4*1样式
 *
 */
public class View7910RemoteViews4X1 extends BaseView7910RemoteViewsX1 {
    public View7910RemoteViews4X1(Context context) {
        super(context, R.layout.widget5x1_view_7910, CMojiWidget4x1.class);
    }

    @Override
    @NotNull
    public EWidgetSize getWidgetSize() {
        return EWidgetSize.ST_4x1;
    }

    @Override
    public int getHotSpotSize() {
        return 41;
    }

    @Override
    public String getName() {
        return "View7910RemoteViews4X1";
    }
}
