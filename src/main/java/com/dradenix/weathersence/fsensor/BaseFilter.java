/*
 * The contract for sensor smoothing: filter maps one reading to a smoothed one, reset drops
 * history, and setTimeConstant tunes how much history counts.
 */
package com.dradenix.weathersence.fsensor;

public interface BaseFilter {
    float[] filter(float[] measuredValues);

    public void reset();

    public void setTimeConstant(float timeConstant);
}
