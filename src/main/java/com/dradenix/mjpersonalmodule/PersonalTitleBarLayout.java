/*
 * Keeps the title bar at a fixed height: the status bar height, counted only on devices where
 * isSDKHigh4_4 holds, plus 46dp. onMeasure always passes this exact height and ignores the height
 * the parent asks for. Once attached on API 23 and above, it re-reads the status bar height from
 * the window insets and lays out again when that height differs.
 */
package com.dradenix.mjpersonalmodule;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.tool.DeviceTool;

public class PersonalTitleBarLayout extends RelativeLayout {

    private int statusBarHeight = 0;
    private int titleBarHeight;
    private int heightSpec;

    public PersonalTitleBarLayout(Context context) {
        super(context);

        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = DeviceTool.dp2px(46);
        // Example: a 72px status bar plus 46dp, or 138px at 3x density, gives an exact height of
        // 210px.
        heightSpec = MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, MeasureSpec.EXACTLY);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Insets from the attached window can differ from the value read at construction; a
            // layout pass is requested only when they differ.
            int top = DeviceTool.getMaxStatusHeight(getRootWindowInsets());
            if (statusBarHeight != top) {
                statusBarHeight = top;
                heightSpec = MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, MeasureSpec.EXACTLY);
                requestLayout();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightSpec);
    }


    public PersonalTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = DeviceTool.dp2px(46);
        heightSpec = MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, MeasureSpec.EXACTLY);
    }

    public PersonalTitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = DeviceTool.dp2px(46);
        heightSpec = MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, MeasureSpec.EXACTLY);
    }
}
