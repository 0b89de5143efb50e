/*
 * Returns the added GroupMember and an error message text alongside the base response fields.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class FamilyGroupAddResult extends MJBaseRespRc{
    public GroupMember member_info;
    public String errorMessage;

}
