/*
 * Carries a VIP flag together with the SNS id of the user who logged in.
 */
package com.dradenix.account.data.event;

public class VipUserLoginEvent {

    public boolean mIsVip;
    public String mSnsId;

    public VipUserLoginEvent(boolean isVip, String snsId) {
        mIsVip = isVip;
        mSnsId = snsId;
    }
}
