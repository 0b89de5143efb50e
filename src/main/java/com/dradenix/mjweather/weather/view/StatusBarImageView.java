/*
 * An ImageView whose height is forced to the status bar height while its width is measured
 * normally. The constructors take that height from DeviceTool when isSDKHigh4_4 holds and leave
 * zero otherwise. On Android M and later, onAttachedToWindow replaces it with a value read from
 * the window insets and requests layout.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class StatusBarImageView extends ImageView {
	/**
	 * Stays 0 when the SDK check fails, and the view is then measured with zero height.
	 */
	private int statusBarHeight = 0;
	public StatusBarImageView(Context context) {
		super(context);
		if (DeviceTool.isSDKHigh4_4()) {
			statusBarHeight = DeviceTool.getStatusBarHeight();
		}
	}

	public StatusBarImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		if (DeviceTool.isSDKHigh4_4()) {
			statusBarHeight = DeviceTool.getStatusBarHeight();
		}
	}

	public StatusBarImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (DeviceTool.isSDKHigh4_4()) {
			statusBarHeight = DeviceTool.getStatusBarHeight();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// getRootWindowInsets exists from API 23 and is only meaningful once the view is attached,
		// which is why it is read here and not in the constructors.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			statusBarHeight = DeviceTool.getMaxStatusHeight(getRootWindowInsets());
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The EXACTLY spec discards whatever height the parent offered.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				statusBarHeight, MeasureSpec.EXACTLY));
	}
}
