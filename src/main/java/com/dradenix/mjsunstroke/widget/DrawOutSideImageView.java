/*
 * An image view that, once attached, turns off child and padding clipping on every ancestor
 * ViewGroup, walking upward until it reaches a parent that is not a ViewGroup. This lets its
 * drawing extend past its own bounds and those of its containers, then requests a new layout.
 */
package com.dradenix.mjsunstroke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class DrawOutSideImageView extends ImageView {
    public DrawOutSideImageView(Context context) {
        super(context);
    }

    public DrawOutSideImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawOutSideImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recurses one parent at a time. It stops at the first parent that is null or not a ViewGroup,
     * such as the view hierarchy's root.
     */
    private void disableParentClipping(View v) {
        ViewParent parent = v.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) parent).setClipToPadding(false);
        ((ViewGroup) parent).setClipChildren(false);
        disableParentClipping((View) parent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        disableParentClipping(this);
        // Asks for a new layout pass after the ancestors' clipping flags have changed.
        requestLayout();
    }
}
