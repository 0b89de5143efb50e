/*
 * Looks up apps for a channel, sent as ChannelNumber, from the appbind getApplication.do path into
 * TutorialAppResult, plus shared parameters.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.TutorialAppResult;

public class GetTutorialAppInfoRequest extends AppMoji001BaseRequest<TutorialAppResult> {
    public GetTutorialAppInfoRequest(String channelId, int location) {
        super("appbind/application/getApplication.do");
        addKeyValue("Location", location);
        addKeyValue("ChannelNumber", channelId);
        addOldParam();
    }
}
