/*
 * Fetches the login page title and hint text, sending the caller's time and from values unchanged.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.LoginInfoResp;

/**
 * 登录页的标题和提示语
 */
public class LoginInfoRequest extends BaseNewLiveRequest<LoginInfoResp> {

    public LoginInfoRequest(long time, String from) {
        super("user/login/json/login_info");
        addKeyValue("time", time);
        addKeyValue("from", from);
    }
}
