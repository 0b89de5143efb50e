package com.dradenix.mjweather;

import com.dradenix.appwidget.core.EWidgetSize;

/**
 * 4x2 桌面挂件
 */
public class CMojiWidget4x2 extends CMojiWidget {

    @Override
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_4x2;
    }
}
