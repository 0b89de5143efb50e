/*
 * Empty bus event; AqiPresenter answers it by reloading the AQI page.
 */
package com.dradenix.mjweather.aqi.event;

public class UpdateAqiDataEvent {
    public UpdateAqiDataEvent() {
    }
}
