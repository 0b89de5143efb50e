package com.dradenix.mjweather;

import com.dradenix.appwidget.core.EWidgetSize;

/**
 * 5x1 桌面挂件
 */
public class CMojiWidget5x1 extends CMojiWidget {

    @Override
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_5x1;
    }
}
