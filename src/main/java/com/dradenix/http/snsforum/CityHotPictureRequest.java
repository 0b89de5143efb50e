/*
 * Requests a page of a city's hot pictures. Paging comes from the abstract base.
 */
package com.dradenix.http.snsforum;

public class CityHotPictureRequest extends AbsWaterFallPictureRequest {

    public CityHotPictureRequest(long cityId, int pagePast, int pageLength, String pageCursor) {
        super("forum/city/json/get_hot_flow", pagePast, pageLength, pageCursor);
        addKeyValue("city_id", cityId);
    }
}
