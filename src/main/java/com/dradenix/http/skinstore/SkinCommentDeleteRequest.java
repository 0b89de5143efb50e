package com.dradenix.http.skinstore;

/**
 * 删除皮肤评论
 */
public class SkinCommentDeleteRequest extends SkinStoreBaseRequest {

    /**
     * url is the path with its query, relative to the skinstore host.
     */
    public SkinCommentDeleteRequest(String url) {
        super(url);
    }
}
