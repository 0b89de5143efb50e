/*
 * Requests the picture ads for a tab and location from appstore/getpictureads, parsed into
 * LeftRightBannerInfoResult, with the shared parameters appended.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.LeftRightBannerInfoResult;

public class GetAppStoreSmallBannerRequest extends AppMoji001BaseRequest<LeftRightBannerInfoResult> {
    public GetAppStoreSmallBannerRequest(int tab, int location) {
        super("appstore/getpictureads");
        addKeyValue("Location", location);
        addKeyValue("Tab", tab);
        addOldParam();
    }
}
