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
        public int type;
    }
}
