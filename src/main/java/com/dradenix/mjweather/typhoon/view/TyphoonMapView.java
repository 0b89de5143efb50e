/*
 * Layout that claims every gesture at its start: because it intercepts ACTION_DOWN, its children
 * never receive the touch, and the gesture is handled by this layout's own onTouchEvent or handed
 * back up to its parent.
 */
package com.dradenix.mjweather.typhoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TyphoonMapView extends RelativeLayout {
    public TyphoonMapView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean dispatch = super.onInterceptTouchEvent(event);
        if (event.getAction() ==MotionEvent.ACTION_DOWN){
            return true;
        }
        return dispatch;
    }

    public TyphoonMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyphoonMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
