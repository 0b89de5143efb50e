/*
 * Requests an author's recommended skins and overrides the base GET with a POST_JSON built without
 * an encrypt helper, unlike the typhoon and ski posts.
 */
package com.dradenix.http.skinstore;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SKinAuthorCraftsRequest extends SkinStoreBaseRequest {
    public SKinAuthorCraftsRequest(final long authorId, final long authorType) {
        super("skin/getRecommendSkin");
        addKeyValue("author_id", authorId);
        addKeyValue("author_type", authorType);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }

}
