/*
 * Point geometry; the no-argument constructor leaves coordinates null.
 */
package com.dradenix.pbf.decode.geojson;

public class PointGeometry extends Geometry {
    public float[] coordinates;

    public PointGeometry() {
        type = Point;
    }

    /**
     * Stores x at index 0 and y at index 1.
     */
    public PointGeometry(float x, float y) {
        this();
        coordinates = new float[2];
        coordinates[0] = x;
        coordinates[1] = y;
    }
}
