/*
 * Searches users by key_word and parses the reply as UserSearchResult; unlike the cursor-paged
 * requests, it pages with page_no and page_size and sends no cursor.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserSearchResult;

public class UserSearchRequest extends BaseNewLiveRequest<UserSearchResult> {

    public UserSearchRequest(String keyWord, int whilePage, int pageSize) {
        super("user/personal/json/user_search");
        addKeyValue("key_word", keyWord);
        addKeyValue("page_no", whilePage);
        addKeyValue("page_size", pageSize);
    }
}
