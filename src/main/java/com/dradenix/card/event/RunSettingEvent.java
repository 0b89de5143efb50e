/*
 * EventBus message carrying the keep-running value just saved.
 */
package com.dradenix.card.event;

public class RunSettingEvent {
    public final boolean mKeep;

    public RunSettingEvent(boolean mKeep) {
        this.mKeep = mKeep;
    }
}
