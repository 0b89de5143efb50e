/*
 * Unbinds a third-party account using user_type alone, and reuses BindThirdAccountBean as its
 * reply type.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UGCBaseRequest;
import com.dradenix.http.ugc.bean.account.BindThirdAccountBean;

/**
 * 解绑第三方账号
 */
public class UnBindThirdAccountRequest extends UGCBaseRequest<BindThirdAccountBean> {

    public UnBindThirdAccountRequest(int userType) {
        super("json/account/unbind_third");
        addKeyValue("user_type", userType);
    }
}
