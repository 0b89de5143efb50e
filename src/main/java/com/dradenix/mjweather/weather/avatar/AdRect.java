/*
 * Integer rectangle that contains treats as left/top inclusive and right/bottom exclusive, plus an
 * up field for layer order. set copies all five fields, while the constructor and the geometry
 * methods touch only the four edges.
 */
package com.dradenix.mjweather.weather.avatar;

/**
 * 形象及其热区的矩形（left, top, right, bottom），可序列化保存
 */
public class AdRect implements java.io.Serializable {

    public int left;
    public int top;
    public int right;
    public int bottom;
    /**
     * Layer of the image relative to the avatar: 0 for the layer drawn above the avatar, any other
     * value for one below it (-1 when unknown).
     */
    public int up = -1;

    public AdRect() {
    }

    public AdRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public boolean contains(int x, int y) {
        // An empty or inverted rectangle contains no point. For example, (0,0,10,10) contains
        // (9,9) but not (10,5).
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    public void set(AdRect src) {
        left = src.left;
        top = src.top;
        right = src.right;
        bottom = src.bottom;
        up = src.up;
    }

    public void offset(int dx, int dy) {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
    }

    /**
     * 按比例缩放，坐标向矩形内部取整
     */
    public void scaleRoundIn(float scale) {
        // Left and top round up and right and bottom round down, so the result never extends past
        // the exact scaled rectangle. Example: (3,3,9,9) at 0.5 gives (2,2,4,4).
        left = (int) Math.ceil(left * scale);
        top = (int) Math.ceil(top * scale);
        right = (int) Math.floor(right * scale);
        bottom = (int) Math.floor(bottom * scale);
    }

    @Override
    public String toString() {
        return "AdRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
