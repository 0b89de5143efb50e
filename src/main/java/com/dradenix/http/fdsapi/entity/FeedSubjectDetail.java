/*
 * Response for a subject page. It holds header text and a picture, a list of Article entries, and
 * optional vote data with two answers, their counts and their icons.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedSubjectDetail extends MJBaseRespRc {
    public int is_show_ad;
    public ArrayList<Article> feed_list;

    public int is_comment;
    public String name;
    public String picture_url;
    public int width;
    public int height;
    public String sub_desc;
    /**
     * 投票相关数据
     */
    public boolean has_vote;
    public int is_vote;
    public int voted_type;
    public String vote_title;
    /**
     * Per-answer statistics for vote_ans1 and vote_ans2; each answer also has its own icon and
     * icon size.
     */
    public int ans1_stat;
    public int ans2_stat;
    public String vote_ans1;
    public String vote_ans2;
    public String vote_icon1;
    public String vote_icon2;
    public int width_icon1;
    public int height_icon1;
    public int width_icon2;
    public int height_icon2;

    //详情
    public class Article implements Serializable {
        public long feed_id;
        public String full_feed_url;
        public String feed_title;
        public int show_type;
        public String source;
        public int comment_number;
        public String tag_new;
        public int browse_number;
        public long create_time;
        public String time;
        public String rec_json;
        public String feed_expand;
        public int video_w;
        public int video_h;

        /**
         * Holds FeedSubjectDetail.Image, the sibling class declared below, not a type nested in
         * Article.
         */
        public ArrayList<Image> image_info;
        public boolean clicked;
    }

    /**
     * Non-static inner class like Article, so each instance is tied to an enclosing
     * FeedSubjectDetail.
     */
    public class Image implements Serializable {
        public String full_image_url;
        public int image_height;
        public int image_width;
    }
}
