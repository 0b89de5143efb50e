/*
 * Gson model of the token answer; code starts at -1, so a body without code counts as failed, and
 * getTokenMap() is null without tokens.
 */
package com.cmcm.cmgame.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 游戏 token 响应：code 0 为成功，tokens 以类型为键
 */
public class TokenResponse2 {
    @SerializedName("code")
    private int code = -1;
    @SerializedName("tokens")
    private Map<String, GameToken> tokenMap;

    public boolean isSuccess() {
        return code == 0;
    }

    public Map<String, GameToken> getTokenMap() {
        return tokenMap;
    }
}
