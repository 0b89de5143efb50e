/*
 * Overrides drawableStateChanged, which Android calls whenever the view's state changes, including
 * press and release. It dims the picture while pressed and clears the filter otherwise.
 */
package com.dradenix.mjad.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of ad icons that dims its picture while it is pressed.
 */
public class AdPressImageView extends ImageView {

    public AdPressImageView(Context context) {
        super(context);
    }

    public AdPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdPressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // 0x33 alpha (51 of 255, about 20%) black drawn with SRC_ATOP darkens only the
            // picture's opaque pixels, leaving transparent areas clear.
            setColorFilter(Color.argb(0x33, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
