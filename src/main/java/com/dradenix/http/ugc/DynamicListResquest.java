/*
 * Builds a paged friend-activity request by page number. It adds image-format and network flags
 * that DeviceTool reads when the request is built.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.DynamicListResp;
import com.dradenix.tool.DeviceTool;

public class DynamicListResquest extends UGCBaseRequest<DynamicListResp> {
    public DynamicListResquest(int pageno, int pageSize, boolean isgetuser) {
        super("json/dynamic/getFriendDynamicList");
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("is_wifi", DeviceTool.isConnectWifi() ? 1 : 0);
        // The boolean is sent as 1 or 0.
        if (isgetuser) {
            addKeyValue("is_getuser", 1);
        } else {
            addKeyValue("is_getuser", 0);
        }
        addKeyValue("page_no", pageno);
        // page_past is fixed at 0 and page_cursor is empty, so paging here depends on page_no
        // alone.
        addKeyValue("page_past", 0);
        addKeyValue("page_cursor", "");
        addKeyValue("page_length", pageSize);
    }
}
