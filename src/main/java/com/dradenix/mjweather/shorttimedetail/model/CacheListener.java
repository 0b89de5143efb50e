/*
 * Callback that reports cache loading progress as a fraction from 0 to 1.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import androidx.annotation.FloatRange;

public interface CacheListener {
    void onLoadingProgressUpdated(@FloatRange(from = 0f, to = 1f) float progress);
}
