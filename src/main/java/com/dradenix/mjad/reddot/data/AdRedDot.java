/*
 * Plain holder for one red dot's id, show flag, end time and clicked state; toString lists all
 * four fields.
 */
package com.dradenix.mjad.reddot.data;

public class AdRedDot {
    public int redDotID;
    public boolean isShowRedDot;
    public long endTime;
    public boolean isClick;

    @Override
    public String toString() {
        String toString = "AdRedDot{" +
                "redDotID=" + redDotID +
                ", isShowRedDot=" + isShowRedDot +
                ", endTime=" + endTime +
                ", isClick=" + isClick +
                '}';

        return toString;
    }
}
