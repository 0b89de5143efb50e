package com.dradenix.mjweather;

import com.dradenix.appwidget.core.EWidgetSize;

/**
 * 5x2 桌面挂件
 */
public class CMojiWidget5x2 extends CMojiWidget {

    @Override
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_5x2;
    }
}
