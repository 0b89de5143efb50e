/*
 * Counterpart of StaticDownloadRequest with identical parameters, sent to
 * appstore/downloadSuccess; callers pass them in the same order: versionCode, appId, category,
 * fromAppId, mode, location.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespResult;

public class StatisticDownloadedRequest extends AppMoji001BaseRequest<MJBaseRespResult> {

    public StatisticDownloadedRequest(int versionCode, String appId, int category, String fromAppId, int mode, int location) {
        super("appstore/downloadSuccess");
        addKeyValue("Location", location);
        addKeyValue("AppId", appId);
        addKeyValue("Category", category);
        addKeyValue("VersionCode", versionCode);
        addKeyValue("Mode", mode);
        addKeyValue("FromAppId", fromAppId);
        addOldParam();
    }
}
