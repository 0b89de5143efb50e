/*
 * Passes the blur size straight to GPUImage's Gaussian blur filter and adds nothing else.
 */
package com.dradenix;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * 月相页背景用的高斯模糊滤镜，blurSize 为采样间隔（倍数）
 */
public class MJMoonBlurFilter extends GPUImageGaussianBlurFilter {

    public MJMoonBlurFilter(float blurSize) {
        super(blurSize);
    }
}
