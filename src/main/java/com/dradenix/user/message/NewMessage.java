package com.dradenix.user.message;

import com.dradenix.badge.BadgeType;
import com.dradenix.http.message.bean.NewMsg;

import java.util.ArrayList;

/**
 * One row of the message center: a category of messages with its newest one.
 */
public class NewMessage {
    public String msg_title;
    public int iconRes;
    /**
     * 未读数角标类型
     */
    public BadgeType type;
    /**
     * 1 小墨, 3 直播, 5 关注, 11 论坛, 15 个人档案
     */
    public int messageType;
    public String create_time;
    public String msg_desciption;
    public ArrayList<NewMsg.Nick> nick_list;
    public int comment_type;
    public int cagegroy_type;
    public String from_nick;
    public String to_nick;
    public int followed_count_all;
}
