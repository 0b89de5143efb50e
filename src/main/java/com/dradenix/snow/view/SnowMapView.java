/*
 * A map view that asks its parent, on each touch-down, to stop intercepting, so drags inside a
 * scrolling container pan the map instead of scrolling the container.
 */
package com.dradenix.snow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;

public class SnowMapView extends MapView {
    public SnowMapView(Context context) {
        super(context);
    }

    public SnowMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnowMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The request lasts only for the current gesture, so it is renewed on each
            // ACTION_DOWN.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
