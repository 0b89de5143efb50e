/*
 * Paged response for the topics of one circle, split into hot_list and topic_list of SquareTopic.
 * SquareTopic carries a subset of TopicList.Topic's fields, plus the same client-side reply draft
 * fields mInput, mAtInfoList and mImageList.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子的话题列表：hot_list 热门，topic_list 普通话题
 */
public class TopicSquareList extends MJBaseRespRc {
    public String page_cursor;
    public List<SquareTopic> hot_list;
    public List<SquareTopic> topic_list;

    /**
     * mInput、mAtInfoList、mImageList 为本地保存的未发送回复
     */
    public static class SquareTopic implements Serializable {
        /**
         * A long here, whereas TopicList.Topic.id is a String, so moving an id between the two
         * types needs parsing or formatting.
         */
        public long id;
        public String sns_id;
        public String nick;
        public String face;
        public int sex;
        public String name;
        public String content;
        public long create_time;
        public String praise_count;
        public String comment_count;
        public boolean is_praise;
        public boolean is_cream;
        public boolean is_new;
        public boolean is_hot;
        public boolean is_moderator;
        /**
         * Reuses TopicList.Image, so both topic types share one image holder.
         */
        public List<TopicList.Image> img_list;
        public String mInput;
        public ArrayList<AtInfo> mAtInfoList;
        public ArrayList<ImageInfo> mImageList;
    }
}
