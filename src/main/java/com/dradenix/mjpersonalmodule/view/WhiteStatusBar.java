/*
 * View whose height, on API 23 and later, is replaced when it attaches to a window: it becomes the
 * value DeviceTool.getMaxStatusHeight derives from the root window insets. Below API 23 its height
 * comes from the layout unchanged.
 */
package com.dradenix.mjpersonalmodule.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class WhiteStatusBar extends View {


    public WhiteStatusBar(Context context) {
        super(context);
    }

    public WhiteStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getRootWindowInsets exists only from API 23 and returns insets only while the view is
        // attached, so the resize happens here behind this guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = DeviceTool.getMaxStatusHeight(getRootWindowInsets()) ;
            setLayoutParams(layoutParams);
        }
    }
}
