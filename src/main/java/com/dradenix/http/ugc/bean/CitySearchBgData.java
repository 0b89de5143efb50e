/*
 * Header data for the city search page: an sns id and nick, an image path, the caption text and
 * the caption colour.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 城市搜索页头部的背景图和文字
 */
public class CitySearchBgData extends MJBaseRespRc {
    public String sns_id;
    public String nick;
    public String path;
    public String content;
    /**
     * 文字颜色，"#RRGGBB" 或不带 # 的十六进制
     */
    public String color;
}
