/*
 * Requests a page of a city's new pictures. Paging comes from the abstract base.
 */
package com.dradenix.http.snsforum;

public class CityNewPictureRequest extends AbsWaterFallPictureRequest {

    public CityNewPictureRequest(long cityId, int pagePast, int pageLength, String pageCursor) {
        super("forum/city/json/get_new_flow", pagePast, pageLength, pageCursor);
        addKeyValue("city_id", cityId);
    }
}
