/*
 * Holds the shared state of time-windowed averaging filters: start time and latest timestamp in
 * nanoseconds, sample count, and a time constant in seconds. reset zeroes the timing and the count
 * so that a subclass sees a fresh start on its next call.
 */
package com.dradenix.weathersence.fsensor;

public abstract class AveragingFilter implements BaseFilter {
    protected long startTime;
    protected long timestamp;
    protected float timeConstant;
    protected int count;

    public static float DEFAULT_TIME_CONSTANT = 0.18f;

    public AveragingFilter() {
        this(DEFAULT_TIME_CONSTANT);
    }

    public AveragingFilter(float timeConstant) {
        this.timeConstant = timeConstant;
        reset();
    }

    @Override
    public void reset() {
        startTime = 0;
        timestamp = 0;
        count = 0;
    }
}
