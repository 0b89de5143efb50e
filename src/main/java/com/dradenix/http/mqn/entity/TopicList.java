/*
 * Paged response for a topic list. Its entries are split into pinned (top_list), hot (hot_list)
 * and ordinary (topic_list) groups, all sharing the nested Topic type. Topic mixes server fields
 * with client-only ones: the unsent reply draft kept in mInput, mAtInfoList and mImageList, and
 * temp_list for the images currently shown. Image is a one-path holder that
 * TopicSquareList.SquareTopic also uses.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表：top_list 置顶，hot_list 热门，topic_list 普通话题；has_more 为 0 时没有下一页
 */
public class TopicList extends MJBaseRespRc {
    public String forum_id;
    public String name;
    public String topic_count;
    public String page_cursor;
    /**
     * An int flag, not a boolean: 0 marks the last page.
     */
    public int has_more;
    public ArrayList<Topic> top_list;
    public ArrayList<Topic> hot_list;
    public ArrayList<Topic> topic_list;

    /**
     * mInput、mAtInfoList、mImageList 为本地保存的未发送回复；temp_list 为当前要显示的图片
     */
    public static class Topic implements Serializable {
        /**
         * Ids and counts here are Strings, while create_time, reply_time and tmp_time are longs.
         */
        public String id;
        public String sns_id;
        public String nick;
        public String face;
        public int sex;
        public String name;
        public String content;
        public long create_time;
        public long reply_time;
        public long tmp_time;
        public String browse_count;
        public String praise_count;
        public String comment_count;
        public boolean is_praise;
        public boolean is_cream;
        public boolean is_new;
        public boolean is_hot;
        public boolean is_top;
        public boolean is_renew;
        public boolean is_moderator;
        public String tag_id;
        public String tag_name;
        public String tag_colour;
        public String coterie_id;
        public String coterie_name;
        public String square_id;
        public String square_name;
        /**
         * img_list, image_list and temp_list all use the same Image type, so one image can be
         * moved between them without conversion.
         */
        public List<Image> img_list;
        public List<Image> image_list;
        public List<Image> temp_list;
        public String mInput;
        public ArrayList<AtInfo> mAtInfoList;
        public ArrayList<ImageInfo> mImageList;
    }

    public static class Image implements Serializable {
        public String path;
    }
}
