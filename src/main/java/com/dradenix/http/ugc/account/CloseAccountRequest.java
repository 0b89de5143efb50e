/*
 * Parameterless request to the close_account path on the UGC host, whose reply is parsed into
 * CloseAccountBean.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UGCBaseRequest;
import com.dradenix.http.ugc.bean.account.CloseAccountBean;

/**
 * 申请注销账号
 */
public class CloseAccountRequest extends UGCBaseRequest<CloseAccountBean> {

    public CloseAccountRequest() {
        super("json/account/close_account");
    }
}
