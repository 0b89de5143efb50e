/*
 * Feed detail response wrapping one FeedResBean with the feed's text, links, counters and praise
 * state, plus optional download info for the video's source client.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 资讯详情
 */
public class FeedDetails extends MJBaseRespRc {
    public FeedResBean feedResBean;

    public static class FeedResBean {
        public long feed_id;
        public String feed_title;
        public String feed_desc;
        public String full_icon_url;
        public String full_feed_url;
        public String source;
        public int feed_category;
        public int category_id;
        public int browse_number;
        public String category_name;
        public int general_type;
        public int comment_number;
        public int praise_number;
        public boolean is_praise;
        /** 1: 显示频道入口 */
        public int bottom_channel_flag;
        /** JSON of FeedExpand */
        public String feed_expand;
        /** feed_expand parsed by the client */
        public FeedExpand feedExpand;
        /**
         * Nested VideoClientInfo object for the video's source client; its three strings are a
         * description, a download URL and a package.
         */
        public VideoClientInfo video_info;
    }

    /**
     * 视频来源客户端的下载信息
     */
    public static class VideoClientInfo {
        public String desc;
        public String download_url;
        public String package_str;
    }
}
