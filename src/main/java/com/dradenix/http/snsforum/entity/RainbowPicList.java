package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 彩虹图片墙的一页: pictures, the cursor of the next page and whether more pages exist (1: yes)
 */
public class RainbowPicList extends MJBaseRespRc {
    public List<RainbowPic> pictures;
    public String page_cursor;
    public int has_more_pics;

    public static class RainbowPic {
        public long picture_id;
        //图片路径
        public String path;
        //图片宽高 单位px
        public int width;
        public int height;
        // 赞数量
        public long praise_num;
        // 是否点过赞
        public boolean is_praise;
    }
}
