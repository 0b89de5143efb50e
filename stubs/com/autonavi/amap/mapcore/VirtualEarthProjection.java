// Stand-in for the AMap 3D map SDK's map-core helper of the same name (com.amap.api:3dmap, whose
// map view needs a native renderer that has no build for this host): Web Mercator pixels of a
// point at a level, with a 256-pixel world at level 0.
package com.autonavi.amap.mapcore;

import android.graphics.Point;

public class VirtualEarthProjection {
    private static final double MAX_LATITUDE = 85.05112878;

    public static Point latLongToPixels(double latitude, double longitude, int levelOfDetail) {
        double size = 256.0 * (1L << levelOfDetail);
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        double x = (longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new Point((int) Math.max(0, Math.min(size - 1, x + 0.5)), (int) Math.max(0, Math.min(size - 1, y + 0.5)));
    }
}
