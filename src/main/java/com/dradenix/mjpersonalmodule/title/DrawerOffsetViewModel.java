/*
 * Thresholds are plain public fields, so readers see a change on their next read; a drag can open
 * only while releaseSlideOffset stays at or below maxSlideOffset.
 */
package com.dradenix.mjpersonalmodule.title;

import androidx.lifecycle.ViewModel;

/**
 * 天气页下拉“二楼”（{@link UPDrawerLayout}）的拖动阈值，在同一 Activity 内由抽屉、二楼页面与标题引导共用。
 * <ul>
 * <li>{@link #maxSlideOffset}：手指下拉时抽屉最多拉开的比例（0..1），松手前不会超过它；</li>
 * <li>{@link #releaseSlideOffset}：松手时超过该比例就完全打开，否则弹回（同时是“松手进入”文案与震动提示的分界）。</li>
 * </ul>
 */
public class DrawerOffsetViewModel extends ViewModel {

    public static final float DEFAULT_MAX_SLIDE_OFFSET = 0.3f;
    public static final float DEFAULT_RELEASE_SLIDE_OFFSET = 0.18f;

    public float maxSlideOffset = DEFAULT_MAX_SLIDE_OFFSET;
    public float releaseSlideOffset = DEFAULT_RELEASE_SLIDE_OFFSET;
}
