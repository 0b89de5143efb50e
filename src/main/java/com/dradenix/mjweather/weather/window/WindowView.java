/*
 * Container that forwards touches only when they land on a visible inner element of its visible
 * window children. A touch anywhere else hides the whole container.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class WindowView extends RelativeLayout {

	public WindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowView(Context context) {
		super(context);
	}

	/**
	 * Checks only direct children that are visible and are a DressWindow, a LabelWindow or any
	 * RelativeLayout; the first one whose contents contain the point ends the search.
	 */
	private boolean isTouchInsideWindow(MotionEvent event) {
		int count = getChildCount();
		float x = event.getRawX();
		float y = event.getRawY();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE
					&& (child instanceof DressWindow
							|| child instanceof LabelWindow || child instanceof RelativeLayout)) {
				boolean isInside = isPointInsideChild((ViewGroup) child, x, y);
				if (isInside) {
					return isInside;
				}
			}
		}
		return false;
	}

	/**
	 * Searches one level down for a visible child whose on-screen rectangle holds the raw screen
	 * point; deeper descendants are not examined.
	 */
	private boolean isPointInsideChild(ViewGroup view, float x, float y) {
		int count = view.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = view.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				int left, right, top, bottom;

				int[] location = new int[2];
				child.getLocationOnScreen(location);

				left = location[0];
				top = location[1];
				right = left + child.getWidth();
				bottom = top + child.getHeight();

				// Edges count as inside: a child at screen (100, 200) sized 50 by 40 spans x 100
				// to 150 and y 200 to 240, so a touch at (150, 240) matches.
				if (y < top || y > bottom) {
					continue;
				}

				if (x < left || x > right) {
					continue;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event is tested, moves and ups included, so a gesture that drifts off the windows
		// also hides the container.
		boolean isInside = isTouchInsideWindow(event);
		if (isInside) {
			return super.dispatchTouchEvent(event);
		} else {
			// The container is hidden and the event is reported as not handled, so no child
			// receives it.
			setVisibility(GONE);
			return false;
		}
	}
}
