/*
 * Carries a full-screen on/off flag as a plain event object.
 */
package com.dradenix.tab.video.event;

public class FullScreenEvent {
    public boolean fullScreen;

    public FullScreenEvent(boolean b) {
        fullScreen = b;
    }
}
