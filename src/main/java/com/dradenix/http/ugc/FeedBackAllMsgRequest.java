/*
 * Builds a paged request for feedback history, sending the page values as strings.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.FeedBackList;

/**
 * 所有历史反馈息请求
 */
public class FeedBackAllMsgRequest extends UGCBaseRequest<FeedBackList> {
    public FeedBackAllMsgRequest(String pageLength, boolean isFirstPage, String pageCursor) {
        super("json/feedback/get");
        addKeyValue("page_length", pageLength);
        // Later pages send the cursor with page_past "1". The first page sends "0" and leaves out
        // the cursor.
        if (!isFirstPage) {
            addKeyValue("page_cursor", pageCursor);
            addKeyValue("page_past", "1");
        } else {
            addKeyValue("page_past", "0");
        }
    }
}
