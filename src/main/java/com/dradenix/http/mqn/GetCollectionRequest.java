/*
 * Builds a favourite-topics request with fixed paging (length 4, type "1", an empty cursor and
 * page_past 0), so every instance sends the same parameters.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicList;

public class GetCollectionRequest extends ForumBaseRequest<TopicList> {
    public GetCollectionRequest() {
        super("user/json/get_fav_topic");
        addKeyValue("page_length", 4);
        addKeyValue("type", "1");
        addKeyValue("page_cursor", "");
        addKeyValue("page_past", 0);
    }
}
