// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: a Polygon on the map.
package com.amap.api.maps.model;

import java.util.List;

public class Polygon {
    private final List<Object> owner;

    /** Kept in the map's list of overlays until removed. */
    public Polygon(List<Object> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
