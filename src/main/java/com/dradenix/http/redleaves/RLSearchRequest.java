/*
 * Builds leaf/get_more_attraction requests parsed into RLSearchResponse; the three constructors
 * send different key sets to the same path.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLSearchResponse;

public class RLSearchRequest extends RLBaseRequest<RLSearchResponse> {
    /**
     * RLDetailRequest compares its country argument with this value to drop coordinates and
     * city_id.
     */
    public final static int COUNTRY_JP = 3;

    /**
     * Keyword search with type 0 and attraction_type 1, and no city, position or paging.
     */
    public RLSearchRequest(String keyWord) {
        super("leaf/get_more_attraction");
        addKeyValue("type", 0);
        addKeyValue("key_word", keyWord);
        addKeyValue("attraction_type", 1);
    }

    public RLSearchRequest(int cityID, int country) {
        super("leaf/get_more_attraction");
        addKeyValue("city_id", cityID);
        addKeyValue("country", country);
    }


    public RLSearchRequest(int cityID, String keyWord, int type, double lon, double lat, int sortType, int start, int length) {

        super("leaf/get_more_attraction");
        addKeyValue("city_id", cityID);
        //老用户类型，0表示红叶用户
        addKeyValue("type", 0);
        addKeyValue("key_word", keyWord);
        //景区属性，1表示景区、大类
        addKeyValue("attraction_type", type);
        // -11111 equals LeafRequest.INVALID_COORDINATE, so a missing coordinate is left out.
        if (lon != -11111)
            addKeyValue("lon", lon);
        if (lat != -11111)
            addKeyValue("lat", lat);
        // A negative sortType such as -1 leaves distance_type out; 0 and above are sent.
        if (sortType >= 0)
            addKeyValue("distance_type", sortType);
        addKeyValue("page_no", start);
        addKeyValue("page_size", length);
    }
}
