// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: the map view. It draws nothing: its map
// keeps the camera, overlays and listeners, and reports that it loaded once the view is laid out.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right > left && bottom > top) {
            map.laidOut();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** A destroyed map tells its listeners nothing more, not even a load that was on its way. */
    public void onDestroy() {
        map.destroyed();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
