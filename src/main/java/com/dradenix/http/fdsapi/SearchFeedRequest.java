package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Searches feeds through search/search_feed_list with a search type, a keyword, a page cursor and
 * a page length, and parses the reply as FeedListResult, the same type the channel feed list uses.
 */
public class SearchFeedRequest extends FdsApiBaseRequest<FeedListResult> {
    public SearchFeedRequest(int search_type, String keyword, String page_cursor, int page_length) {
        super("search/search_feed_list");
        addKeyValue("search_type", search_type);
        addKeyValue("keyword", keyword);
        addKeyValue("page_cursor", page_cursor);
        addKeyValue("page_length", page_length);
    }

    /**
     * Switches the request to a JSON POST whose parameters are wrapped by DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
