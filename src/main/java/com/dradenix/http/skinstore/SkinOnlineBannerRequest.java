package com.dradenix.http.skinstore;

import com.dradenix.http.skinstore.data.SkinHttpUtil;

public class SkinOnlineBannerRequest extends SkinStoreBaseRequest {
    /**
     * SNS common params are appended once, at class load, and reused.
     */
    private static String bannerPath = "skin/skinBanner?"
                                               + SkinHttpUtil.getCommonSnsParams();

    public SkinOnlineBannerRequest() {
        super(bannerPath);

    }

}
