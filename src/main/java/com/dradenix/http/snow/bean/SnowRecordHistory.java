/*
 * Response for one snow history page. It holds an int has_more, a page_cursor string and entries
 * that reuse SnowRecordInfo.HistoriesBean.
 */
package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SnowRecordHistory extends MJBaseRespRc {
    public int has_more;
    public String page_cursor;
    public List<SnowRecordInfo.HistoriesBean> list;
    public boolean isEmpty;
}
