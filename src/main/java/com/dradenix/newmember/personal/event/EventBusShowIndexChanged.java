/*
 * Pairs two integers, type and show, in public fields set by the constructor.
 */
package com.dradenix.newmember.personal.event;

public class EventBusShowIndexChanged {
    public int type;
    public int show;

    public EventBusShowIndexChanged(int type, int show) {
        this.type = type;
        this.show = show;
    }
}
