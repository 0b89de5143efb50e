/*
 * Fetches certification detail, with no parameters of its own, and parses the reply as
 * UserCertificateDetailResp.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserCertificateDetailResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * @Desc 认证信息
 */
public class UserCertificateDetailRequest extends BaseNewLiveRequest<UserCertificateDetailResp> {
    public UserCertificateDetailRequest() {
        super("user/officalQua/json/user_certificate_detail");
    }

    /**
     * Overrides the method the base class would use, so each call returns a new POST_JSON built
     * around a new DefaultEncryptParamImpl.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
