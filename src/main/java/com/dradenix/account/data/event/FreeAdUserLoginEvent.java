/*
 * Carries a free-ad flag together with the SNS id of the user who logged in.
 */
package com.dradenix.account.data.event;

public class FreeAdUserLoginEvent {

    public boolean mIsFreeAd;
    public String mSnsId;

    public FreeAdUserLoginEvent(boolean isFreeAd, String snsId) {
        mIsFreeAd = isFreeAd;
        mSnsId = snsId;
    }
}
