package com.dradenix.account.data.event;

import com.dradenix.account.data.UserInfo;

/**
 * Carries the logged-in user's profile after it was fetched and stored again.
 */
public class UserInfoUpdateEvent {
    private final UserInfo mUserInfo;

    public UserInfoUpdateEvent(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
