/*
 * Spacer view for the status bar area. Below API 23, every constructor paints it dark gray and
 * onMeasure forces its height to exactly DeviceTool's status bar height. From API 23 on, it keeps
 * the height the layout asks for and sets no background.
 */
package com.dradenix.mjpersonalmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

/**
 * FloorStatusBar.java
 * <p>
 * Below API 23 draws a dark bar with the status bar height.
 */

public class FloorStatusBar extends View {


    public FloorStatusBar(Context context) {
        super(context);
        setDefaultBackground();
    }

    /**
     * Shared by all three constructors, so every inflation path gets the same pre-23 background.
     */
    private void setDefaultBackground() {
        if (Build.VERSION.SDK_INT < 23) {
            setBackgroundColor(Color.argb(255, 50, 50, 50));
        }
    }


    public FloorStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDefaultBackground();
    }

    public FloorStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY discards whatever height the parent offered, so a layout_height attribute has no
        // effect below API 23.
        heightMeasureSpec = Build.VERSION.SDK_INT < 23 ? MeasureSpec.makeMeasureSpec(DeviceTool.getStatusBarHeight(), MeasureSpec.EXACTLY)
                : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
