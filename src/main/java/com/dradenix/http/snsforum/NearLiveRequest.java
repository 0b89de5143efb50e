/*
 * Requests one page of nearby live pictures around a point in a city.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NearLiveResult;

/**
 * 附近的实景
 */
public class NearLiveRequest extends BaseNewLiveRequest<NearLiveResult> {

    /**
     * All seven keys are always sent, with the coordinates as doubles and type as given; nothing
     * is checked or omitted.
     */
    public NearLiveRequest(int cityId, double latitude, double longitude, int pagePast, int pageLength,
                           String pageCursor, int type) {
        super("forum/picture/json/near_live");
        addKeyValue("city_id", cityId);
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        addKeyValue("page_cursor", pageCursor);
        addKeyValue("type", type);
    }
}
