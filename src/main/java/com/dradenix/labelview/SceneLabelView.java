/*
 * A TextView drawing centred white text over a rounded GradientDrawable whose fill callers set.
 * Each view owns its own drawable, so recolouring one label leaves the others unchanged.
 */
package com.dradenix.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 场景列表项上的角标：白字写在圆角色块上
 */
public class SceneLabelView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public SceneLabelView(Context context) {
        this(context, null);
    }

    public SceneLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Converts two density-independent pixels to pixels; for example, density 3 gives a radius
        // of 6.
        mBackground.setCornerRadius(getResources().getDisplayMetrics().density * 2);
        setBackground(mBackground);
    }

    public void setLabelText(String text) {
        setText(text);
    }

    public void setLabelColor(int color) {
        mBackground.setColor(color);
    }
}
