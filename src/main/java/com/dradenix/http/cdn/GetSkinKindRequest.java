package com.dradenix.http.cdn;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class GetSkinKindRequest extends CdnBaseRequest {

    /**
     * A static initializer runs once per process, so the common skin params are fixed at first
     * class load.
     */
    private static String skinKindPath = "data/xml/skin/skinstore/skinKind.xml?" + SkinHttpUtil.getCommonSkinParams();

    public GetSkinKindRequest() {
        super(skinKindPath);
    }
}
