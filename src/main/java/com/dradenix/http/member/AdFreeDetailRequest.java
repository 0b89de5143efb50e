/*
 * Requests the ad-free detail page from the member host with a single type parameter. It is sent
 * as POST_JSON with DefaultEncryptParamImpl and parsed into AdFreeDetailResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.AdFreeDetailResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 免广告-主页详情
 *
 */

public class AdFreeDetailRequest extends MemberBaseRequest<AdFreeDetailResult> {
    public AdFreeDetailRequest() {
        super("json/adver_free/adver_free_detail");
        // type goes out as the string "0", while several other requests in this package add type
        // as the integer 0.
        addKeyValue("type", "0");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
