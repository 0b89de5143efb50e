/*
 * One page of picture dynamics with its cursor and has_more flag, plus a list of suggested people.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 动态列表；刷新时 interest_list 为可能感兴趣的人
 */
public class PictureDynamicListResult extends MJBaseRespRc {
    public String page_cursor;
    public boolean has_more;
    public ArrayList<PictureDynamic> dynamic_list;
    public ArrayList<InterestPeople> interest_list;
}
