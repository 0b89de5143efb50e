/*
 * Posts a skin comment as JSON to a path given by the caller, which SkinStoreBaseRequest appends
 * to the skin store host.
 */
package com.dradenix.http.skinstore;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SkinCommentSendRequest extends SkinStoreBaseRequest {

    public SkinCommentSendRequest(String url) {
        super(url);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }

}
