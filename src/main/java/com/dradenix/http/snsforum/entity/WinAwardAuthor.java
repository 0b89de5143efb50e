/*
 * Award-winner entry built on MJBaseRespRc. It pairs the author's profile and badge fields with
 * one picture's id, path, full and thumbnail sizes, and its praise and comment counts. Its level
 * and remark fields are strings, not numbers.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class WinAwardAuthor extends MJBaseRespRc {

    // 上月中奖返回的图片
    public long sns_id;
    public String face;
    public boolean is_vip;
    //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
    public int offical_type;
    // 用户描述
    public String sign;
    //用户昵称
    public String nick;
    //等级变化值
    public String remark;
    //等级 d [0-9] 根据不同的值来展示不同的icon_list
    public String level;
    public int praise_num;
    public int comment_num;

    //图片宽高
    public int height;
    public int width;
    public String path;
    public int thumb_height;
    public int thumb_width;

    public String offical_title;//认证说明
    public long picture_id;//图片id
}
