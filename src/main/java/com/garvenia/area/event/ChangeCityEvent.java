/*
 * Event carrying one final list position, set by the constructor.
 */
package com.garvenia.area.event;

public class ChangeCityEvent {
    public final int position;
    public ChangeCityEvent(int position) {
        this.position = position;
    }
}
