// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: a GroundOverlay on the map.
package com.amap.api.maps.model;

import java.util.List;

public class GroundOverlay {
    private final List<Object> owner;

    /** Kept in the map's list of overlays until removed. */
    public GroundOverlay(List<Object> owner) {
        this.owner = owner;
    }

    private float transparency;

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void remove() {
        owner.remove(this);
    }
}
