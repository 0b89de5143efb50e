/*
 * Reply for the snow alert subscription: the subscribed place, its coordinates and an on/off
 * status.
 */
package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;

/**
 * 降雪提醒订阅详情
 */
public class SnowPushDetail extends MJBaseRespRc {
    public SubPush sub_push;

    /**
     * 订阅的地点
     */
    public static class SubPush implements Serializable {
        public String address;
        public double lat;
        public double lon;
        /** 1: 开启 */
        public int status;
    }
}
