package com.dradenix.mjweather.shorttime.moji;

import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Requests the radar vector tile set of the short-time map (a JSON POST with the current time).
 */
public class TileRequest extends MJToEntityRequest<TileJsonResp> {

    public TileRequest() {
        super("https://rdimg.api.weatherapp.example/radar/json/getMapboxVector");
        addKeyValue("timestamp", System.currentTimeMillis());
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

    /**
     * Turns the response into the map's tile data: the first tile URL template becomes a format
     * string taking zoom, x and y in that order ("{z}/{x}/{y}" to "%1$d/%2$d/%3$d"), and the
     * TileJSON bounds (west, south, east, north) become the area the tiles cover.
     *
     * @return null for a failed response or one without tiles
     */
    @Nullable
    public static TileData parseTileRequest(@Nullable TileJsonResp resp) {
        if (resp == null || !resp.OK() || resp.data == null) {
            return null;
        }
        RadarVectorData data = resp.data;
        RadarVectorData.TileJson tileJson = data.tile_json;
        if (tileJson == null || tileJson.tiles == null || tileJson.tiles.isEmpty() || tileJson.tiles.get(0) == null) {
            return null;
        }
        String url = toFormat(tileJson.tiles.get(0));
        LatLngBounds bounds = null;
        if (tileJson.bounds != null && tileJson.bounds.length == 4) {
            bounds = new LatLngBounds(new LatLng(tileJson.bounds[1], tileJson.bounds[0]),
                    new LatLng(tileJson.bounds[3], tileJson.bounds[2]));
        }
        return new TileData(url, data, tileJson, data.idx_list, bounds, data.times);
    }

    static String toFormat(String template) {
        return template.replace("%", "%%")
                .replace("{z}", "%1$d")
                .replace("{x}", "%2$d")
                .replace("{y}", "%3$d");
    }
}
