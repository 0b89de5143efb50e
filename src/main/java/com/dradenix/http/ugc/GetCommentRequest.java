/*
 * Builds a cursor-paged request for the comment list of one picture.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.GetCommentResp;

public class GetCommentRequest extends UGCBaseRequest<GetCommentResp> {

    public GetCommentRequest(int position, String picId, int pageLenght,
                             String pageCursor, boolean isFirstPage) {
        super("json/liveview/get_comment");
        // position is an int passed through unchanged.
        addKeyValue("position", position);
        addKeyValue("picture_id", picId);
        addKeyValue("page_length", pageLenght);
        // Paging values are strings here: "0" for the first page, or "1" plus the cursor for later
        // pages.
        if (isFirstPage) {
            addKeyValue("page_past", "0");
        } else {
            addKeyValue("page_past", "1");
            addKeyValue("page_cursor", pageCursor);
        }
    }
}
