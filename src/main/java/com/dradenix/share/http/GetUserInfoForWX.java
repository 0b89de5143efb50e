/*
 * Fetches a WeChat user's profile with a GET to the userinfo endpoint, using an access token and
 * openid, so a successful access-token request has to come first.
 */
package com.dradenix.share.http;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * <p>
 * 获取微信用户信息
 *
 */
public class GetUserInfoForWX extends MJToStringRequest {
    public GetUserInfoForWX(String access_token, String openid) {
        super("https://api.weixin.qq.com/sns/userinfo");
        addKeyValue("access_token", access_token);
        addKeyValue("openid", openid);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
