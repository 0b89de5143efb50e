/*
 * Builds a cursor-paged request for friends' trends, with image-format and network flags.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.tool.DeviceTool;

public class FriendLiveViewRequest extends UGCBaseRequest<WaterfallResp> {

    public FriendLiveViewRequest(String pageCursor,
                                 int pageLength, boolean isFirst) {
        super("json/profile/get_friendtrends");
        // The first page sends page_past 0 and no cursor. Other pages send page_past 1 plus the
        // cursor.
        if (isFirst) {
            addKeyValue("page_past", 0);
        } else {
            addKeyValue("page_past", 1);
            addKeyValue("page_cursor", pageCursor);
        }
        addKeyValue("page_length", pageLength);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        // The network flag here comes from isConnectWifi.
        addKeyValue("is_wifi", DeviceTool.isConnectWifi() ? 1 : 0);
    }
}
