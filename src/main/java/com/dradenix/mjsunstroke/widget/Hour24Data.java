/*
 * Holds one point of the 24-hour chart: X and Y are fixed at construction, and the other display
 * fields can be changed.
 */
package com.dradenix.mjsunstroke.widget;

import android.graphics.PointF;

public class Hour24Data {
    public final float X;
    public final float Y;
    public PointF pointF = new PointF(0, 0);
    public int grade;
    public int icon;
    public String predictTimeStr;
    public long predictTimeL;
    public String temperature;
    public boolean divide;

    Hour24Data(float xx, float yy) {
        X = xx;
        Y = yy;
    }
}
