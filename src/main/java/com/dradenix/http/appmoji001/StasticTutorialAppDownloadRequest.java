/*
 * Sends a download event with lowercase id and channelId keys to the appbind
 * downLoadApplication.do path, reading the reply as MJBaseRespBare.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespBare;

public class StasticTutorialAppDownloadRequest extends AppMoji001BaseRequest<MJBaseRespBare> {
    public StasticTutorialAppDownloadRequest(String id, int channelId, int location) {
        super("appbind/application/downLoadApplication.do");
        addKeyValue("Location", location);
        addKeyValue("id", id);
        addKeyValue("channelId", channelId);
        addOldParam();
    }
}
