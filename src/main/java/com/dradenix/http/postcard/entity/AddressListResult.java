/*
 * Response entity listing the user's saved recipient Address entries.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 收件地址列表
 */
public class AddressListResult extends MJBaseRespRc {
    public List<Address> address_list;
}
