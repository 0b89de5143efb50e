/*
 * Carries the pushLock result: true for "1", false for "0".
 */
package com.dradenix.appupdate;

public class GetTuiPushStatsEvent {

    public boolean pushFlag;

    public GetTuiPushStatsEvent(boolean pushFlag) {
        this.pushFlag = pushFlag;
    }

}
