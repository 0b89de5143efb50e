/*
 * Paged list of topics a user commented on; each Topic carries the comment content, reply target,
 * tag, circle and paging position.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论过的话题
 */
public class CommentList extends MJBaseRespRc {
    public String page_cursor;
    public List<Topic> list;

    public static class Topic implements Serializable {
        public String id;
        public String name;
        public String nick;
        public String content;
        public String reply_nick;
        public long create_time;
        public String tag_id;
        public String tag_name;
        public String tag_colour;
        public String coterie_id;
        /**
         * The paging fields are strings, not ints.
         */
        public String page_no;
        public String page_seat;
        public String page_size;
        /**
         * mInput, mAtInfoList and mImageList use a different naming style from the snake_case
         * fields; AtInfo and ImageInfo come from the ugc bean package.
         */
        public String mInput;
        public ArrayList<AtInfo> mAtInfoList;
        public ArrayList<ImageInfo> mImageList;
    }
}
