/*
 * Mutable record carrying one command byte together with both a float lon/lat form and an integer
 * x/y form of a point.
 */
package com.dradenix.pbf.decode.mvt.entity;

public class LonLat {
    public byte op;
    public float lon;
    public float lat;
    public long x;
    public long y;

    public LonLat(byte op, float lon, float lat, long x, long y) {
        this.op = op;
        this.lon = lon;
        this.lat = lat;
        this.x = x;
        this.y = y;
    }
}
