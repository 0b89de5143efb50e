/*
 * Gson model of the login answer; userInfo() never returns null, even for a JSON null, while
 * tokenInfo() is null when token_info is absent.
 */
package com.cmcm.cmgame.account;

import com.google.gson.annotations.SerializedName;

/**
 * 游客登录的响应
 */
public class LoginResult {
    @SerializedName("user_info")
    private UserInfo2 userInfo = new UserInfo2();
    @SerializedName("token_info")
    private TokenInfo tokenInfo;

    public UserInfo2 userInfo() {
        return userInfo != null ? userInfo : new UserInfo2();
    }

    public TokenInfo tokenInfo() {
        return tokenInfo;
    }
}
