/*
 * A moving-average filter over a sliding window of recent readings. The window length is derived
 * from the observed sample rate multiplied by the time constant. Each filter call appends the
 * reading, drops the oldest entries down to the window size, and returns the per-component mean of
 * the first three components.
 */
package com.dradenix.weathersence.fsensor;

import java.util.ArrayDeque;
import java.util.Iterator;

public class MeanFilter extends AveragingFilter {

    /**
     * Holds the caller's arrays themselves, with the newest last.
     */
    private ArrayDeque<float[]> samples;

    public MeanFilter() {
        this(DEFAULT_TIME_CONSTANT);
    }

    public MeanFilter(float timeConstant) {
        super(timeConstant);
        samples = new ArrayDeque<float[]>();
    }

    /**
     * Averages only the first three components; extra ones are ignored, and a shorter entry adds
     * nothing to the components it lacks. Returns a new array on each call.
     */
    private float[] computeAverage(ArrayDeque<float[]> entries) {
        float mean[] = new float[] { 0.0f, 0.0f, 0.0f };
        // Sum of all array elements
        for (float[] entry : entries) {
            for (int i = 0; i < entry.length; i++) {
                if (i < mean.length) {
                    mean[i] += entry[i];
                }
            }
        }
        // Average each element
        for (int i = 0; i < mean.length; i++) {
            mean[i] /= entries.size();
        }
        return mean;
    }

    @Override
    public float[] filter(float[] measuredValues) {
        if (startTime == 0) {
            startTime = System.nanoTime();
        }
        timestamp = System.nanoTime();

        // Window size from the sample rate, with the elapsed time converted
        // from nanoseconds to seconds
        int windowSize = (int) Math.ceil(count++ / ((timestamp - startTime) / 1000000000.0f)
                * timeConstant);

        samples.addLast(measuredValues);
        // Keeps at least one sample, so computeAverage never divides by zero.
        while (samples.size() > Math.max(windowSize, 1)) {
            samples.removeFirst();
        }
        return computeAverage(samples);
    }

    @Override
    public void reset() {
        super.reset();
        // The null check is needed because the superclass constructor calls reset before samples
        // is assigned.
        if (samples != null) {
            samples.clear();
        }
    }

    @Override
    public void setTimeConstant(float timeConstant) {
        this.timeConstant = timeConstant;
    }
}
