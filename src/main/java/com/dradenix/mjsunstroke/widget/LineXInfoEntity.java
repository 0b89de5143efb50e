/*
 * Stores an axis maximum and division count and computes step by integer division, for example 60
 * / 3 = 20.
 */
package com.dradenix.mjsunstroke.widget;

public class LineXInfoEntity {
    public int maxValue;
    public int count;
    public int step;

    LineXInfoEntity(int maxValue, int count) {
        this.maxValue = maxValue;
        this.count = count;
        step = this.maxValue / this.count;
    }
}
