/*
 * Fetches a page of apps for a category and location from appstore/getapps into AppInfoResult,
 * sending token and pageSize as given plus shared parameters.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.AppInfoResult;

public class GetAppStoreListRequest extends AppMoji001BaseRequest<AppInfoResult> {
    public GetAppStoreListRequest(String token, int pageSize, int category, int location) {
        super("appstore/getapps");
        addKeyValue("Location", location);
        addKeyValue("Token", token);
        addKeyValue("PageSize", pageSize);
        addKeyValue("Category", category);
        addOldParam();
    }
}
