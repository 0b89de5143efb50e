/*
 * String constants for statistics: a key and a place name for index data, then three scene values.
 */
package com.dradenix.statistics;

public class StatConstants {
    public static final String INDEX_STAT_KEY = "stat_index";
    public static final String INDEX_PLACE = "stat_mj_index";

    //专属小图标场景
    public static final String INDEX_ARTICLE = "article";
    public static final String INDEX_VIDEO = "video";
    public static final String INDEX_CIRCLE = "circle";
}
