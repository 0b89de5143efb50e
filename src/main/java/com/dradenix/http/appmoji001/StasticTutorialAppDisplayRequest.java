/*
 * Sends a display event for an app, with lowercase id and channelId keys, to the appbind
 * showApplication.do path; the reply is read as MJBaseRespBare.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.requestcore.entity.MJBaseRespBare;

public class StasticTutorialAppDisplayRequest extends AppMoji001BaseRequest<MJBaseRespBare> {
    public StasticTutorialAppDisplayRequest(String id, int channelId, int location) {
        super("appbind/application/showApplication.do");
        addKeyValue("Location", location);
        addKeyValue("id", id);
        addKeyValue("channelId", channelId);
        addOldParam();
    }
}
