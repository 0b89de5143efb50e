/*
 * Tagged MultiLineString; holds several LineStringGeometry objects in one array.
 */
package com.dradenix.pbf.decode.geojson;

public class MultiLineStringGeometry extends Geometry {
    public LineStringGeometry[] coordinates;

    public MultiLineStringGeometry() {
        type = MultiLineString;
    }
}
