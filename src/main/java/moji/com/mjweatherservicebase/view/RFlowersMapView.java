/*
 * Map view that keeps scrolling parents from taking over its drags, so the map can be panned
 * inside scrollable layouts.
 */
package moji.com.mjweatherservicebase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;

/**
 * 自定义mapview，滑动时不要拦截事件
 */
public class RFlowersMapView extends MapView {
    public RFlowersMapView(Context context) {
        super(context);
    }

    public RFlowersMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RFlowersMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asking once on ACTION_DOWN is enough because the disallow flag holds for the rest of
        // that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
