/*
 * Sizes an image view to a preview height taken from the screen height minus three capture-screen
 * dimensions and 80dp, with a width that keeps a given screen's aspect ratio. The constructor
 * fixes the height, setImageSize derives the width from it, and onMeasure reports both.
 */
package com.dradenix.share.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.share.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

public class ScreenPreView extends ImageView {
	
	/**
	 * Stays 0 until setImageSize is called, so the view measures zero-wide before that.
	 */
	private float width;
	private float height;
	
	public ScreenPreView(Context context) {
		this(context, null);
	}

	public ScreenPreView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		Resources resources =  AppDelegate.getAppContext().getResources();
		// Computed once from the screen height, so it does not follow later configuration changes.
		height = DeviceTool.getScreenHeight()
			- resources.getDimensionPixelOffset(R.dimen.capture_cancel)
			- resources.getDimensionPixelOffset(R.dimen.capture_gv)
			- resources.getDimensionPixelOffset(R.dimen.capture_tip)
			- DeviceTool.dp2px(80.0F);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Overrides whatever super measured and ignores the parent's measure specs.
		setMeasuredDimension((int) width, (int) height);
	}
	
	public void setImageSize( int screenWidth, int screenHeight) {
		// Keeps the screen's aspect ratio: with height 1000 and a 1080x1920 screen, width = 1000 *
		// 1080 / 1920 = 562.5, measured as 562.
		width = height * screenWidth / screenHeight;
	}
}
