/*
 * A frame layout with a white rounded background and a 2 dp shadow. Radius, colour and shadow
 * padding are set after construction through the setters.
 */
package com.dradenix.cardView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角卡片：圆角底色加阴影；用兼容内边距时为阴影留出边距
 */
public class CardView extends FrameLayout {
    private final GradientDrawable mBackground = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackground.setColor(0xFFFFFFFF);
        setBackground(mBackground);
        // density * 2 turns 2 dp into pixels, e.g. 6 px on a density 3 screen.
        setElevation(getResources().getDisplayMetrics().density * 2);
    }

    public void setRadius(float radius) {
        mBackground.setCornerRadius(radius);
        // Clipping to the outline keeps children inside the rounded corners.
        setClipToOutline(true);
    }

    public void setCardBackgroundColor(int color) {
        mBackground.setColor(color);
    }

    public void setUseCompatPadding(boolean useCompatPadding) {
        // Padding equals the elevation rounded to pixels, which leaves room for the shadow inside
        // the bounds. false clears all padding.
        int padding = useCompatPadding ? Math.round(getElevation()) : 0;
        setPadding(padding, padding, padding, padding);
    }
}
