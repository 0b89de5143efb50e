package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.TyphoonLiveList;

/**
 * Pages a typhoon live list from feedstream/live/typhoon_live, keyed by the typhoon_num string,
 * with page_past, page_length and page_cursor passed straight through from the constructor.
 */
public class TyphoonLiveListRequest extends FdsApiBaseRequest<TyphoonLiveList> {

    public TyphoonLiveListRequest(String typhoon_num, int page_past, int page_length, String page_cursor) {
        super("feedstream/live/typhoon_live");
        addKeyValue("typhoon_num", typhoon_num);
        addKeyValue("page_past", page_past);
        addKeyValue("page_length", page_length);
        addKeyValue("page_cursor", page_cursor);
    }
}
