/*
 * Holds one point of a short-term curve: its plot position X and Y, a timestamp, a rain level and
 * label texts, all in public fields with plain getters and setters. Points are ordered by X only,
 * so sorting a list arranges them along the horizontal axis.
 */
package com.dradenix.mjweather.shorttime.entity;

public class ShortCurveDataPoint implements Comparable<ShortCurveDataPoint> {
    public long time;
    public float X;
    public float Y;
    public String ExtraContent;
    public String XAxisContent;
    public float RainLevel;

    public ShortCurveDataPoint(float x, float y) {
        X = x;
        Y = y;
    }

    public String getExtraContent() {
        return ExtraContent;
    }

    public float getRainLevel() {
        return RainLevel;
    }

    public long getTime() {
        return time;
    }

    public float getX() {
        return X;
    }

    public String getXAxisContent() {
        return XAxisContent;
    }

    public float getY() {
        return Y;
    }

    public void setExtraContent(String extraContent) {
        ExtraContent = extraContent;
    }

    public void setRainLevel(float rainLevel) {
        RainLevel = rainLevel;
    }

    /**
     * Sets the field read by getTime; no other code in this class uses it.
     */
    public void setTimestamp(long time) {
        this.time = time;
    }

    public void setX(float x) {
        this.X = x;
    }

    public void setXAxisContent(String xAxisContent) {
        XAxisContent = xAxisContent;
    }

    public void setY(float y) {
        this.Y = y;
    }

    @Override
    public String toString() {
        // Shows only the coordinates, so two points with equal X and Y but different time or rain
        // data print alike.
        return "x: " + getX() + " y: " + getY();
    }

    @Override
    public int compareTo(ShortCurveDataPoint another) {
        // Ordering uses X alone. X values are compared exactly, so distinct values never compare
        // equal, e.g. 2.0 vs 2.7 gives a negative result.
        return Float.compare(X, another.X);
    }
}
