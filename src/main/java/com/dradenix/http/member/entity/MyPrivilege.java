package com.dradenix.http.member.entity;

import java.io.Serializable;

public class MyPrivilege implements Serializable {

    /**
     * right_name : 权益名称
     * right_url : 权益图标地址
     * right_desc : 权益描述
     * link_type : 1
     * link_sub_type : 0
     * link_param : link_param
     */

    public String right_name;
    public String right_url;
    public String right_desc;
    /**
     * Same link fields as MemberPromotion. The two types are ints and stay 0 unless set.
     */
    public int link_type;
    public int link_sub_type;
    public String link_param;
}
