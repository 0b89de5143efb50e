/*
 * Reply for SkyWatchersPictureListRequest: a page of SkyWatchersPicture items, plus a page cursor,
 * a has_more flag and an isRefresh flag.
 */
package com.dradenix.http.skywatchers.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SkyWatchersPictureListResult extends MJBaseRespRc {
    public String page_cursor;
    public boolean has_more;
    public boolean isRefresh;

    public List<SkyWatchersPicture> picture_list;
}
