/*
 * Paged feed list of a channel with three ZakerBaseFeed lists (pinned, banner and stream), plus
 * page_cursor and an is_current int.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 频道资讯列表(分页): 置顶、推荐轮播和资讯流
 */
public class ZakerList extends MJBaseRespRc {
    public String page_cursor;
    public int is_current;
    public ArrayList<ZakerBaseFeed> feed_list;
    public ArrayList<ZakerBaseFeed> top_list;
    public ArrayList<ZakerBaseFeed> recommend_banner_list;
}
