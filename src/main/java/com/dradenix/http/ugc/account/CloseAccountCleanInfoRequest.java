/*
 * Parameterless request to the close_account_info path on the UGC host, whose reply is parsed into
 * CloseAccountCleanInfoBean.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UGCBaseRequest;
import com.dradenix.http.ugc.bean.account.CloseAccountCleanInfoBean;

/**
 * 注销账号后会丢失的信息
 */
public class CloseAccountCleanInfoRequest extends UGCBaseRequest<CloseAccountCleanInfoBean> {

    public CloseAccountCleanInfoRequest() {
        super("json/account/close_account_info");
    }
}
