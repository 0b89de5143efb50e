/*
 * Four bare constants with no fields or behavior; their ordinals follow the declared order.
 */
package com.dradenix.weathersence.framead;

/**
 * 广告背景在 AdStaticLayer 中的层：原背景、广告背景、模糊背景、遮罩
 */
public enum AdBgType {
    OLD_BACKGROUND, NORMAL_BACKGROUND, BLUR_BACKGROUND, MASK_BACKGROUND
}
