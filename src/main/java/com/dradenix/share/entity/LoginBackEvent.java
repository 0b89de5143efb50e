/*
 * Pairs a login state code with its ThirdLoginInfo, storing both as given.
 */
package com.dradenix.share.entity;

public class LoginBackEvent {
    public int mState;
    public ThirdLoginInfo mNewThirdLoginInfo;

    public LoginBackEvent(int mState, ThirdLoginInfo newThirdLoginInfo) {
        this.mState = mState;
        mNewThirdLoginInfo = newThirdLoginInfo;
    }
}
