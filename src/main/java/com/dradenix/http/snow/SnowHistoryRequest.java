/*
 * Requests one page of a city's snow history into SnowRecordHistory. page_past and page_cursor are
 * sent as given, and the page length is fixed.
 */
package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowRecordHistory;

public class SnowHistoryRequest extends SnowBaseRequest<SnowRecordHistory> {

    /**
     * Every history page asks for 50 entries, and no constructor argument can change this.
     */
    private static final int PAGE_LENGTH = 50;

    public SnowHistoryRequest(int cityId, int pagePast, String pageCursor) {
        super("json/snows/get_snows_list");
        addKeyValue("city_id", cityId);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", PAGE_LENGTH);
        addKeyValue("page_cursor", pageCursor);
    }
}
