/*
 * EventBus message: true starts the voice animation, false stops it.
 */
package com.dradenix.mjweather.voice;

public class VoiceAnimationEvent {
    public final boolean start;

    public VoiceAnimationEvent(boolean start) {
        this.start = start;
    }
}
