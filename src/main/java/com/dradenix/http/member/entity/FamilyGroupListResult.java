/*
 * Family groups the user belongs to; each Group has an id, a title, a type (1 for owner) and an
 * expiry flag.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 我所在的家庭组
 */
public class FamilyGroupListResult extends MJBaseRespRc {
    public ArrayList<Group> group_list;

    public static class Group {
        public long group_id;
        public String group_title;
        /** 1: 群主 */
        public int type;
        public boolean is_expire;
    }
}
