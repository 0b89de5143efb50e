/*
 * Requests the ad-free monthly list from the member host as POST_JSON with
 * DefaultEncryptParamImpl, and parses the reply into AdFreeListResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.AdFreeListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 免广告-包月列表
 *
 */

public class AdFreeListRequest extends MemberBaseRequest<AdFreeListResult> {
    public AdFreeListRequest() {
        // No parameters are added; the path alone selects the list.
        super("json/adver_free/adver_free_list");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
