/*
 * Fades between alert views and can be frozen for a screenshot. prepareShare records whether
 * flipping was running, stops it and leaves the current child fully opaque with no animation
 * running. shareEnd restarts flipping only if it was running when prepareShare was last called, so
 * the two calls belong in that order.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * 首页预警轮播：子 View 之间以淡入淡出切换。分享截图前停在当前条目并去掉动画，截图后恢复轮播
 */
public class AlphaViewFlipper extends ViewFlipper {

    private boolean flippingBeforeShare;

    public AlphaViewFlipper(Context context) {
        super(context);
    }

    public AlphaViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 直接显示第 childIndex 个子 View；animate 为 false 时不播放切换动画
     */
    public void showOnly(int childIndex, boolean animate) {
        // The caller's animations are saved before being cleared so they come back after the jump.
        Animation in = getInAnimation();
        Animation out = getOutAnimation();
        if (!animate) {
            setInAnimation(null);
            setOutAnimation(null);
        }
        if (getChildCount() > 0) {
            setDisplayedChild(childIndex);
        }
        if (!animate) {
            setInAnimation(in);
            setOutAnimation(out);
        }
    }

    public void prepareShare() {
        flippingBeforeShare = isFlipping();
        stopFlipping();
        View current = getCurrentView();
        if (current != null) {
            current.clearAnimation();
            current.setAlpha(1f);
        }
    }

    public void shareEnd() {
        if (flippingBeforeShare) {
            startFlipping();
        }
    }
}
