/*
 * Image view that takes the width its parent offers and a fixed height scaled from the screen
 * width, so it keeps a 360:65 shape against the screen.
 */
package com.dradenix.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class MemberTitleImageView extends ImageView {
	/**
	 * Computed once per instance; e.g. a 1080-pixel-wide screen gives 1080 * 65 / 360 = 195
	 * pixels, truncated by the int cast.
	 */
	private int imageHeight = (int) (DeviceTool.getScreenWidth() * 65f / 360);

	public MemberTitleImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec mode is ignored, so the raw size becomes the width whatever the mode.
		widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, imageHeight);
	}

	public MemberTitleImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MemberTitleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
