/*
 * Hall of fame of a section: its name, description and icon, with moderators in mo_list and
 * administrators in ma_list.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 版块名人堂：mo_list 版主，ma_list 管理员
 */
public class CelebrityInfo extends MJBaseRespRc {
    public String name;
    public String desc;
    public String icon;
    public List<User> mo_list;
    public List<User> ma_list;

    public static class User implements Serializable {
        public String sns_id;
        public String nick;
        public String face;
        public String sex;
        public String rank_name;
        public String rank_icon;
        /**
         * These counts are declared as strings, not ints, so parse them before doing any
         * arithmetic.
         */
        public String topic_num;
        public String hot_num;
        public String cream_num;
        /**
         * 关注关系：1 已关注，2 互相关注，其他为未关注
         */
        public int type;
    }
}
