package com.dradenix.http.skinstore;

/**
 * 发表皮肤评论(GET)
 */
public class SkinCommentSendGetRequest extends SkinStoreBaseRequest {

    /**
     * url is the path with its query, relative to the skinstore host.
     */
    public SkinCommentSendGetRequest(String url) {
        super(url);
    }
}
