/*
 * Carries one polygon's fill color, z index, outer-ring coordinates and hole data from tile
 * decoding to OpenGlPolygon.
 */
package com.dradenix.mjweather.shorttime.moji;

public class MJPolygonOptions {
    private int fillColor;
    private int zIndex;
    /**
     * Vertex indices where each hole starts in the combined vertex array; null when there are no
     * holes.
     */
    public int[] mHoleIndex;
    public float[] mHolePointsArray;
    public float[] mPointsArray;

    public void fillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }
    public float getZIndex() {
        return zIndex;
    }

    public void zIndex(long zIndex) {
        // Narrowed to int when stored; getZIndex widens it to float.
        this.zIndex = (int) zIndex;
    }
}
