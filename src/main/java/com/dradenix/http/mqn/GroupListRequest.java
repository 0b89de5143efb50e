package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.CoterieList;

public class GroupListRequest extends ForumBaseRequest<CoterieList> {

    /**
     * @param page       page_past	是	int	页面位置,就是 对应 page
     * @param limit      page_length	是	int	页面尺寸
     * @param pageCursor 游标
     */
    public GroupListRequest(int page, int limit, String pageCursor) {
        // Unlike the other square lists, page length comes from the caller instead of a fixed 20.
        super("square/json/get_recommend_list");
        addKeyValue("page_past", page);
        addKeyValue("page_length", limit);
        addKeyValue("page_cursor", pageCursor);
    }
}
