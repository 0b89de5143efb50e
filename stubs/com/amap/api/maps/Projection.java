// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: converts between points on the map and
// pixels of the map view, in Web Mercator with 256-pixel tiles.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileProjection;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    static double longitude(double x, double zoom) {
        return x / (256 * Math.pow(2, zoom)) * 360 - 180;
    }

    static double latitude(double y, double zoom) {
        double n = Math.PI * (1 - 2 * y / (256 * Math.pow(2, zoom)));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Ignores the camera's tilt and bearing, unlike the SDK's projection, which places points on
     * the rotated and tilted map; here a point is only its Web Mercator pixel offset from the
     * target plus half the view.
     */
    public Point toScreenLocation(LatLng point) {
        double x = worldX(point.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + width / 2.0;
        double y = worldY(point.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + worldX(camera.target.longitude, camera.zoom);
        double y = point.y - height / 2.0 + worldY(camera.target.latitude, camera.zoom);
        return new LatLng(latitude(y, camera.zoom), longitude(x, camera.zoom));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northwest = fromScreenLocation(new Point(0, 0));
        LatLng southeast = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(new LatLng(southeast.latitude, northwest.longitude),
                new LatLng(northwest.latitude, southeast.longitude)));
    }

    /** A point in the map's GL space: zoom-20 pixels from the camera target. */
    public PointF toOpenGLLocation(LatLng point) {
        return new PointF((float) (worldX(point.longitude, 20) - worldX(camera.target.longitude, 20)),
                (float) (worldY(point.latitude, 20) - worldY(camera.target.latitude, 20)));
    }

    public TileProjection fromBoundsToTile(LatLngBounds bounds, int zoom, int tileSize) {
        double scale = 256.0 / tileSize;
        double left = worldX(bounds.southwest.longitude, zoom) * scale;
        double right = worldX(bounds.northeast.longitude, zoom) * scale;
        double top = worldY(bounds.northeast.latitude, zoom) * scale;
        double bottom = worldY(bounds.southwest.latitude, zoom) * scale;
        int minX = (int) Math.floor(left / 256);
        int minY = (int) Math.floor(top / 256);
        return new TileProjection((int) (left - minX * 256), (int) (top - minY * 256), minX,
                (int) Math.floor(right / 256), minY, (int) Math.floor(bottom / 256));
    }
}
