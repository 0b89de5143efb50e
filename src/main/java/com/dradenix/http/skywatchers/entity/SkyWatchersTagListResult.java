/*
 * Carries the tags as SkyWatchersTag items, plus an h5_url string.
 */
package com.dradenix.http.skywatchers.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * tag标签列表 接口返回 对应 SkyWatchersTagListRequest
 */
public class SkyWatchersTagListResult extends MJBaseRespRc {
    public List<SkyWatchersTag> tag_list;
    public String h5_url;
}
