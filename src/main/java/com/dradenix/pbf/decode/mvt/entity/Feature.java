/*
 * Plain mutable record for one feature: an id valid only when has_id is set, tag integers, a type
 * code compared against POINT, LINESTRING or POLYGON, and two coordinate lists.
 */
package com.dradenix.pbf.decode.mvt.entity;

import java.util.ArrayList;
import java.util.List;

public class Feature {
    public static final byte POINT = 1;
    public static final byte LINESTRING = 2;
    public static final byte POLYGON = 3;

    public long id = 0;
    public boolean has_id = false;
    public int[] tags;
    public int type = 0;
    public List<Geometry> geometry = new ArrayList<>();
    public List<LonLat> ops = new ArrayList<>();
}
