/*
 * Fetches an app's comments from appstore/getcomments into CommentResult; unlike the app list
 * request, pageSize is a String here, sent with token and shared parameters.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.CommentResult;

public class GetCommentRequest extends AppMoji001BaseRequest<CommentResult> {
    public GetCommentRequest(String appId, String pageSize, String token, int location) {
        super("appstore/getcomments");
        addKeyValue("Location", location);
        addKeyValue("AppId", appId);
        addKeyValue("PageSize", pageSize);
        addKeyValue("Token", token);
        addOldParam();
    }
}
