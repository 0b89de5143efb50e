package com.dradenix.http.cdn;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class GetSkinKindRequest extends CdnBaseRequest {

    /**
     * The common skin params are added to the path for each request.
     */
    private static String skinKindPath = "data/xml/skin/skinstore/skinKind.xml?";

    public GetSkinKindRequest() {
        super(skinKindPath + SkinHttpUtil.getCommonSkinParams());
    }
}
