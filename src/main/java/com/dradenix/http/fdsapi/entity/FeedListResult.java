/*
 * Response holding one page of FeedItem entries, a more-data flag and a paging cursor.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class FeedListResult extends MJBaseRespRc {

    public int is_more;
    public List<FeedItem> feed_list;
    public String page_cursor;
}
