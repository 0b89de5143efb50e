/*
 * Builds a paged detail request for an activity. It chooses first-page or cursor paging and adds a
 * sort type and device flags.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.tool.DeviceTool;

public class EventIntroduceRequest extends UGCBaseRequest<WaterfallResp> {
    public EventIntroduceRequest(String otherSnsId, int sortType, String pageCursor, int pageLength, boolean isFirstPage) {
        super("json/liveview/activity/detail");
        // The first page sends page_past 0 and no cursor. Later pages send page_past 1 with the
        // given cursor.
        if (isFirstPage) {
            addKeyValue("page_past", 0);
        } else {
            addKeyValue("page_past", 1);
            addKeyValue("page_cursor", pageCursor);
        }
        addKeyValue("page_length", pageLength);
        // otherSnsId is sent under the id key.
        addKeyValue("id", otherSnsId);
        addKeyValue("sort_type", sortType);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        // This request reads the network flag from DeviceTool.isWifi, while DynamicListResquest
        // uses isConnectWifi.
        addKeyValue("is_wifi", DeviceTool.isWifi() ? 1 : 0);
    }
}
