/*
 * Response holding a list of recommended Item entries. Each Item is a serializable record of feed
 * text, counts, media sizes and links, with optional Expand details and a list of Image entries.
 * Items also carry a local clicked flag.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

public class SimilarRecommendList extends MJBaseRespRc {

    /**
     * Starts empty rather than null, so a fresh instance can be iterated directly.
     */
    public ArrayList<Item> list = new ArrayList<Item>();

    /**
     * Non-static inner class, so each Item needs an enclosing SimilarRecommendList; Expand and
     * Image are in turn inner classes of Item.
     */
    public class Item implements Serializable {
        public String feed_title;
        public String feed_expand;
        public String full_feed_url;
        public String feed_url;
        public String rec_json;
        public long create_time;
        public int video_w;
        public int video_h;
        public int browse_number;
        public int comment_number;
        public int praise_number;
        public long publish_time;
        public Expand expand;
        public int from_type;
        public String channel_code;
        public String article_id;
        public String click_parameter;
        public long feed_id;
        public String source;
        public String tag_new;
        public String full_banner_url;
        public String banner_url;
        public String time;
        public int show_type;
        public int feed_category;
        public int feed_type;
        public String feed_desc;
        public String icon_url;
        public String full_icon_url;
        public String token;
        public int general_type;
        public int flag;
        public int icon_width;
        public int icon_height;
        public int banner_width;
        public int banner_height;
        public String action_from;
        public String action_type;
        /**
         * Defaults to -1 rather than 0, so an item whose index was never set stays distinct from
         * one at index 0.
         */
        public int adIndex = -1;
        public ArrayList<Image> image_info;

        public class Expand implements Serializable {
            public String delete;
            public String oppositeDesc;
            public String squareDesc;
            public int isCaputer;
            public String thirdUrl;
            public String source;
        }

        /**
         * A separate type from the other Image classes in this package; this one holds both
         * image_url and full_image_url.
         */
        public class Image implements Serializable {
            public String image_url;
            public String full_image_url;
            public int image_width;
            public int image_height;
        }

        // 标记该项是否已经点击过
        public boolean clicked;
    }
}
