/*
 * Event object carrying one flag. The no-arg constructor leaves notShowGPSDialog false, and the
 * other constructor sets it explicitly.
 */
package com.dradenix.redleaves.event;

/**
 * Description 红叶重新定位事件
 */
public class RedLeavesReLocationEvent {
    public boolean notShowGPSDialog = false;

    public RedLeavesReLocationEvent() {
    }

    public RedLeavesReLocationEvent(boolean notShowGPSDialog) {
        this.notShowGPSDialog = notShowGPSDialog;
    }
}
