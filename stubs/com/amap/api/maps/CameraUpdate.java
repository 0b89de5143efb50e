// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: a change of the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
