/*
 * Wraps a GradientDrawable and remembers its stroke width and color, because
 * GradientDrawable.setStroke needs both at once. Each setter passes its new value together with
 * the other value as last stored. Until a setter runs, both values are zero.
 */
package com.dradenix.mjweathercorrect.circle;

import android.graphics.drawable.GradientDrawable;

public class StrokeGradientDrawable {

    private GradientDrawable drawable;
    private int strokeWidth;
    private int strokeColor;

    public StrokeGradientDrawable(GradientDrawable drawable) {
        this.drawable = drawable;
    }

    public GradientDrawable getGradientDrawable() {
        return drawable;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        drawable.setStroke(getStrokeWidth(), strokeColor);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.drawable.setStroke(strokeWidth, getStrokeColor());
    }

}
