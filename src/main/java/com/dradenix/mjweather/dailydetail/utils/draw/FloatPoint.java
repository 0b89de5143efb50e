/*
 * A plain pair of floats, fixed at construction because there are no setters. The no-argument
 * constructor gives (0, 0).
 */
package com.dradenix.mjweather.dailydetail.utils.draw;

/**
 * 画布上的一个点；也用来表示 (最小值, 最大值) 这样的一对数
 */
public class FloatPoint {

    private float x;
    private float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
