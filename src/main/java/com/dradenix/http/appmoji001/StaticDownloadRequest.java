/*
 * Reports a download to appstore/download with app id, version code, category, mode and FromAppId;
 * StatisticDownloadedRequest sends the same keys to downloadSuccess instead.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespResult;

public class StaticDownloadRequest extends AppMoji001BaseRequest<MJBaseRespResult> {
    public StaticDownloadRequest(int versionCode, String appId, int category, String fromAppId, int mode, int location) {
        super("appstore/download");
        addKeyValue("Location", location);
        addKeyValue("Category", category);
        addKeyValue("AppId", appId);
        addKeyValue("VersionCode", versionCode);
        addKeyValue("Mode", mode);
        addKeyValue("FromAppId", fromAppId);
        addOldParam();
    }
}
