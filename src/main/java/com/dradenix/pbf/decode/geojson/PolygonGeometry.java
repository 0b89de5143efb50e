/*
 * Polygon geometry: a float coordinate array plus a list of float arrays for its holes.
 */
package com.dradenix.pbf.decode.geojson;

import java.util.List;

public class PolygonGeometry extends Geometry {
    public float[] coordinates;

    /**
     * 孔洞集合
     */
    public List<float[]> holeCoordinates;

    public PolygonGeometry() {
        type = Polygon;
    }
}
