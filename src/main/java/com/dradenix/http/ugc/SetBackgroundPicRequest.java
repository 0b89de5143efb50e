/*
 * Builds a profile update that sends only the new background picture URL.
 */
package com.dradenix.http.ugc;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class SetBackgroundPicRequest extends UGCBaseRequest<MJBaseRespRc> {
    public SetBackgroundPicRequest(String backgroundPic) {
        super("json/profile/set_info");
        addKeyValue("background_url", backgroundPic);
    }

}
