/*
 * Paged response listing circle members as TopicInfo.Member entries, plus the requesting user's
 * own id, nick, face, rank icon and position my_index.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 圈子成员列表和自己的排名
 */
public class SquareTopicMember extends MJBaseRespRc {
    public String page_cursor;
    public ArrayList<TopicInfo.Member> list;
    public long sns_id;
    public String nick;
    public String face;
    public String rank_icon;
    public int my_index;
}
