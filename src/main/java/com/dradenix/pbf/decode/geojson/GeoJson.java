package com.dradenix.pbf.decode.geojson;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoJson格式标准参考定义
 */
public class GeoJson {

    /**
     * A GeoJSON Feature object has a "geometry" member.  Its value, a
     * geometry object, can be any of the geometry types specified above as
     * well as a JSON "null" value.
     * <p>
     * A Feature object has a member with the name "properties".  The value
     * of the properties member is an object (any JSON object or a JSON
     * null value).
     */
    public List<Feature> features = new ArrayList<Feature>();
}
