/*
 * Records a picture ad hit at appstore/picturehits; order is a String while tab and category ids
 * are ints, all sent with location and shared parameters.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespResult;

public class StatisticPictureClickRequest extends AppMoji001BaseRequest<MJBaseRespResult> {

    public StatisticPictureClickRequest(String adName, String order, int tabId, int categoryId, int location) {
        super("appstore/picturehits");
        addKeyValue("Location", location);
        addKeyValue("Order", order);
        addKeyValue("TabId", tabId);
        addKeyValue("CategoryId", categoryId);
        addKeyValue("AdName", adName);
        addOldParam();
    }
}
