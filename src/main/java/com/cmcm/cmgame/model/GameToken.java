/*
 * Gson model of one token entry; a missing expire_time parses as 0 and a missing token as null.
 */
package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏 token 及其过期时间（秒）
 */
public class GameToken {
    @SerializedName("token")
    private String token;
    @SerializedName("expire_time")
    private long expireTime;

    public String getToken() {
        return token;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
