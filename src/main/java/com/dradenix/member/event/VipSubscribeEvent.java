package com.dradenix.member.event;

/**
 * Posted when a member subscription is switched on or off; form names the subscription type
 * (a MemberUtils.SubType).
 */
public class VipSubscribeEvent {
    public String form;
    public boolean mIsSub;

    public VipSubscribeEvent(String form, boolean isSub) {
        this.form = form;
        this.mIsSub = isSub;
    }
}
