/*
 * Fetches category information for a category type and location from appstore/getcategory into
 * AppClassifyInfoResult, with the shared user and device parameters appended.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.AppClassifyInfoResult;

public class GetClassifyAppInfoRequest extends AppMoji001BaseRequest<AppClassifyInfoResult> {
    public GetClassifyAppInfoRequest(int categoryType, int location) {
        super("appstore/getcategory");
        addKeyValue("Location", location);
        addKeyValue("CategoryType", categoryType);
        addOldParam();
    }
}
