/*
 * Receives the event type and value a window reports with its statistics.
 */
package com.dradenix.mjweather.weather.window;

public interface IWindowEvent {
    void setEventType(int eventType);

    void setEventValue(String eventValue);
}
