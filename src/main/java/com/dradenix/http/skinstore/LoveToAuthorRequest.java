/*
 * Sends a like for a skin author by GET, with the capitalized common parameters.
 */
package com.dradenix.http.skinstore;

import java.net.URLEncoder;

public class LoveToAuthorRequest extends SkinStoreBaseRequest {
    private static String authorLovePath = "skin/authorLove";

    public LoveToAuthorRequest(final String authorName, final int authorId) {
        super(authorLovePath);

        // The name is URL-encoded here with the platform default charset before it is passed to
        // addKeyValue.
        addKeyValue("AuthorName", URLEncoder.encode(authorName));
        addKeyValue("AuthorID", authorId);
        addSkinCommonParamUpper();

    }

}
