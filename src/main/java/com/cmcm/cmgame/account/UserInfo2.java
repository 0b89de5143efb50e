/*
 * Gson model of the user fields; the initializers supply the defaults when a key is absent, and
 * the token getters turn a JSON null or a null from setBizToken into "". For example, a body
 * without tourist_flag gives touristFlag() 1 and userId() 0.
 */
package com.cmcm.cmgame.account;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息：tourist flag 0 is a tourist
 */
public class UserInfo2 {
    @SerializedName("uid")
    private long userId;
    @SerializedName("biz_token")
    private String bizToken = "";
    @SerializedName("access_token")
    private String accessToken = "";
    @SerializedName("tourist_flag")
    private int touristFlag = 1;

    public long userId() {
        return userId;
    }

    public String bizToken() {
        return bizToken != null ? bizToken : "";
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public String accessToken() {
        return accessToken != null ? accessToken : "";
    }

    public int touristFlag() {
        return touristFlag;
    }
}
