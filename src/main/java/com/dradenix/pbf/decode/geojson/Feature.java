/*
 * One decoded feature: a name-keyed property map plus its geometry.
 */
package com.dradenix.pbf.decode.geojson;

import java.util.HashMap;
import java.util.Map;

public class Feature {
    public Map<String, Object> properties = new HashMap<String, Object>();
    public Geometry geometry;
}
