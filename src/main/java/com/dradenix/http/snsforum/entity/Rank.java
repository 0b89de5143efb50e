package com.dradenix.http.snsforum.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so changing fields changes the serialized form.
 */
public class Rank implements Serializable {
    //用户级别
    public int level;
    //用户级别 icon,使用顺序 level_icon>icon_list
    public String level_icon;
    /**
     * 冒泡数
     */
    public int star;
    //徽章
    public List<Icon> icon_list;
    //用户头像
    public String face;
    //"昵称"
    public String nick;

    //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
    public int offical_type;
    //用户 ID
    public long sns_id;
    //认证说明
    public String offical_title;

    public String sign;
    //用户关系：看的人是否关注了此用户
    public boolean is_concern;
    //是否是VIP
    public boolean is_vip;
    public int grade;
    //用户关系：此用户是否关注了看的人（与 is_concern 同为互相关注）
    public boolean is_followed;
    //图片列表
    public List<Picture> picture_list;

    /**
     * Non-static inner class, so Java serialization of an Icon also writes its enclosing Rank.
     */
    public class Icon implements Serializable {
        public int height;
        public String icon_url;
        public int width;
    }
}
