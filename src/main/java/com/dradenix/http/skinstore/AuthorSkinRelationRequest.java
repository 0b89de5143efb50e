package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class AuthorSkinRelationRequest extends SkinStoreBaseRequest {
    /**
     * Common skin params are added to the path for each request. SkinID and NickName are
     * added separately.
     */
    private static String relationPath = "skin/UserAndSkinRelationship?";

    public AuthorSkinRelationRequest(final String skinId, final String nickName) {
        super(relationPath + SkinHttpUtil.getCommonSkinParams());

        addKeyValue("SkinID", skinId);
        addKeyValue("NickName", nickName);
    }
}
