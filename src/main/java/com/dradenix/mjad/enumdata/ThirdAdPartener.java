/*
 * Ad partner enum with ids 0, 1, 2, 6, 7 and 8, converted from the launch server's
 * AdCommonInterface.AdPartener.
 */
package com.dradenix.mjad.enumdata;

import com.dradenix.launchserver.AdCommonInterface;

/**
 * Describe:广告合作商
 */
public enum ThirdAdPartener {
    /**
     * none
     */
    PARTENER_NONE(0),
    /**
     * 广点通
     */
    PARTENER_GDT(1),
    /**
     * 百度
     */
    PARTENER_BAIDU(2),
    PARTENER_SXYJ(6),
    /**
     * 今日头条
     */
    PARTENER_TOUTIAO(7),
    /**
     * 小米
     */
    PARTENER_XIAOMI(8);

    private int id;

    ThirdAdPartener(int id) {
        this.id = id;
    }

    /**
     * Each listed partner maps to the constant of the same name, and any other partner becomes
     * PARTENER_NONE with id 0; a null argument throws NullPointerException from the switch.
     */
    public static ThirdAdPartener getThirdPartener(AdCommonInterface.AdPartener adPartener) {
        switch (adPartener) {
            case PARTENER_BAIDU:
                return PARTENER_BAIDU;
            case PARTENER_GDT:
                return PARTENER_GDT;
            case PARTENER_SXYJ:
                return PARTENER_SXYJ;
            case PARTENER_TOUTIAO:
                return PARTENER_TOUTIAO;
            case PARTENER_XIAOMI:
                return PARTENER_XIAOMI;
            case PARTENER_NONE:
            default:
                return PARTENER_NONE;
        }
    }

    public int getId() {
        return id;
    }
}
