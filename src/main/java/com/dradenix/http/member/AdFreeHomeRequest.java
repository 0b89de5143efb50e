/*
 * Requests the ad-free home page from the member host as POST_JSON with DefaultEncryptParamImpl,
 * and parses the reply into AdFreeHomeResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.AdFreeHomeResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 免广告-主页
 *
 */

public class AdFreeHomeRequest extends MemberBaseRequest<AdFreeHomeResult> {
    public AdFreeHomeRequest() {
        // No parameters are added; only the path sets this request apart.
        super("json/adver_free/adver_free_homepage");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
