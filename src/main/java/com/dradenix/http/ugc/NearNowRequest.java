/*
 * Builds a nearby timeline request for a city and a label. It adds 1/0 flags for webp support and
 * Wi-Fi.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.tool.DeviceTool;

public class NearNowRequest extends UGCBaseRequest<WaterfallResp> {

    public NearNowRequest(String citydId, String labelId) {
        super("json/liveview/timeline/side");
        addKeyValue("city_id", citydId);
        addKeyValue("label_id", labelId);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("is_wifi", DeviceTool.isWifi() ? 1 : 0);
    }

}
