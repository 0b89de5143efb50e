/*
 * A ProgressBar that always spins without a progress value. The shorter constructors chain to the
 * three-argument one, which uses the platform's default progressBarStyle.
 */
package com.dradenix.appwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Material 风格的圆形进度条，始终为不确定进度。
 */
public class MDProgressBar extends ProgressBar {

    public MDProgressBar(Context context) {
        this(context, null);
    }

    public MDProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public MDProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
