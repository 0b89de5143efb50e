/*
 * Request body filled through setters and serialized with the keys app_id, token and token_types;
 * Gson's default settings leave unset null fields out.
 */
package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 游戏 token 请求体
 */
public class TokenRequest {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("token")
    private String token;
    @SerializedName("token_types")
    private List<String> tokenTypes;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenTypes(List<String> tokenTypes) {
        this.tokenTypes = tokenTypes;
    }
}
