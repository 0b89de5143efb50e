/*
 * Sends a comment and star rating for an app version to appstore/comment, still as a GET request,
 * and reads the reply as MJBaseRespResult.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.common.MJProperty;
import com.dradenix.requestcore.entity.MJBaseRespResult;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public class SendCommentRequest extends AppMoji001BaseRequest<MJBaseRespResult> {
    public SendCommentRequest(String id, String content, int stars, String version, int location) {
        super("appstore/comment");
        addKeyValue("Location", location);
        addKeyValue("AppId", id);
        addKeyValue("Content", content);
        addKeyValue("Stars", stars);
        addKeyValue("Version", version);
        // SnsId is read from MJProperty at construction, not passed in by the caller.
        addKeyValue("SnsId", MJProperty.getSnsid());
        addOldParam();
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
