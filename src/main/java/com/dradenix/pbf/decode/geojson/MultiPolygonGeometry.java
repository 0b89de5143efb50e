/*
 * Tagged MultiPolygon; holds several PolygonGeometry objects in one array.
 */
package com.dradenix.pbf.decode.geojson;

public class MultiPolygonGeometry extends Geometry {
    public PolygonGeometry[] coordinates;

    public MultiPolygonGeometry() {
        type = MultiPolygon;
    }
}
