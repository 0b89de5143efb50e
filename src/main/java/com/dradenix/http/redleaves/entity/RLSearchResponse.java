/*
 * Holds a page of Spot results for RLSearchRequest, with flags for success and more pages, plus
 * paging data.
 */
package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class RLSearchResponse extends MJBaseRespRc {

    public boolean isSuccess;
    public boolean isMore;
    public List<Spot> attractions;
    public PageEntity page;
    public String page_cursor;

    /**
     * Non-static inner class, tied to an enclosing RLSearchResponse.
     */
    public class PageEntity {
        public int start_index;
        public int page_no;
        public int page_size;
        public int end;
    }
}
