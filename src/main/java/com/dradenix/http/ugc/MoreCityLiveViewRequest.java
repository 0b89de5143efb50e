/*
 * Builds a cursor-paged city timeline request. It locates the city by id, or by coordinates when
 * no id is given.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.tool.DeviceTool;

public class MoreCityLiveViewRequest extends UGCBaseRequest<WaterfallResp> {
    public MoreCityLiveViewRequest(String pageCursor, int pageLength, boolean isFirstPage, String cityId, String latitude, String longitude) {
        super("json/liveview/timeline/city");
        // A null or empty cityId sends latitude and longitude instead. A non-empty cityId sends
        // only city_id.
        if (TextUtils.isEmpty(cityId)) {
            addKeyValue("latitude", latitude);
            addKeyValue("longitude", longitude);
        } else {
            addKeyValue("city_id", cityId);
        }
        if (isFirstPage) {
            addKeyValue("page_past", 0);
        } else {
            addKeyValue("page_past", 1);
        }
        // Unlike the other cursor requests, this one sends the cursor on the first page as well.
        addKeyValue("page_cursor", pageCursor);
        addKeyValue("page_length", pageLength);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("is_wifi", DeviceTool.isWifi() ? 1 : 0);
    }

}
