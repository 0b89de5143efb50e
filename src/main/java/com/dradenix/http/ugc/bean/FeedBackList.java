/*
 * One page of feedback messages with the cursor for the next page.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class FeedBackList extends MJBaseRespRc {
    public String page_cursor;
    public List<FeedBackData> list;
}
