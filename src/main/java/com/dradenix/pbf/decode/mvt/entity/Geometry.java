/*
 * Mutable record pairing a one-byte command code with integer x and y coordinates.
 */
package com.dradenix.pbf.decode.mvt.entity;

public class Geometry {
    public byte op;
    public long x = 0;
    public long y = 0;

    public Geometry(byte op, long x, long y) {
        this.op = op;
        this.x = x;
        this.y = y;
    }
}
