/*
 * Fetches the detail record of one app, sent as AppId, from appstore/getappdetail into
 * AppDetailInfoResult, plus shared parameters.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.AppDetailInfoResult;

public class GetDetailRequest extends AppMoji001BaseRequest<AppDetailInfoResult> {
    public GetDetailRequest(String id, int location) {
        super("appstore/getappdetail");
        addKeyValue("Location", location);
        addKeyValue("AppId", id);
        addOldParam();
    }
}
