// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: the tiles that cover a box at a zoom level.
package com.amap.api.maps.model;

public class TileProjection {
    public final int offsetX;
    public final int offsetY;
    public final int minX;
    public final int maxX;
    public final int minY;
    public final int maxY;

    public TileProjection(int offsetX, int offsetY, int minX, int maxX, int minY, int maxY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
