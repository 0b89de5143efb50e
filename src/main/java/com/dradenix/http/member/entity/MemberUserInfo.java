package com.dradenix.http.member.entity;

import java.io.Serializable;

public class MemberUserInfo implements Serializable {

    /**
     * sns_id : 123
     * nick : nick
     * face : face
     * is_family_member : 是否是关联账号的会员
     */

    public long sns_id;
    public String nick;
    public String face;
    /**
     * This is an int flag, not a boolean, and is 0 unless set.
     */
    public int is_family_member;

}
