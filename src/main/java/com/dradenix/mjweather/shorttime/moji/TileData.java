/*
 * Bundles a tile URL, its vector data and tile description, the frame tags, the covered bounds and
 * the frame times; the constructor stores each argument as passed.
 */
package com.dradenix.mjweather.shorttime.moji;

import com.amap.api.maps.model.LatLngBounds;

public class TileData {
    public String url;
    public RadarVectorData mRadarVectorData;
    public RadarVectorData.TileJson mTileJson;
    public int[] mIdxList;
    public LatLngBounds mLatLngBounds;
    public String[] mTimes;

    public TileData(String url, RadarVectorData radarVectorData, RadarVectorData.TileJson tileJson, int[] idxList, LatLngBounds latLngBounds, String[] times) {
        this.url = url;
        this.mRadarVectorData = radarVectorData;
        this.mTileJson = tileJson;
        mIdxList = idxList;
        mLatLngBounds = latLngBounds;
        mTimes = times;

    }
}
