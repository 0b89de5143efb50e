/*
 * Response entity for one topic's detail: author, title, body, moderator and pinned flags, and
 * images typed as TopicComment.CommentImage. TopicLink is a serializable id and name pair.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情
 */
public class Topic extends MJBaseRespRc {
    public String id;
    public String sns_id;
    public String face;
    public int sex;
    /** 话题标题 */
    public String name;
    public String content;
    public boolean is_moderator;
    public boolean is_top;
    public List<TopicComment.CommentImage> image_list;

    public static class TopicLink implements Serializable {
        public String id;
        public String name;
    }
}
