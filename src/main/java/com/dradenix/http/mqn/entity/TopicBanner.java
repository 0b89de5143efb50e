/*
 * Response entity listing community banners. Each Banner's type chooses which of its fields apply:
 * topic_id for topics, web_path for web pages, and the square_ fields, including colours, for
 * circle banners. Banner is also the element type of HomeInfoResp.banner_list.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 社区 banner。type 1 话题，2 网页，3 圈子；square_ 开头的字段用于圈子 banner
 */
public class TopicBanner extends MJBaseRespRc {
    public List<Banner> banner_list;

    public static class Banner implements Serializable {
        public int type;
        public String title;
        public String img_path;
        public String web_path;
        public long topic_id;
        public long square_id;
        public String square_name;
        public String square_show_name;
        public String square_show_count;
        /**
         * 十六进制 RGB，不带 #
         */
        public String square_color;
        public String square_show_name_color;
    }
}
