/*
 * A title bar layout whose height is forced to the title bar dimension plus the status bar height,
 * ignoring the height its parent asks for. Each constructor computes that exact height spec. On
 * API 23 and later, attaching to a window replaces the status bar part with the value read from
 * the root window insets, and the layout is redone when that value differs.
 */
package com.dradenix.titlebar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

public class HomeTitleBarLayout extends RelativeLayout {

    /**
     * A precomputed EXACTLY spec that every measure pass uses in place of the parent's spec.
     */
    private int heightMeasureSpec;
    private int titleBarHeight;
    /**
     * Stays 0 unless DeviceTool.isSDKHigh4_4() returns true; in that case the bar is just the
     * title height.
     */
    private int statusBarHeight = 0;

    public HomeTitleBarLayout(Context context) {
        super(context);
        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, MeasureSpec.EXACTLY);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, MeasureSpec.EXACTLY);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getRootWindowInsets exists only from API 23, so older devices keep the value set in the
        // constructor.
        if(Build.VERSION.SDK_INT < 23) {
            return;
        }
        int realHeight = DeviceTool.getMaxStatusHeight(getRootWindowInsets());
        // Layout is requested only when the value changed, which avoids an extra pass when the two
        // values agree.
        if (statusBarHeight != realHeight) {
            this.statusBarHeight = realHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight + titleBarHeight, MeasureSpec.EXACTLY);//传递布局的尺寸，如果是android 6.0 将布局高度给设置大点，6.0以下不设置
            requestLayout();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by the field, while the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, this.heightMeasureSpec);
    }
}
