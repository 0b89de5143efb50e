/*
 * Requests one page of a tag's picture flow, parsed into SkyWatchersPictureListResult. pageSize is
 * sent as page_past and pageNum as page_length, along with the cursor.
 */
package com.dradenix.http.skywatchers;

import com.dradenix.http.skywatchers.entity.SkyWatchersPictureListResult;

public class SkyWatchersPictureListRequest extends BaseSkyWatchersRequest<SkyWatchersPictureListResult> {
    public SkyWatchersPictureListRequest(long tagId, int pageSize, int pageNum, String pageCursor) {
        super("weather/json/tag_picture_flow");
        addKeyValue("tag_id", tagId);
        addKeyValue("page_past", pageSize);
        addKeyValue("page_length", pageNum);
        addKeyValue("page_cursor", pageCursor);
    }
}
