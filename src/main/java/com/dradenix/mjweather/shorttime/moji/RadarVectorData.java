package com.dradenix.mjweather.shorttime.moji;

import java.util.List;

/**
 * The radar vector data set of the tile request: where the vector tiles are (a TileJSON), the
 * frame indexes in the tiles and the time of each frame.
 */
public class RadarVectorData {

    /** The TileJSON of the vector tiles. */
    public TileJson tile_json;

    /** Frame indexes of the radar animation, in play order. */
    public int[] idx_list;

    /** Time of each frame ("yyyy-MM-dd HH:mm", optionally with ".minutes"), same order as idx_list. */
    public String[] times;

    /**
     * TileJSON (Mapbox TileJSON 2.x) of the vector tiles.
     */
    public static class TileJson {
        public String tilejson;
        /** Tile URL templates with {z}, {x} and {y}. */
        public List<String> tiles;
        /** West, south, east, north in degrees. */
        public double[] bounds;
        public int minzoom;
        public int maxzoom;
    }
}
