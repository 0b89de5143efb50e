/*
 * Plain LinearLayout subclass whose three constructors forward unchanged to the matching
 * LinearLayout constructors, adding no behaviour of its own.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScrollMakerLinearLayout extends LinearLayout {
	public ScrollMakerLinearLayout(Context context) {
		super(context);
	}

	public ScrollMakerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollMakerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
