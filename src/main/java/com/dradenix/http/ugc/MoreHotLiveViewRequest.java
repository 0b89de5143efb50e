/*
 * Builds a page-numbered request for a city's popular pictures. The city is located by id or by
 * coordinates.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.tool.DeviceTool;

/**
 * 热拍更多监控
 */
public class MoreHotLiveViewRequest extends UGCBaseRequest<WaterfallResp> {
    public MoreHotLiveViewRequest(int pageNO, int pageLength, boolean isFirstPage, String cityId, String latitude, String longitude) {
        super("json/liveview/timeline/city_hot");
        // Coordinates are used only when cityId is null or empty.
        if (TextUtils.isEmpty(cityId)) {
            addKeyValue("latitude", latitude);
            addKeyValue("longitude", longitude);
        } else {
            addKeyValue("city_id", cityId);
        }

        // The first page always sends page_no 1 and ignores pageNO. For example, isFirstPage true
        // with pageNO 4 still sends 1.
        if (isFirstPage) {
            addKeyValue("page_no", 1);
        } else {
            addKeyValue("page_no", pageNO);
        }
        addKeyValue("page_size", pageLength);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("is_wifi", DeviceTool.isWifi() ? 1 : 0);
    }
}
