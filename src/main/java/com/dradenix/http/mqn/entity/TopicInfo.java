/*
 * Response entity for a circle's detail plus one page of participating members, with page_cursor
 * for paging. Member is also the element type of SquareTopicMember.list, and its type field
 * encodes follow status.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子详情和参与的成员
 */
public class TopicInfo extends MJBaseRespRc {
    public long sns_id;
    public String name;
    public String content;
    public String path;
    public long create_time;
    public int comment_count;
    public int browse_count;
    public String page_cursor;
    public ArrayList<Member> list;

    public static class Member implements Serializable {
        public long sns_id;
        public String nick;
        public String face;
        /**
         * Unlike the int sex fields elsewhere in this package, sex is a String here.
         */
        public String sex;
        public String rank_icon;
        /**
         * 发帖数
         */
        public String count;
        /**
         * 关注关系：1 已关注，2 互相关注，其他为未关注
         */
        public int type;
    }
}
