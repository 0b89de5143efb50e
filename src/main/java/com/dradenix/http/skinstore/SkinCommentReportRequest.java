package com.dradenix.http.skinstore;

/**
 * 举报皮肤评论
 */
public class SkinCommentReportRequest extends SkinStoreBaseRequest {

    /**
     * url is the path with its query, relative to the skinstore host.
     */
    public SkinCommentReportRequest(String url) {
        super(url);
    }
}
