/*
 * A RelativeLayout that records whether a view animation is running and keeps redrawing itself
 * while one is. It also swaps its background between enabledColor and a fixed light gray whenever
 * its enabled state changes.
 */
package com.dradenix.credit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MDCustomView extends RelativeLayout {

	int enabledColor;
	final int disabledColor = Color.parseColor("#E2E2E2");
	public boolean isLastTouch = false;
	boolean animating = false;

	public MDCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}
	

	@SuppressLint("NewApi")
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// While animating is true, each draw schedules another one through invalidate, so frames
		// keep coming until onAnimationEnd clears the flag.
		if(animating){
			invalidate();
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setBackgroundColor(enabledColor);
		}else{
			setBackgroundColor(disabledColor);
		}
		invalidate();
	}

	public MDCustomView(Context context) {
		super(context);
	}

}
