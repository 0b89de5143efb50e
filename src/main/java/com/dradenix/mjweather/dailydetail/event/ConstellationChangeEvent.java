/*
 * Event object that carries a single add flag, fixed when it is constructed.
 */
package com.dradenix.mjweather.dailydetail.event;

public class ConstellationChangeEvent {

    public boolean mIsAdd;

    public ConstellationChangeEvent(boolean isAdd) {
        this.mIsAdd = isAdd;
    }

}
