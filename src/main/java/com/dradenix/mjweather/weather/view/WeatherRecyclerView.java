/*
 * Pads this RecyclerView's top edge by the status bar height plus the main_title_bar_height
 * dimension, so the first row starts below both bars. On API 23 and up the status bar height is
 * read from the root window insets once the view is attached; on API 19 to 22 it is applied at
 * inflation instead. ACTION_DOWN is never intercepted.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class WeatherRecyclerView extends RecyclerView {
    public WeatherRecyclerView(Context context) {
        super(context);
    }

    public WeatherRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyTopPadding(WindowInsets insets) {
        final int heightStatusBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            heightStatusBar = DeviceTool.getMaxStatusHeight(insets);
        } else {
            heightStatusBar = DeviceTool.isSDKHigh4_4() ? DeviceTool.getStatusBarHeight() : 0;
        }
        // The sum is truncated to int; for example a 24 px status bar and a 48 px title bar give a
        // 72 px top padding.
        setPadding(0, (int) (heightStatusBar + DeviceTool.getDeminVal(R.dimen.main_title_bar_height)), 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getRootWindowInsets exists only from API 23 and returns insets only while attached,
            // so the padding is applied from this hook.
            applyTopPadding(getRootWindowInsets());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Below KITKAT no padding is set at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final int heightStatusBar = DeviceTool.getStatusBarHeight();
            setPadding(0, (int) (heightStatusBar + DeviceTool.getDeminVal(R.dimen.main_title_bar_height)), 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // super runs even for ACTION_DOWN so RecyclerView still records the initial touch it needs
        // for later move events.
        boolean super_obj = super.onInterceptTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super_obj;
    }
}
