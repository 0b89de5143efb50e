package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class SkinOnlineBannerRequest extends SkinStoreBaseRequest {
    /**
     * SNS common params are appended for each new request.
     */
    private static String bannerPath = "skin/skinBanner?";

    public SkinOnlineBannerRequest() {
        super(bannerPath + SkinHttpUtil.getCommonSnsParams());

    }

}
