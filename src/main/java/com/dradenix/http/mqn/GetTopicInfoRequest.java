/*
 * Builds a square detail join-list request for one square; page_past is fixed at 0 and page_length
 * at 20, so only the cursor varies.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicInfo;

public class GetTopicInfoRequest extends ForumBaseRequest<TopicInfo> {

    public GetTopicInfoRequest(long id, String cursor) {
        super("square/json/get_detail_joinlist");
        addKeyValue("square_id", id);
        addKeyValue("page_past", 0);
        addKeyValue("page_cursor", cursor);
        addKeyValue("page_length", 20);
    }
}
