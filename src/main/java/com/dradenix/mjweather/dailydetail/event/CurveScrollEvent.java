/*
 * Event that carries the curve type that was scrolled, the position of the point on that curve
 * and, for tide curves, the low- or high-tide index.
 */
package com.dradenix.mjweather.dailydetail.event;

import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;

public class CurveScrollEvent {

    public CurveDrawer.TYPE mType;
    /**
     * 曲线上点的位置
     */
    public int mPosition;
    /**
     * 低潮/高潮的index
     */
    public int mIndexForTide = -1;

    /**
     * The index argument always replaces the -1 default, so the default only survives if the
     * caller passes -1.
     */
    public CurveScrollEvent(CurveDrawer.TYPE type, int position, int index) {
        this.mType = type;
        this.mPosition = position;
        this.mIndexForTide = index;
    }

    /**
     * 获取低潮/高潮的index
     */
    public int getmIndexForTide() {
        return mIndexForTide;
    }
}
