/*
 * One page of nearby live pictures, with its cursor, a more-pages flag, an H5 page url and banners
 * of the BlockFlowResult.Banner type.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 附近的实景；is_more 大于 0 时还有下一页
 */
public class NearLiveResult extends MJBaseRespRc {
    public String page_cursor;
    public int is_more;
    public String nearby_h5_url;
    public List<BlockFlowResult.Banner> banner_list;
    public List<WaterFallPicture> picture_list;
}
