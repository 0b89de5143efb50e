/*
 * Response body for the postcard address lookup, with sender name and phone, recipient address,
 * and two membership-pricing blocks.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AddressResult extends MJBaseRespRc {
    /**
     * 发件人姓名
     */
    public String send_name;
    /**
     * 发件人电话
     */
    public String send_mobile;
    /**
     * 收件人详细信息
     */
    public Address address;

    public Member member;

    public OpenMember open_member;
}
