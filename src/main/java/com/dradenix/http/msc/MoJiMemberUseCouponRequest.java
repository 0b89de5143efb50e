/*
 * Builds a request to json/member/use_coupon for one exchange code. Unlike the lock and inquire
 * requests, which keep the inherited method, it posts a JSON body through DefaultEncryptParamImpl.
 */
package com.dradenix.http.msc;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class MoJiMemberUseCouponRequest extends MemberBaseRequest<MJBaseRespRc> {

    public MoJiMemberUseCouponRequest(String convertCode) {
        super("json/member/use_coupon");
        addKeyValue("convert_code", convertCode);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
