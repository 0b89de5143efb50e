/*
 * Response for the cherry-blossom home: a static picture URL, a subscription flag, and nearby and
 * hot spots as SakuraListContentInfo.
 */
package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 赏樱首页
 */
public class SakuraHomeInfo extends MJBaseRespRc {
    public String sakura_static_pic_url;
    /** 是否有订阅 */
    public boolean is_sub;
    public List<SakuraListContentInfo> nearby_spot_list;
    public List<SakuraListContentInfo> hot_spot_list;
}
