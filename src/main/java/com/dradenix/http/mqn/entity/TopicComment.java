/*
 * Serializable single comment on a topic. It holds the author and rank, the text with @-mentioned
 * users as SidItem, a single image (path, width, height) plus an image list, and praise, hot,
 * deleted, own and moderator flags. The to_ fields keep a snapshot of the replied-to comment.
 * CommentImage is also the image type of Topic.image_list.
 */
package com.dradenix.http.mqn.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题的一条评论；to_ 开头的字段是被回复的评论
 */
public class TopicComment implements Serializable {
    public long id;
    public String sns_id;
    public String nick;
    public String face;
    public int sex;
    public String rank_icon;
    public String rank_name;
    public String comment;
    public ArrayList<SidItem> sid_list;
    public long create_time;
    /**
     * 楼层，-1 为不显示
     */
    public int floor;
    public String path;
    public int width;
    public int height;
    public List<CommentImage> imageList;
    /**
     * A String rather than a number, so any count arithmetic needs parsing first.
     */
    public String praise_count;
    public boolean is_praise;
    public boolean is_hot;
    public boolean is_del;
    public boolean is_own;
    public boolean is_moderator;
    public String to_nick;
    public String to_comment;
    public long to_createTime;
    public boolean to_is_own;
    /**
     * 本地随机选择的热评图标
     */
    public int hotSighDrawableId;

    public static class CommentImage implements Serializable {
        public long id;
        public String path;
        public int width;
        public int height;
    }
}
