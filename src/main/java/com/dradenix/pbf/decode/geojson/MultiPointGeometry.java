/*
 * Tagged MultiPoint; holds several PointGeometry objects in one array.
 */
package com.dradenix.pbf.decode.geojson;

public class MultiPointGeometry extends Geometry {
    public PointGeometry[] coordinates;

    public MultiPointGeometry() {
        type = MultiPoint;
    }
}
