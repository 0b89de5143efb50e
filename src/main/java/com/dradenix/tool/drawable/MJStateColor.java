/*
 * Builds a ColorStateList from one color, scaling only its alpha for the disabled and pressed
 * states.
 */
package com.dradenix.tool.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * 带按下效果的颜色
 */
public class MJStateColor {

    private MJStateColor() {
    }

    /**
     * The color, at 60% of its alpha while pressed and 40% while disabled.
     */
    public static ColorStateList statusColor(int color) {
        int alpha = Color.alpha(color);
        // The first matching state set wins, so a disabled view shows the disabled color even
        // while pressed. For alpha 0xFF, disabled gets 255*2/5 = 102 and pressed gets 153.
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{withAlpha(color, alpha * 2 / 5), withAlpha(color, alpha * 3 / 5), color});
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the alpha byte while keeping RGB; the alpha here stays within 0..255, so the
        // shift fits.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
