/*
 * ImageView that dims its drawable to alpha 102 of 255 while pressed and while disabled. It
 * restores full opacity on release, on cancel and when re-enabled, and still passes each touch to
 * ImageView so clicks behave as usual.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 点击有效果的图片
 */
public class ClickEffectImageView extends ImageView {

    public ClickEffectImageView(Context context) {
        super(context);
    }

    public ClickEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickEffectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Views that are disabled or not clickable skip the effect, so a disabled view keeps the
        // dim alpha set by setEnabled. mutate gives this view its own drawable state, so the alpha
        // change does not spread to other drawables loaded from the same resource.
        if (isEnabled() && isClickable()) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawable.mutate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawable.setAlpha(255);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    drawable.setAlpha(102);
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    drawable.setAlpha(255);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Alpha is changed before super.setEnabled. When no drawable is set yet, nothing is dimmed.
     */
    @Override
    public void setEnabled(boolean enabled) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.mutate();
            if (enabled) {
                drawable.setAlpha(255);
            } else {
                drawable.setAlpha(102);
            }
        }

        super.setEnabled(enabled);
    }
}
