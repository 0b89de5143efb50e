/*
 * Sends one app id to appstore/getrevapps and parses the reply as AppInfoResult, the same type the
 * app list request uses.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.AppInfoResult;

public class GetRelativeAppRequest extends AppMoji001BaseRequest<AppInfoResult> {
    public GetRelativeAppRequest(String id, int location) {
        super("appstore/getrevapps");
        addKeyValue("Location", location);
        addKeyValue("AppId", id);
        addOldParam();
    }
}
