/*
 * Binds the 5x2 variant of this widget style. It uses the same widget5x2_view_7910 layout as the
 * 4x2 class and differs only in the provider class, size and name.
 */
package com.dradenix.appwidget.original;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.mjweather.CMojiWidget5x2;

/**
 * 5*2样式
 *
 */
public class View7910RemoteViews5X2 extends BaseView7910RemoteViewsX2 {
    public View7910RemoteViews5X2(Context context) {
        super(context, R.layout.widget5x2_view_7910, CMojiWidget5x2.class);
    }


    @Override
    public EWidgetSize getWidgetSize() {
        return EWidgetSize.ST_5x2;
    }

    @Override
    public String getName() {
        return "View7910RemoteViews5X2";
    }
}
