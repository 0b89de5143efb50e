package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class AuthorSkinRelationRequest extends SkinStoreBaseRequest {
    /**
     * Common skin params are built into the path once, at class load. SkinID and NickName are
     * added separately.
     */
    private static String relationPath = "skin/UserAndSkinRelationship?"
                                                 + SkinHttpUtil.getCommonSkinParams();

    public AuthorSkinRelationRequest(final String skinId, final String nickName) {
        super(relationPath);

        addKeyValue("SkinID", skinId);
        addKeyValue("NickName", nickName);
    }
}
