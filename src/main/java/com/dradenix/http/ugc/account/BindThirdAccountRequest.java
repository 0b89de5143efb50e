/*
 * Binds a third-party account. The user type, login name, access token and nick are added as
 * parameters to the bind_third path on the UGC host, and the reply is parsed into
 * BindThirdAccountBean.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UGCBaseRequest;
import com.dradenix.http.ugc.bean.account.BindThirdAccountBean;

/**
 * 绑定第三方账号
 */
public class BindThirdAccountRequest extends UGCBaseRequest<BindThirdAccountBean> {

    public BindThirdAccountRequest(int userType, String loginName, String accessToken, String nick) {
        super("json/account/bind_third");
        addKeyValue("user_type", userType);
        addKeyValue("login_name", loginName);
        addKeyValue("access_token", accessToken);
        addKeyValue("nick", nick);
    }
}
