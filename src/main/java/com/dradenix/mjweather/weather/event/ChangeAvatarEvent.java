/*
 * Skin-switch event whose flag starts false and is set through setWeatherChangeSuit.
 */
package com.dradenix.mjweather.weather.event;

/**
 *切换皮肤
 */
public class ChangeAvatarEvent {
    public boolean isWeatherChangeSuit;

    public ChangeAvatarEvent() {
        isWeatherChangeSuit = false;
    }

    public void setWeatherChangeSuit(boolean b) {
        isWeatherChangeSuit = b;
    }
}
