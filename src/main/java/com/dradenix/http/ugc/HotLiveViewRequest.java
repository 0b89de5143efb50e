/*
 * Builds a cursor-paged request for popular live pictures, with webp and Wi-Fi flags.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.tool.DeviceTool;

public class HotLiveViewRequest extends UGCBaseRequest<WaterfallResp> {

    public HotLiveViewRequest(String pageCursor, int pageLenght, boolean isFirstPage) {
        super("json/liveview/hot");
        // The cursor is attached only after the first page.
        if (isFirstPage) {
            addKeyValue("page_past", 0);
        } else {
            addKeyValue("page_past", 1);
            addKeyValue("page_cursor", pageCursor);
        }
        addKeyValue("page_length", pageLenght);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        // Each flag is 1 or 0, as read when the request is built.
        addKeyValue("is_wifi", DeviceTool.isWifi() ? 1 : 0);
    }
}
