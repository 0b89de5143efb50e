/*
 * Reply for SkyWatchersRankListRequest: a page of SkyWatchersRank entries with cursor and
 * has_more, city totals, and isRefresh and loadDataSuccess flags.
 */
package com.dradenix.http.skywatchers.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SkyWatchersRankListResult extends MJBaseRespRc {
    public String page_cursor;
    public boolean has_more;
    public boolean isRefresh;
    public boolean loadDataSuccess;
    public List<SkyWatchersRank> rank_list;
    public String picture_num;
    public String person_num;
    public String city_name;
}
