/*
 * Base for decoded geometries; each subclass constructor sets type to its matching code below.
 */
package com.dradenix.pbf.decode.geojson;

public abstract class Geometry {
    public static final byte Point = 1;
    public static final byte MultiPoint = 2;
    public static final byte LineString = 3;
    public static final byte MultiLineString = 4;
    public static final byte Polygon = 5;
    public static final byte MultiPolygon = 6;

    public byte type;
}
