/*
 * Reports an app install to appstore/install with the app id and package name, reading the reply
 * as MJBaseRespResult; shared parameters follow.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespResult;

public class StasticInstallAppRequest extends AppMoji001BaseRequest<MJBaseRespResult> {

    public StasticInstallAppRequest(String id, String packageName, int location) {
        super("appstore/install");
        addKeyValue("Location", location);
        addKeyValue("AppId", id);
        addKeyValue("PackageName", packageName);
        addOldParam();
    }
}
