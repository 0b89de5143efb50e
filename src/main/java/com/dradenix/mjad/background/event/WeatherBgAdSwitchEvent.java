package com.dradenix.mjad.background.event;

/**
 * Posted when the user turns the weather background ad on or off.
 */
public class WeatherBgAdSwitchEvent {
    public boolean isOpen;

    public WeatherBgAdSwitchEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
