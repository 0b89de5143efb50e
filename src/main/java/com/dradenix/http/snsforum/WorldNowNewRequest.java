/*
 * Fetches one page of the world picture flow, parsed as WaterFallPictureResult, using page_no and
 * page_size with label_id fixed at 0.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.tool.DeviceTool;

/**
 * 实况 首页第一个tab世界界面请求
 **/
public class WorldNowNewRequest extends BaseNewLiveRequest<WaterFallPictureResult> {

    public WorldNowNewRequest(int size, int pageNo) {
        super("/forum/picture/json/world_flow_new");
        addKeyValue("page_no", pageNo);
        addKeyValue("page_size", size);
        addKeyValue("label_id", 0);
        // Device state is read once, when the request is built, and sent as 1 or 0 flags for WebP
        // loading and Wi-Fi.
        addKeyValue("is_webp", (DeviceTool.isLoadWebp() ? 1 : 0));
        addKeyValue("is_wifi", (DeviceTool.isWifi() ? 1 : 0));
    }
}
