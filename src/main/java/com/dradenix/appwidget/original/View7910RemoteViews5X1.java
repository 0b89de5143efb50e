/*
 * Binds the 5x1 variant of this widget style. It uses the widget5x1_view_7910 layout with the 5x1
 * provider class, and overrides the widget size, the hot-spot value of 51 and the name.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.mjweather.CMojiWidget5x1;

import org.jetbrains.annotations.NotNull;

/**
 * 5*1样式
 *
 */
public class View7910RemoteViews5X1 extends BaseView7910RemoteViewsX1 {
    public View7910RemoteViews5X1(Context context) {
        super(context, R.layout.widget5x1_view_7910, CMojiWidget5x1.class);
    }


    @Override
    @NotNull
    public EWidgetSize getWidgetSize() {
        return EWidgetSize.ST_5x1;
    }

    @Override
    public int getHotSpotSize() {
        return 51;
    }

    @Override
    public String getName() {
        return "View7910RemoteViews5X1";
    }
}
