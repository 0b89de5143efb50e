/*
 * Holds the app keys of the share and login platforms in static fields that one call to
 * initShareKey fills and the getters return. Until that call every getter returns null, and a
 * later call replaces all four keys together.
 */
package com.dradenix.share.entity;

/**
 * App keys of the share and login platforms, set once when the application starts.
 */
public class ShareNewConfig {
    private static String sKeyWeixin;
    private static String sKeyWeixinSecret;
    private static String sKeySina;
    private static String sKeyQQ;

    public static void initShareKey(String weixin, String weixinSecret, String sina, String qq) {
        sKeyWeixin = weixin;
        sKeyWeixinSecret = weixinSecret;
        sKeySina = sina;
        sKeyQQ = qq;
    }

    public static String getKeyWeixin() {
        return sKeyWeixin;
    }

    public static String getKeyWeixinSecret() {
        return sKeyWeixinSecret;
    }

    public static String getKeySina() {
        return sKeySina;
    }

    public static String getKeyQQ() {
        return sKeyQQ;
    }
}
