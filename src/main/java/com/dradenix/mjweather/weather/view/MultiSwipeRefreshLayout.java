/*
 * Extends SwipeRefreshLayout so that the refresh gesture is judged against several registered
 * child views instead of one. setSwipeableChildren resolves those children by id, and
 * canChildScrollUp checks them each time the gesture is tested.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
	private View[] swipeableChildren;

	public MultiSwipeRefreshLayout(Context context) {
		super(context);
	}

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static boolean canViewScrollUp(View targetView) {
		return ViewCompat.canScrollVertically(targetView, -1);
	}

	@Override
	public boolean canChildScrollUp() {
		// With no children registered, the layout reports that the child can scroll up, so the
		// refresh gesture is not started.
		if (swipeableChildren != null && swipeableChildren.length > 0) {
			for (View view : swipeableChildren) {
				// Null slots and views that are not shown are skipped. The first shown child that
				// is already at its top lets the refresh start.
				if (view != null && view.isShown()) {
					if (!canViewScrollUp(view)) {
						return false;
					}
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Ids are resolved once, here, so the children must already be in this hierarchy. An id that
	 * is not found leaves a null slot.
	 */
	public void setSwipeableChildren(final int... ids) {
		swipeableChildren = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			swipeableChildren[i] = findViewById(ids[i]);
		}
	}

}
