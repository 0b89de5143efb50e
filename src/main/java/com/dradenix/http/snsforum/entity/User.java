/*
 * Serializable user profile with fan and follow flags, badge fields, avatar and like count. It
 * keeps sns_id and user_id as two separate ids.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class User implements Serializable {
    //用户签名
    public String sign;
    public String nick;
    //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
    public int offical_type;
    //是否是VIP
    public boolean is_vip;
    //是否对方粉丝
    public boolean is_fans;
    //是否关注
    public boolean is_followed;
    //用户头像
    public String face_url;
    //点赞数
    public int praise_num;
    // 用户id
    public long sns_id;
    //用户id
    public long user_id;

    //动态变更时间
    public long create_time;
    public String officla_title;
}
