/*
 * Builds a square list request for a page of 20 items, passing the caller's page number and cursor
 * through unchanged.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.AllTopic;

public class GetIslandListRequest extends ForumBaseRequest<AllTopic> {

    public GetIslandListRequest(int page, String pageCursor) {
        super("square/json/get_square_list");
        addKeyValue("page_length", 20);
        addKeyValue("page_past", page);
        addKeyValue("page_cursor", pageCursor);
    }
}
