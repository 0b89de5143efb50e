/*
 * Reply telling whether snow alerts are subscribed, with a detail URL.
 */
package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 是否订阅了降雪提醒
 */
public class SnowPushInfo extends MJBaseRespRc {
    /** 1: 已订阅 */
    public int is_sub_push;
    public String detail_url;
}
