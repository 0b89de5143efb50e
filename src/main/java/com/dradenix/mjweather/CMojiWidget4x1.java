package com.dradenix.mjweather;

import com.dradenix.appwidget.core.EWidgetSize;

/**
 * 4x1 桌面挂件
 */
public class CMojiWidget4x1 extends CMojiWidget {

    @Override
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_4x1;
    }
}
