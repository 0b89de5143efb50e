/*
 * Serializable feed record that gathers fields for many kinds of feed entries in one flat class.
 * It covers article links and titles, counts, banner and icon data, forum-style nick and reply
 * fields, topic lists and display labels. The nested Image and ZakerTopic types hold images and
 * topics. Every field is public and set directly, and the class has no methods.
 */
package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZakerBaseFeed implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay readable while this value is unchanged; changing it
     * makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public long id;
    public String title;
    public String source;
    public String feed_url;
    public String full_feed_url;
    public String feed_title;
    public int general_type;
    public int show_type;
    public int from_type;
    public int wap_type;
    public int third_is_video;
    public String click_parameter;
    public long feed_id;
    public String tag_new;
    public String time;
    public String content;
    public long publish_time;
    public long create_time;
    public String feed_expand;
    public int reco_type;
    public String content_source;
    public int video_w;
    public int video_h;
    public String color;
    public String full_banner_url;
    public String banner_url;
    public String partner_name;
    public int browse_number;
    public int comment_number;
    public FeedExpand feedExpand;
    public int praise_number;
    public String feed_desc;
    public int type;
    public long banner_id;
    public String h5_url;
    public String channel_code;
    public String article_id;
    public int is_h5;

    public String nick;
    public String icon;
    /**
     * Separate from create_time above; the two fields are not linked.
     */
    public long createTime;
    public int forumId;
    public int replyNum;

    public int sup_comment;
    public int sup_praise;
    public String rec_json;
    public int category_id;
    public int flag;
    public String token;
    public String action_type;
    public String action_from;
    public boolean is_last_position;
    public String full_icon_url;
    public int banner_width;
    public int banner_height;
    public String next_feed;
    public String previous_feed;
    public int subject_type;
    public int subject_cmcount;

    public int width;
    public int height;

    /**
     * Starts as an empty list, so image_list is non-null unless reassigned.
     */
    public ArrayList<Image> image_list = new ArrayList<ZakerBaseFeed.Image>();

    /**
     * Non-static inner class like ZakerTopic, so each instance is tied to an enclosing
     * ZakerBaseFeed.
     */
    public class Image implements Serializable {
        public String image_url;
        public String full_image_url;
        public int image_width;
        public int image_height;
    }

    public boolean clicked;

    public String name;
    public int tag;
    public int weight;
    public ArrayList<ZakerTopic> topic_list;

    public int showCount;
    public String showName;
    public String showNameColor;
    public boolean is_praise;
    public String native_param;

    /**
     * Separate from comment_number; nothing here keeps the two counts in sync.
     */
    public int comment_count;

    public class ZakerTopic implements Serializable {
        public String content;
        public long id;
        public String face;
        public String nick;
        public int replyNum;
    }
}
