/*
 * Map view that stops an enclosing scrolling parent from taking over its touch gestures, so
 * panning and zooming reach the map.
 */
package com.dradenix.ski.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;

public class SkiMapView extends MapView {


public SkiMapView(Context context) {
	super(context);
}

@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	int action = ev.getAction();
	// Only the down event needs the request: the flag holds until the gesture ends, and the parent
	// clears it at the next down.
	if (action == MotionEvent.ACTION_DOWN) {
		getParent().requestDisallowInterceptTouchEvent(true);// 通知父类不拦截
	}
	return super.dispatchTouchEvent(ev);
}



	public SkiMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkiMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
