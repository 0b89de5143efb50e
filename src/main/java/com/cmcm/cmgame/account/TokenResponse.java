package com.cmcm.cmgame.account;

import com.google.gson.annotations.SerializedName;

/**
 * 刷新 token 的响应
 */
public class TokenResponse {
    @SerializedName("biz_token")
    private String bizToken;

    /** the new biz token, or null */
    public String refreshedToken() {
        return bizToken;
    }
}
