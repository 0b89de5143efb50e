/*
 * A single-layer LayerDrawable that reacts to view states itself. onStateChange reads the pressed
 * and enabled flags and then either lowers the alpha or applies a dark SRC_ATOP filter, resetting
 * the other effect each time so that nothing from the previous state lingers.
 */
package com.dradenix.tool.drawable;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import com.dradenix.tool.AppDelegate;

/**
 * 带按下效果的 Drawable：wraps a drawable (or a drawable or color resource) and shows it
 * lighter ({@link #PRESSED_ALPHA}) or darker ({@link #PRESSED_DARK}) while pressed, and lighter
 * while disabled.
 */
public class MJStateDrawable extends LayerDrawable {
    /** 按下时半透明 */
    public static final int PRESSED_ALPHA = 0;
    /** 按下时变暗 */
    public static final int PRESSED_DARK = 1;

    private static final int ALPHA_PRESSED = 0x99;
    private static final int ALPHA_DISABLED = 0x66;
    private static final int DARK_MASK = Color.argb(0x33, 0, 0, 0);

    private final int pressedType;

    public MJStateDrawable(int resId) {
        this(resId, PRESSED_ALPHA);
    }

    /**
     * @param resId       a drawable or color resource
     * @param pressedType {@link #PRESSED_ALPHA} or {@link #PRESSED_DARK}
     */
    public MJStateDrawable(int resId, int pressedType) {
        this(ContextCompat.getDrawable(AppDelegate.getAppContext(), resId), pressedType);
    }

    public MJStateDrawable(Drawable drawable) {
        this(drawable, PRESSED_ALPHA);
    }

    public MJStateDrawable(Drawable drawable, int pressedType) {
        super(new Drawable[]{drawable});
        this.pressedType = pressedType;
    }

    @Override
    public boolean isStateful() {
        // It always reports stateful, so views pass it their state even when the wrapped drawable
        // has none.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean pressed = false;
        boolean enabled = false;
        // "Enabled" must appear in the array, so an empty state array counts as disabled and draws
        // at ALPHA_DISABLED.
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_enabled) {
                enabled = true;
            }
        }
        // Disabled is checked first, so it wins over pressed.
        if (!enabled) {
            clearColorFilter();
            setAlpha(ALPHA_DISABLED);
        } else if (pressed && pressedType == PRESSED_DARK) {
            setAlpha(0xFF);
            // SRC_ATOP tints only pixels the layer already draws, so transparent areas stay
            // transparent.
            setColorFilter(DARK_MASK, PorterDuff.Mode.SRC_ATOP);
        } else if (pressed) {
            clearColorFilter();
            setAlpha(ALPHA_PRESSED);
        } else {
            clearColorFilter();
            setAlpha(0xFF);
        }
        invalidateSelf();
        // It returns true every time, so the view redraws even when the effective look did not
        // change.
        return true;
    }
}
