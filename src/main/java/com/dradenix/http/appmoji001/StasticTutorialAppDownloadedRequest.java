/*
 * Same keys as the download event but sent to downLoadCompleteApplication.do; channelId is an int
 * and the reply is read as MJBaseRespBare.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespBare;

public class StasticTutorialAppDownloadedRequest extends AppMoji001BaseRequest<MJBaseRespBare> {
    public StasticTutorialAppDownloadedRequest(String id, int channelId, int location) {
        super("appbind/application/downLoadCompleteApplication.do");
        addKeyValue("Location", location);
        addKeyValue("id", id);
        addKeyValue("channelId", channelId);
        addOldParam();
    }
}
