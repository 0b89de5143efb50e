/*
 * Builds a banner request for a city, sending the city id and an integer position.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.LiveViewBannerResp;

public class LiveViewBannerRequest extends UGCBaseRequest<LiveViewBannerResp> {

    public LiveViewBannerRequest(String cityId, int position) {
        super("json/liveview/get_banner");
        addKeyValue("city_id", cityId);
        addKeyValue("position", position);
    }
}
