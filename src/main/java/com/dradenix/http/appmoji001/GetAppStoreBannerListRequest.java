/*
 * Requests the banner ad list for a tab and location from appstore/getbannerads, parsed into
 * TopBannerResult, with the shared parameters appended.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.TopBannerResult;

public class GetAppStoreBannerListRequest extends AppMoji001BaseRequest<TopBannerResult> {
    public GetAppStoreBannerListRequest(int tab, int location) {
        super("appstore/getbannerads");
        addKeyValue("Location", location);
        addKeyValue("Tab", tab);
        addOldParam();
    }
}
