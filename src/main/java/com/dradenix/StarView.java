/*
 * Renders a row of rating stars from two drawables read from XML attributes. The first
 * selectedCount stars use the focused drawable and the rest use the normal one. Star size defaults
 * to the normal drawable's intrinsic size, the count to 5 and the gap to 2 pixels. setValue
 * changes the selection and forces a redraw.
 */
package com.dradenix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

/**
 * 评分 View
 */
public class StarView extends View {

	private int starNum;
	private int starGap;
	private int selectedCount = 0;
	private Drawable focusedDrawable;
	private Drawable normalDrawable;
	private int starHeight;
	private int starWidth;

	public StarView(Context context) {
		this(context, null);
	}

	public StarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarView);
		normalDrawable = a.getDrawable(R.styleable.StarView_starNormal);
		focusedDrawable = a.getDrawable(R.styleable.StarView_starFocused);

		// starNormal must be set, because its drawable's intrinsic size is read here to give the
		// default star width and height.
		int defaultWidth = normalDrawable.getIntrinsicWidth();
		int defaultHeight = normalDrawable.getIntrinsicHeight();

		starHeight = (int) a.getDimension(R.styleable.StarView_starHeight, defaultHeight);
		starWidth = (int) a.getDimension(R.styleable.StarView_starWidth, defaultWidth);
		starNum = a.getInt(R.styleable.StarView_starNum, 5);
		// getDimension returns the 2f fallback unchanged, so the default gap is 2 raw pixels, not
		// 2dp.
		starGap = (int) a.getDimension(R.styleable.StarView_starGap, 2f);
		a.recycle();
		MJLogger.d("StarView", "StarView: " + starWidth + "  " + starHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = 0;
		for (int i = 0; i < starNum; i++) {
			// Each star starts one star width plus one gap to the right of the one before. With
			// width 40 and gap 2, star i spans 42*i to 42*i+40.
			width = (starWidth + starGap) * i;
			if (i < selectedCount) {
				focusedDrawable.setBounds(width, 0, width + starWidth, starHeight);
				focusedDrawable.draw(canvas);
			} else {
				normalDrawable.setBounds(width, 0, width + starWidth, starHeight);
				normalDrawable.draw(canvas);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the width covers all stars plus the gaps between them.
		// Example: 5 stars of width 40 with gap 2 give 5*40 + 2*4 = 208, which is where the last
		// star ends in onDraw.
		setMeasuredDimension(starNum * starWidth + starGap * (starNum - 1), starHeight);
	}

	public void setValue(int count) {
		// Counts above starNum are clamped to it. Zero or negative counts draw every star with the
		// normal drawable.
		selectedCount = count > starNum ? starNum : count;
		invalidate();
	}

}
