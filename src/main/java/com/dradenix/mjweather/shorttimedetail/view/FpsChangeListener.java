package com.dradenix.mjweather.shorttimedetail.view;

/**
 * Hears the frame rate of the radar animation (shown in debug builds).
 */
public interface FpsChangeListener {

    /**
     * @param fps frames per second of the last measuring period
     */
    void onFpsChanged(double fps);
}
