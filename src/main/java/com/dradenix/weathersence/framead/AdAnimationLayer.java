/*
 * Plain data for one ad animation layer: its screen rectangle, frame file paths in play order, and
 * whether the frames loop.
 */
package com.dradenix.weathersence.framead;

import android.graphics.RectF;

import java.util.List;

/**
 * 广告位子的AdAnimationLayer信息
 */
public class AdAnimationLayer {
    public RectF mRectF;
    public List<String> mPaths;
    public boolean isRepet;
}
