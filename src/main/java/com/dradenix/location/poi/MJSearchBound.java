/*
 * Holds a circular search area as a public center point and integer radius, with no validation.
 */
package com.dradenix.location.poi;

import com.dradenix.location.geo.MJLatLonPoint;

/**
 * 周边搜索边界搜索的范围
 */

public class MJSearchBound {

    public MJLatLonPoint mPoint;
    public int mRadius;

    public MJSearchBound(MJLatLonPoint point, int radius) {
        mPoint = point;
        mRadius = radius;
    }

}
