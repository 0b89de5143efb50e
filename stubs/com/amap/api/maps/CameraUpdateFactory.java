// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map view needs a native
// renderer that has no build for this host. Plain objects, no rendering: makes camera changes. Fitting a box uses
// the Web Mercator scale of the map view's size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h) -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight,
                                                   int paddingTop, int paddingBottom) {
        return new CameraUpdate((current, w, h) -> {
            if (bounds == null) {
                // no bounds: the camera stays where it is
                return current;
            }
            double west = Projection.worldX(bounds.southwest.longitude, 0);
            double east = Projection.worldX(bounds.northeast.longitude, 0);
            double north = Projection.worldY(bounds.northeast.latitude, 0);
            double south = Projection.worldY(bounds.southwest.latitude, 0);
            LatLng center = new LatLng(Projection.latitude((north + south) / 2, 0), Projection.longitude((west + east) / 2, 0));
            int width = w - paddingLeft - paddingRight;
            int height = h - paddingTop - paddingBottom;
            float zoom = current.zoom;
            if (width > 0 && height > 0) {
                double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
                zoom = (float) (Math.log(scale) / Math.log(2));
            }
            return new CameraPosition(center, zoom, current.tilt, current.bearing);
        });
    }
}
