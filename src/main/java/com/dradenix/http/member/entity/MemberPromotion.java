/*
 * Describes one promotion banner with its url and int size, plus the link type, sub-type and
 * parameter fields that MyPrivilege and RightType.Right also carry.
 */
package com.dradenix.http.member.entity;

import java.io.Serializable;

/**
 * 运营地址列表
 */
public class MemberPromotion implements Serializable {

    /**
     * ac_banner_url : 活动banner地址
     * ac_banner_width : 500
     * ac_banner_height : 500
     * link_type : 1
     * link_sub_type : 0
     * link_param : link_param
     */

    public String ac_banner_url;
    public int ac_banner_width;
    public int ac_banner_height;
    public int link_type;
    public int link_sub_type;
    public String link_param;
}
