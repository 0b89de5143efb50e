/*
 * Sends an install event to the appbind installApplication.do path; unlike the other appbind
 * events, channelId is taken as a String and sent unchanged.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespBare;

public class StasticTutorialAppInstallRequest extends AppMoji001BaseRequest<MJBaseRespBare> {
    public StasticTutorialAppInstallRequest(String id, String channelId, int location) {
        super("appbind/application/installApplication.do");
        addKeyValue("Location", location);
        addKeyValue("id", id);
        addKeyValue("channelId", channelId);
        addOldParam();
    }
}
