/*
 * Records a banner hit at appstore/bannerhits with the banner id, ad name, tab and category ids,
 * and location, followed by the shared parameters.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespResult;

public class StaticBannerClickRequest extends AppMoji001BaseRequest<MJBaseRespResult> {
    public StaticBannerClickRequest(String id, String adName, int tabId, int categoryId, int location) {
        super("appstore/bannerhits");
        addKeyValue("Location", location);
        addKeyValue("BannerId", id);
        addKeyValue("AdName", adName);
        addKeyValue("TabId", tabId);
        addKeyValue("CategoryId", categoryId);
        addOldParam();
    }
}
