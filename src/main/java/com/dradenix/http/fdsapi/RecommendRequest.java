package com.dradenix.http.fdsapi;

import android.text.TextUtils;

import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.tool.DeviceTool;

/**
 * Fetches recommended feeds from feed_rcm/recommend in fixed pages of 10 items.
 */
public class RecommendRequest extends FdsApiBaseRequest<ZakerList> {
    public RecommendRequest(int appVersionCode, int cityId, String cityName, int content) {
        super("feed_rcm/recommend");
        addKeyValue("category_id", appVersionCode);
        addKeyValue("city_id", cityId);
        addKeyValue("page_cursor", cityName);
        addKeyValue("direction", content);
        // page_past is 1 when a cursor string is given and 0 when it is null or empty, so the
        // first request sends 0.
        addKeyValue("page_past", (!TextUtils.isEmpty(cityName))?1:0);
        addKeyValue("page_length", 10);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("client_ip", DeviceTool.getLocalIpAddress());
        // The network type is attached with addCommonKeyValue, while the IP and the webp flag are
        // ordinary keys.
        addCommonKeyValue("net", DeviceTool.getNetworkType());
    }
}
