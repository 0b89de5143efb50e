/*
 * Line geometry tagged LineString, with coordinates in one float array.
 */
package com.dradenix.pbf.decode.geojson;

public class LineStringGeometry extends Geometry {
    public float[] coordinates;

    public LineStringGeometry() {
        type = LineString;
    }
}
