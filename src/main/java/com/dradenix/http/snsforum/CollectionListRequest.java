/*
 * Requests a collection page by page_no and page_length, not by a cursor, using the inherited
 * request method.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CollectionListResult;

public class CollectionListRequest extends BaseNewLiveRequest<CollectionListResult> {

    public CollectionListRequest(int pageNo, int pageLength) {
        super("user/personal/json/collection_list");
        addKeyValue("page_no", pageNo);
        addKeyValue("page_length", pageLength);
    }
}
