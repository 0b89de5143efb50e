/*
 * Builds a request to the WeChat OAuth2 access-token endpoint with the app id, secret,
 * authorization code and grant type as key-value parameters, and overrides method() so it is sent
 * as a GET.
 */
package com.dradenix.share.http;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

/**
 * <p>
 * 获取微信accesstoken
 *
 */
public class GetAccessTokenForWX extends MJToStringRequest {
    public GetAccessTokenForWX(String appId, String
            secret, String code, String
                                       grantType) {
        super("https://api.weixin.qq.com/sns/oauth2/access_token");
        addKeyValue("appid", appId);
        addKeyValue("secret", secret);
        addKeyValue("code", code);
        addKeyValue("grant_type", grantType);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
