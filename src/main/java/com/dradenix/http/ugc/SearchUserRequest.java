/*
 * Builds a page-numbered user search by keyword.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.SearchUserResp;

public class SearchUserRequest extends UGCBaseRequest<SearchUserResp> {
    public SearchUserRequest(String keyword, int pageNO, int pageSize, boolean isFirst) {
        super("json/account/search_user");
        addKeyValue("key_word", keyword);
        // The first page always sends page_no 1. Other pages send pageNO as given.
        if (isFirst) {
            addKeyValue("page_no", 1);
        } else {
            addKeyValue("page_no", pageNO);
        }
        addKeyValue("page_size", pageSize);
    }

}
