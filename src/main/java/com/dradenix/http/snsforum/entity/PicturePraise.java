/*
 * Serializable record of a single like, with the liker's id, nickname, avatar, VIP flag,
 * verification type and time.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class PicturePraise implements Serializable {


    //点赞时间
    public long create_time;
    //用户头像
    public String face;
    // 是否是VIP
    public boolean is_vip;
    //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
    public int offical_type;
    //用户昵称
    public String nick;
    public long sns_id;

}
