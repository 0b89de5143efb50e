/*
 * Mutable container for one layer: its version, name and extent, ordered key and value lists, its
 * features, and maps from each key or Value to an integer.
 */
package com.dradenix.pbf.decode.mvt.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Layer {
    public int version = 0;
    public String name = "";
    public long extent = 0;
    public List<String> keys = new ArrayList<>();
    public List<Value> values = new ArrayList<>();
    public List<Feature> features = new ArrayList<>();
    public Map<String, Integer> key_map = new HashMap<>();
    public Map<Value, Integer> value_map = new HashMap<>();
}
